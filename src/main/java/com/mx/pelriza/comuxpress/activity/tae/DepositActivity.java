/*
 * Collects a deposit report and sends it in the background. The report holds a bank picked from a
 * spinner filled from the "banks" JSON extra, a reference, an amount, a key, an optional date and
 * time, and an optional voucher photo. Click handlers drive the flow: reportDeposit runs
 * validFields and then RegisterDepositTask, which reads the widgets, builds one fixed-layout
 * string plus a Base64 image and calls RestService. onActivityResult turns a camera or gallery
 * result into a 1024-pixel upload copy and a 250-pixel preview. The static picker fragments write
 * into the static fecha and hora fields, so onCreate must have run first.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Bank;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.DateEnum;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.utils.CustomTimePickerDialog;
import com.mx.pelriza.comuxpress.utils.DecimalInputFilter;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class DepositActivity extends BaseDrawerActivity {

	// Activity request codes (used for recognizing camera/gallery intent)
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * onActivityResult tells camera results from gallery results by comparing requestCode with
	 * these two codes; any other code returns without showing an image.
	 */
	private static final int LOAD_IMAGE_GALLERY_REQUEST_CODE = 0;
	private static final String TAG = DepositActivity.class.getSimpleName();
	private ProgressDialog pd;
	// Keep track of the deposit task to prevent double submission.
	private RegisterDepositTask task = null;
	/**
	 * banks is a fixed-size list over bankArray in the same order as the spinner entries, so
	 * getSelectedItemPosition indexes it directly.
	 */
	private List<Bank> banks = null;
	private Bank[] bankArray;
	private Context context;
	private Spinner spinner;
	private EditText referencia;
	private EditText monto;
	private LinearLayout extraPanel;
	private TextView fechaError;
	private TextView horaError;
	private TextView imageError;
	/**
	 * Static so that the static picker fragments can write into them; they refer to the views of
	 * the most recently created instance.
	 */
	private static EditText fecha;
	private static EditText hora;
	private EditText clave;
	private LinearLayout imagePanel;
	// file url to store image
	private Uri fileUri;
	/**
	 * Decoded voucher image; null means no voucher, which validFields rejects when the selected
	 * bank needs one.
	 */
	Bitmap bitmap;
	/**
	 * requiereFactura and pagoCredito hold 0 or 1, set by the checkbox listeners, and are appended
	 * as single digits to the request string.
	 */
	private int requiereFactura;
	private int pagoCredito;
	// ImageView to show imported image
	private ImageView targetImage;
	/**
	 * Copy no larger than 1024 pixels on either side; getImageBase64 compresses this one, not the
	 * preview.
	 */
	private Bitmap resizedbitmap;

	/**
	 * Passed as the ticket message in getHelpConfig.
	 */
	String name = "DEPOSITOS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_deposit);
		context = this;
		// Restores the camera output Uri, because the activity can be recreated while the camera
		// app runs and onActivityResult then reads the photo through fileUri.
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("fileUri");
		CheckBox reqFac = (CheckBox) findViewById(R.id.checkBox1);
		CheckBox payCre = (CheckBox) findViewById(R.id.checkBox2);

		reqFac.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					requiereFactura = 1;
				} else {
					requiereFactura = 0;
				}
			}
		});
		payCre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					pagoCredito = 1;
				} else {
					pagoCredito = 0;
				}
			}
		});

		if (payCre.isChecked()) {
			requiereFactura = 1;
		}

		clave = (EditText) findViewById(R.id.claveDep);
		clave.setTypeface(Typeface.DEFAULT);
		fecha = (EditText) findViewById(R.id.fechaDeposit);
		hora = (EditText) findViewById(R.id.hora);
		imagePanel = (LinearLayout) findViewById(R.id.imagePanel);
		referencia = (EditText) findViewById(R.id.referencia);
		monto = (EditText) findViewById(R.id.monto);
		extraPanel = (LinearLayout) findViewById(R.id.extraPanel);
		fechaError = (TextView) findViewById(R.id.fechaError);
		horaError = (TextView) findViewById(R.id.horaError);
		imageError = (TextView) findViewById(R.id.imageError);
		spinner = (Spinner) findViewById(R.id.spinner1);
		initSpinnerValues(spinner);
		// validFields separately caps the amount at 99999.99, the largest value that fits the
		// seven-digit amount field of the request string once the decimal point is removed
		// (9999999).
		monto.setFilters(new InputFilter[] { new DecimalInputFilter(5, 2) });

		UIUtils.animateMarquee((TextView) findViewById(R.id.marquee1));
		UIUtils.animateMarquee((TextView) findViewById(R.id.marquee2));
		UIUtils.animateMarquee((TextView) findViewById(R.id.marquee3));
		UIUtils.animateMarquee((TextView) findViewById(R.id.depositoFechaMQ));
		UIUtils.animateMarquee((TextView) findViewById(R.id.depositoHoraMQ));
		UIUtils.animateMarquee((TextView) findViewById(R.id.galeriaMQ));

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	/**
	 * Expects the starting intent to carry a "banks" JSON array; it is parsed with Gson, and a
	 * parallel array of bank names feeds the adapter.
	 */
	private void initSpinnerValues(Spinner spinner) {
		Bundle bun = getIntent().getExtras();
		Gson g = new Gson();
		bankArray = g.fromJson(bun.getString("banks"), Bank[].class);
		banks = Arrays.asList(bankArray);
		String[] listBanks = new String[banks.size()];
		int i = 0;
		for (Bank bank : banks) {
			listBanks[i] = bank.getName();
			i++;
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item, Arrays.asList(listBanks));
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setPrompt("Compañia");
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// A bank whose name contains "azteca", in any letter case, shows the extra date
				// and time panel. For any other bank the panel hides and fecha and hora are
				// cleared, so no stale date or time is kept after switching banks.
				if (parentView.getItemAtPosition(position).toString()
						.toLowerCase().contains("azteca")) {
					extraPanel.setVisibility(View.VISIBLE);
				} else {
					extraPanel.setVisibility(View.GONE);
					fecha.setText("");
					hora.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});
		// An empty bank array leaves the spinner disabled.
		if (listBanks == null || listBanks.length == 0) {
			spinner.setEnabled(false);
		}
	}

	/**
	 * Click handler: task stays non-null while a submission runs, so repeated taps are ignored
	 * until onPostExecute or onCancelled resets it.
	 */
	public void reportDeposit(View view) {
		if (task == null) {
			if (validFields()) {
				task = new RegisterDepositTask();
				task.execute((Void[]) null);
			}
		}
	}

	public boolean validFields() {
		boolean valid = false;
		TextView referenciaError = (TextView) findViewById(R.id.referenciaError);
		TextView montoError = (TextView) findViewById(R.id.montoError);
		TextView claveError = (TextView) findViewById(R.id.claveErrorDep);

		// Uses the non-short-circuit & so every validator runs and every error label updates in
		// one pass, even after the first failure.
		valid = UIUtils.validateNotEmptyError(referencia.getText().toString(),
				referenciaError)
				& UIUtils.validateMonto(monto.getText().toString(),
						montoError, 99999.99)
				& UIUtils.validateNotEmptyError(clave.getText().toString(),claveError)
				& checkValidExtra();
		if (valid) {
			// The voucher check runs only after the field checks pass. When the selected bank's
			// getNeedsVoucher is "1", a decoded bitmap must exist or imageError is shown.
			if (banks.get(spinner.getSelectedItemPosition()).getNeedsVoucher()
					.equals("1")) {
				if (bitmap != null) {
					imageError.setVisibility(View.GONE);
					valid = true;
				} else {
					imageError.setVisibility(View.VISIBLE);
					valid = false;
				}
			} else
				valid = true;
		}
		return valid;
	}

	/**
	 * Enforces rules only while extraPanel is visible and returns true when it is hidden. The date
	 * must be non-empty, parse with APP_FORMAT in the es-MX locale and not lie after now; the time
	 * only has to be non-empty.
	 */
	private boolean checkValidExtra() {
		boolean valid = true;
		String fechaD = fecha.getText().toString();
		String horaD = hora.getText().toString();
		if (extraPanel.getVisibility() == View.VISIBLE) {
			if (fechaD.equals("")) {
				fechaError.setVisibility(View.VISIBLE);
				fechaError
						.setText(getResources().getString(R.string.fechaError));
				valid = false;
			} else {
				SimpleDateFormat format = new SimpleDateFormat(
						DateEnum.APP_FORMAT.getFormat(),
						new Locale("es", "MX"));
				Date dateInit = null;
				try {
					dateInit = format.parse(fechaD);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A date without a time part parses to its midnight, so today's date passes and
				// tomorrow's fails.
				if (dateInit.compareTo(new Date()) > 0) {
					fechaError.setVisibility(View.VISIBLE);
					fechaError
							.setText("La fecha de depósito no puede ser mayor al día de hoy.");
					valid = false;
				} else
					fechaError.setVisibility(View.GONE);
			}
			if (horaD.equals("")) {
				horaError.setVisibility(View.VISIBLE);
				valid = false;
			} else
				horaError.setVisibility(View.GONE);
		}
		return valid;
	}

	/** Create a file Uri for saving an image **/
	private static Uri getOutputMediaFileUri() {

		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"TAE");
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// A null return makes takePicture stop without launching the camera.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("TAE", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat(
				DateEnum.FILE_FORMAT.getFormat(), new Locale("es", "MX"))
				.format(new Date());
		String filePath = mediaStorageDir.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg";
		Log.d("Camera", filePath);
		File mediaFile = new File(filePath);

		return Uri.fromFile(mediaFile);
	}

	public void back(View view) {
		super.onBackPressed();
	}

	/** Image Get Methods **/
	public void ignoreImage(View view) {
		// With bitmap null, a bank that needs a voucher fails validation again. Hiding imagePanel
		// makes RegisterDepositTask send no image, because it builds image64 only while the panel
		// is visible.
		bitmap = null;
		imagePanel.setVisibility(View.GONE);
	}

	public void takePicture(View view) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.d("CAMERA", "Almacenamiento externo no disponible");
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// create a file to save the image
			fileUri = getOutputMediaFileUri();
			if (fileUri == null)
				return;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the previous image before handling any result, so a cancelled or failed pick
		// leaves no image selected.
		bitmap = null;
		imagePanel.setVisibility(View.GONE);
		try {
			if (resultCode == RESULT_OK) {
				imageError.setVisibility(View.GONE);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height to save memory; a 4000x3000
				// photo decodes as 2000x1500.
				options.inSampleSize = 2;
				options.inPurgeable = true;
				InputStream imagen;
				if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
					imagen = getContentResolver().openInputStream(fileUri);
				} else if (requestCode == LOAD_IMAGE_GALLERY_REQUEST_CODE) {
					Uri targetUri = data.getData();
					imagen = getContentResolver().openInputStream(targetUri);
				} else {
					return;
				}
				bitmap = BitmapFactory.decodeStream(imagen, null, options);
				imagen.close();
				// Two sizes come from the same decode: the 1024 copy is kept for upload and the
				// 250 copy is only shown as the preview.
				resizedbitmap = DepositActivity.scaleBitmap(bitmap, 1024);
				Bitmap samplebitmap = DepositActivity.scaleBitmap(bitmap, 250);
				targetImage = (ImageView) findViewById(R.id.targetimage);
				targetImage.setImageBitmap(samplebitmap);
				// Only camera captures are announced to the media scanner so the new file shows up
				// in the gallery; gallery picks are already there.
				if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
					galleryAddPic();
				imagePanel.setVisibility(View.VISIBLE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void galleryAddPic() {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    mediaScanIntent.setData(fileUri);
	    this.sendBroadcast(mediaScanIntent);
	}
	
	// Trigger gallery selection for a photo
	public void getPictureFromGallery(View view) {
		// Create intent to Open Image applications like Gallery, Google Photos
		Intent galleryIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Start the Intent
		startActivityForResult(galleryIntent, LOAD_IMAGE_GALLERY_REQUEST_CODE);
	}

	public void showTimePickerDialog(View v) {
		DialogFragment newFragment = new TimePickerFragment();
		newFragment.show(getSupportFragmentManager(), "Hora");
	}

	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "Fecha");
	}

	/**
	 * Opens CustomTimePickerDialog at the current time with the 24-hour flag set. onTimeSet
	 * zero-pads each part, so 9, 5, 7 becomes "09:05:07", the same eight characters as the
	 * "00:00:00" placeholder in the request.
	 */
	public static class TimePickerFragment extends DialogFragment implements
			CustomTimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current time as the default values for the picker
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			int second = c.get(Calendar.SECOND);

			// Create a new instance of CustomTimePickerDialog and return it
			return new CustomTimePickerDialog(getActivity(), this, hour, minute, second, true);
		}

		@Override
		public void onTimeSet(TimePicker view, TimePicker timeView,
				int hourOfDay, int minute, int second) {
			// Do something with the time chosen by the user
			hora.setText(UIUtils.paddinLeft(String.valueOf(hourOfDay), 2) + ":"
					+ UIUtils.paddinLeft(String.valueOf(minute), 2) + ":"
					+ UIUtils.paddinLeft(String.valueOf(second), 2));
		}
	}

	/**
	 * DatePicker months start at 0, hence month + 1. Day 3 with month index 0 becomes "03/01/"
	 * followed by the four-digit year, ten characters like the "00/00/0000" placeholder.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Do something with the date chosen by the user
			fecha.setText(UIUtils.paddinLeft(String.valueOf(day), 2) + "/"
					+ UIUtils.paddinLeft(String.valueOf(month + 1), 2) + "/"
					+ UIUtils.paddinLeft(String.valueOf(year), 4));
		}
	}

	/**
	 * Fits the bitmap within req by req while keeping its aspect ratio, height first and then
	 * width, and returns the input unchanged when both sides are already at most req. For example,
	 * 2000x1500 with req 1024 gives 1365x1024 and then 1024x768; with req 250 it gives 333x250 and
	 * then 250x187.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int req) {
		Bitmap resizedbitmap = bitmap;
		int heightOld = bitmap.getHeight();
		int widthOld = bitmap.getWidth();
		int heightNew = 0;
		int widthNew = 0;

		if (heightOld > req) {
			float factor = req / (float) heightOld;
			heightNew = req;
			widthNew = (int) (widthOld * factor);
			resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, widthNew,
					heightNew, true);
		}
		if (resizedbitmap.getWidth() > req) {
			float factor = req / (float) resizedbitmap.getWidth();
			widthNew = req;
			heightNew = (int) (resizedbitmap.getHeight() * factor);
			resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, widthNew,
					heightNew, true);
		}
		return resizedbitmap;
	}

	/** Use for compression of Image **/
	private String getImageBase64() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		resizedbitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] image = baos.toByteArray();
		return Base64.encodeToString(image, Base64.URL_SAFE);
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		// Help is enabled with "DEPOSITOS" as the ticket message, and the tutorial is enabled with
		// an empty URL.
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(true);
		helpConfig.setTicketMessage(name);
		helpConfig.setShowTutorial(true);
		helpConfig.setTutorialURL("");
		return helpConfig;
	}

	/**
	 * Represents an asynchronous task used to register the deposit.
	 */
	@SuppressLint("DefaultLocale")
	public class RegisterDepositTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Both are filled in doInBackground and read in onPostExecute; a caught exception sets
		 * restEx, otherwise responseMessage holds the service reply.
		 */
		ResponseMessage responseMessage;
		RestException restEx;

		@Override
		protected void onPreExecute() {
			// A non-cancellable, indeterminate dialog blocks input until onPostExecute or
			// onCancelled dismisses it.
			pd = new ProgressDialog(context);
			pd.setMessage("Cargando.");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				InternalStorageService iss = InternalStorageService.getInstance();
				String image64 = null;
				// An image is sent only while the preview panel is visible; otherwise image64
				// stays null.
				if(imagePanel.getVisibility()==View.VISIBLE)
					image64 = getImageBase64();
				// The request string is built field by field with UIUtils.paddinLeft. Bank id
				// takes 3, reference 25 and amount 7. Next come date 10 and time 8, or zero
				// placeholders when the panel is hidden. Then the invoice digit, the credit digit,
				// key 8 and the session NIP 8.
				String trama = UIUtils
						.paddinLeft(
								banks.get(spinner.getSelectedItemPosition())
										.getBankId(), 3);
				trama += UIUtils.paddinLeft(referencia.getText().toString(), 25);
				
				double amount = Double.parseDouble(monto.getText().toString());
				// Turns the amount into cents without separators: 1234.5 formats as "1234.50" and
				// becomes "123450", which is then left-padded to 7.
				String amountFormat = String
						.format(new Locale("es", "MX"), "%.2f",
								amount).replace(".", "").replace(",", "");
				
				trama += UIUtils.paddinLeft(amountFormat, 7);
				trama += extraPanel.getVisibility() != View.VISIBLE ? "00/00/0000"
						: fecha.getText().toString();
				trama += extraPanel.getVisibility() != View.VISIBLE ? "00:00:00"
						: hora.getText().toString();
				trama += requiereFactura;
				trama += pagoCredito;
				trama += UIUtils.paddinLeft(clave.getText().toString(), 8);
				trama += UIUtils.paddinLeft(iss.getSessionData().getNip(), 8);
				RestService rs = new RestService();
				responseMessage = rs.registerDeposit(context,trama,image64);
			} catch (RestException re) {
				// A RestException is kept as is; any other failure becomes a generic "service
				// unavailable" RestException, so onPostExecute has one error path.
				restEx = re;
			} catch (Exception e) {
				e.printStackTrace();
				restEx = new RestException("Servicio no disponible, por favor intenta mas tarde.");
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void success) {
			// Clears task first so the user can submit again after a failure.
			task = null;
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (restEx != null) {
				UIUtils.alert(context, "¡Advertencia!",
						restEx.getMessageError());
			} else if (responseMessage != null) {
				// On success, the dialog's button leaves the screen through onBackPressed.
				UIUtils.alertWithListener(context, false, false, "Deposito",
						responseMessage.getMessage(), null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								onBackPressed();
							}
						});
			}
		}

		@Override
		protected void onCancelled() {
			// Cancellation releases the guard and the dialog the same way onPostExecute does.
			task = null;
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
}
