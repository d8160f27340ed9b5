/*
 * Collects a service payment made of an amount, a reference, an email and a clave code. It
 * validates the fields, asks the operator to confirm, sends the payment on a background
 * PaymentTask, and reports the server's receipt or error in a dialog. The chosen service comes in
 * intent extras: index_image picks both the service logo and the sample reference image, while
 * paymentType and idPaymentType give the name shown and the ID sent. The paymentTask field is
 * shared between the activity and the task: paidApp ignores new submissions while it is set, and
 * the task clears it when it finishes or is cancelled.
 */
package com.mx.pelriza.comuxpress.activity.payments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.GridMenuPS;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.PaymentForService;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.DecimalInputFilter;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.util.Locale;

public class PaidActivity extends BaseDrawerActivity {
	
	private static final String TAG = GridMenuPS.class.getSimpleName();
	private Context context;
	private EditText amount;
	private EditText reference;
	private EditText email;
	private ImageView imagepay;
	private String method;
	private String nameService;
	private String service;
	/**
	 * Set when the operator confirms the payment and cleared by the task on completion or
	 * cancellation. This field is what blocks a second payment from starting while one is in
	 * flight.
	 */
	private PaymentTask paymentTask = null;
	/**
	 * Used as the ticket message in the help configuration.
	 */
	String name = "PAGO DE SERVICIOS";
	
	private ImageButton sampleImage;
	
	private EditText clave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_paid);
		context=this;
		final Bundle extras = getIntent().getExtras();
		// Declared final so the sample-image click listener can capture it and forward it to the
		// zoom screen.
		final int indexImage;

        clave=(EditText) findViewById(R.id.clavePS);
        clave.setTypeface(Typeface.DEFAULT);

        amount = (EditText)findViewById(R.id.editTextmonto);
        amount.setFilters(new InputFilter[]{ new DecimalInputFilter(5,2)});

		reference = (EditText)findViewById(R.id.editTextReference);
		email = (EditText)findViewById(R.id.editTextMail);
		
		imagepay = (ImageView)findViewById(R.id.imagepay);
        // This index is read from both array_images_payments and array_sample_image below, so each
        // array needs an entry at this position.
        indexImage = extras.getInt("index_image");

		TypedArray arrayImages = getResources().obtainTypedArray(R.array.array_images_payments);

		imagepay.setImageDrawable(arrayImages.getDrawable(indexImage));
        arrayImages.recycle();
		
		sampleImage = (ImageButton)findViewById(R.id.sampleImage);

        TypedArray arrayImagenes = getResources().obtainTypedArray(R.array.array_sample_image);

        BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// Unlike the zoom screen, a missing resource ID here falls back to 0 rather than to a
		// default drawable. The decoded bitmap goes through UIUtils.scaleBitmap with 60 before it
		// is placed on the button.
		Bitmap temp = BitmapFactory.decodeResource(getResources(), arrayImagenes.getResourceId(indexImage, 0), options);
		sampleImage.setImageBitmap(UIUtils.scaleBitmap(temp, 60));
		
		sampleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ImageReferenceActivity.class);
				i.putExtra("index_image", indexImage);
				// If an ImageReferenceActivity is already in the task, the activities above it are
				// cleared and that instance is reused instead of stacking a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
        arrayImagenes.recycle();
		
		email.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
            	// Releasing Enter in the email field submits the form just like the pay button.
            	// Passing null is harmless because paidApp never reads its view argument.
            	// Returning false leaves the key event to the field's normal handling.
            	if ((keyCode == KeyEvent.KEYCODE_ENTER)&&(event.getAction()==KeyEvent.ACTION_UP)) {
            		paidApp(null);
            	}
				return false;
            }
        });

		setTitle("Pago de Servicio "+extras.getString("paymentType"));
		UIUtils.animateMarquee((TextView) findViewById(R.id.marquee1), extras.getString("montoMarquee"));
		UIUtils.animateMarquee((TextView) findViewById(R.id.marquee2), extras.getString("referenciaMarquee"));
		UIUtils.animateMarquee((TextView) findViewById(R.id.marquee3), getResources().getString(R.string.ticketMailMarquee));
		// These extras feed the confirmation message and PaymentTask. If the intent lacks them,
		// getString returns null.
		nameService = extras.getString("paymentType");
		service = extras.getString("idPaymentType");
		Log.d("prueba payment",""+nameService);
		Log.d("prueba payment",""+service);
	}	
	
	/**
	 * Entry point for the pay button. It acts only when no payment is running and every field
	 * passes validation. It then shows a confirmation dialog, and only that dialog's "Si" button
	 * starts the payment.
	 */
	public void paidApp(View view) {		
		if (paymentTask == null) {
			if (validFields()) {								
				final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomThemeDialog));
				
				builder.setTitle("¡Advertencia!")
				.setMessage("Se realizará el pago del servicio "+nameService+" con un monto de $ "+amount.getText().toString()+" con referencia  " +reference.getText().toString()+"\nCobre en este momento.").setCancelable(true).setIcon(R.drawable.ic_launcher).setPositiveButton("Si",new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Once this is set, further paidApp calls do nothing until onPostExecute
						// or onCancelled resets it.
						paymentTask = new PaymentTask(context, method,service);
						paymentTask.execute((Void[]) null);
					}
				}).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
				
			}
		}
	}
	
	/**
	 * Runs every validator so each error label gets updated, then returns whether all of them
	 * passed.
	 */
	public boolean validFields(){
		boolean valid = true;
				
		TextView amountError = (TextView)findViewById(R.id.editText1Error);
		TextView referenceError = (TextView)findViewById(R.id.editText2Error);
		TextView emailError = (TextView)findViewById(R.id.editText3Error);
		TextView claveError = (TextView)findViewById(R.id.claveErrorPS);
        amount.setFilters(new InputFilter[]{ new DecimalInputFilter(5, 2)});
        // On booleans, &= does not short-circuit, so every validator runs and updates its error
        // view even after an earlier one has failed.
        valid &= UIUtils.validateNotEmptyError(amount.getText().toString(), amountError);
        valid &= UIUtils.validateNotEmptyError(reference.getText().toString(), referenceError);
        valid &= UIUtils.isValidEmailAddress(email.getText().toString(), emailError);
        valid &= UIUtils.validateclaveError(clave.getText().toString(),claveError);

		// A blank or whitespace-only amount, reference or clave returns here, before
		// validateMonto, so an empty amount is never range-checked.
		if((amount.getText().toString().trim().equals(""))||(reference.getText().toString().trim().equals(""))||(clave.getText().toString().trim().equals("")))
			 return false;		
		// The amount is checked against 99999.99.
		valid &= UIUtils.validateMonto(amount.getText().toString(), amountError, 99999.99);
		return valid;
	}
	
	/**
	 * Unlike ImageReferenceActivity and PaymentsInquiryActivity, this screen enables help and the
	 * tutorial. It points the tutorial to the video path below and uses name as the ticket
	 * message.
	 */
	@Override
	public ConfigBaseDrawer getHelpConfig() {
		
		ConfigBaseDrawer config = new ConfigBaseDrawer();
		config.setShowHelp(true);
		config.setTicketMessage(name);
		config.setShowTutorial(true);
		config.setTutorialURL("android/pago_servicios.mp4");
		return config;
	}

	/**
	 * Submits the payment in the background using the stored session credentials. doInBackground
	 * records any failure in error, and onPostExecute reads error and paymentResponse on the UI
	 * thread to decide which dialog to show.
	 */
	public class PaymentTask extends BackAsyncTask {
		private String method;
		RestException error;
		PaymentForService paymentResponse;
		private String service;

		public PaymentTask(Context context, String method, String service) {
			super(context, method);
			this.service = service;
		}
		
		@Override
		public String getMethod() {
			return method;
		}

		@Override
		public void setMethod(String method) {
			this.method = method;
		}

		@Override
		protected void onPreExecute() {
			// A non-cancelable spinner stays up for the whole request and is closed by pdDismiss
			// in onPostExecute or onCancelled.
			pd = new ProgressDialog(context);
			pd.setMessage("Cargando.");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			try{
				InternalStorageService iss = InternalStorageService.getInstance();
				
				// Amount sent as a plain digit string with two implied decimals
                double amountd = Double.parseDouble(amount.getText().toString());
                // Example: "1234.5" parses to 1234.5, formats as "1234.50" and is sent as
                // "123450". Removing both "." and "," strips the decimal separator whichever
                // symbol the locale uses. An unparsable amount throws here and falls into the
                // generic catch.
                String amountFormat = String.format(new Locale("es", "MX"), "%.2f", amountd).replace(".", "").replace(",", "");
				
				RestService rest = new RestService();
				// The NIP and password come from the session data held by InternalStorageService.
				// The reference and email are sent exactly as typed.
				paymentResponse = rest.paymentForService(context, iss.getSessionData().getNip(), iss.getSessionData().getPassword(), service, amountFormat, reference.getText().toString(), email.getText().toString());
				return paymentResponse;
			} catch(RestException re){
				error = re;
				
	        } catch(Exception e){
	        	error = new RestException("Servicio no disponible, por favor intente mas tarde");
	        }
			// Reached only after an exception, at which point error has been set.
			return null;
		}

		@Override
		protected void onCancelled() {
			paymentTask = null;
			pdDismiss();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Cleared first so a new payment can be started whatever the outcome.
			paymentTask = null;
			pdDismiss();
			if(error != null){
				UIUtils.alert(context, "¡Advertencia!", error.getMessageError());
			} else {								
				// When no error was recorded but paymentResponse is null, no dialog appears.
				if (paymentResponse != null){					
					String mensaje = "Se ha realizado correctamente su pago:"+
									"\n\nUID : "+paymentResponse.getUid()+
									"\nTransacción : "+paymentResponse.getTransaction()+
									"\nFolio : "+paymentResponse.getFolio()+
									"\nFecha : "+paymentResponse.getPaymentDate()+
									"\nServicio : "+paymentResponse.getServiceName()+
									"\nMonto : "+paymentResponse.getAmount()+
									"\nReferencia : "+paymentResponse.getReference();														
					// context was set to this activity in onCreate, and the cast requires the
					// activity to be an ActionBarActivity.
					UIUtils.alertBack(context, "Notificación", mensaje,((ActionBarActivity) context));					
				}
			}
		}
		
	} 	
}
