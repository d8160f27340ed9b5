/*
 * Shows a form for editing billing data that arrives as JSON in the intent extra "billingData". It
 * fills the text fields, then fills cascading state, municipality and neighborhood spinners from
 * the catalog service, and lets the user attach a photo from the camera or the gallery. Choosing a
 * state loads its municipalities and installs the municipality listener. That listener loads
 * neighborhoods and installs the neighborhood listener, which copies the chosen neighborhood's
 * postal code into the form. A checkbox swaps the two lower spinners for free-text fields. Sending
 * validates the form, then a background task reads the views, Base64-encodes the attached image if
 * its panel is visible, and posts everything through RestService, while the task field blocks a
 * second send.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterCatalogo;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterColonia;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterMunicipio;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.GridMenuPS;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.dao.impl.ColoniaDAO;
import com.mx.pelriza.comuxpress.dao.impl.MunicipioDAO;
import com.mx.pelriza.comuxpress.model.BillingData;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Colonia;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.DateEnum;
import com.mx.pelriza.comuxpress.model.Municipio;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.CatalogSynchronizationService;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingDataActivity extends BaseDrawerActivity {
	
	private static final String TAG = GridMenuPS.class.getSimpleName();
	
	/**
	 * onActivityResult switches on these codes to decide where to read the image from: the camera
	 * writes to fileUri, while a gallery pick returns its URI in the result intent.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int LOAD_IMAGE_GALLERY_REQUEST_CODE = 0;
	
	/**
	 * Parsed once in onCreate and used only to prefill fields and preselect spinner entries; the
	 * values actually sent are read back from the views.
	 */
	private BillingData billingData;
	
	private Context context;
	private EditText editTextBillingRazon;
	private EditText editTextBillingRfc;
	private EditText editTextBillingEmaildata;
	private EditText editTextBillingCalle;
	private EditText editTextBillingCodigoPostal;
	private EditText editTextBillingNumeroExterior;
	private EditText editTextBillingNumeroInterior;
	private CheckBox checkBillingDireccionDesconocida;
	private Spinner spinnerEstado;
	private Spinner spinnerMunicipio;
	private Spinner spinnerColonia;
	
	private CatalogSynchronizationService syncService;
	
	private List<Catalogo> estados = null;
    private List<Municipio> municipios = null;
    private List<Colonia> colonias = null;
    
    /**
     * Current spinner selections, set by the item-selected listeners and read by validFields and
     * by the background task.
     */
    private Catalogo catalogoEstado;
    private Municipio catalogoMunicipio;
    private Colonia catalogoColonia;
    private ImageView targetImage;
    /**
     * Where the camera app is told to write the photo; it is saved in onSaveInstanceState and
     * restored in onCreate so it survives the activity being recreated while the camera is open.
     */
    private Uri fileUri;
    private LinearLayout imagePanel;
    
    /**
     * Non-null while a send is in flight; sendBilling refuses to start another, and onPostExecute
     * clears it.
     */
    private BillingDataTask task = null;
    private String method;
    
    private EditText editTextBillingMunicipioDesconocido;
    private EditText editTextColoniaDesconocido;
    
    private TextView textmunicipioconocido;
    private TextView textcoloniaconocida;
    private TextView textMunicipioDesconocido;
	private TextView textColoniaDesconocida;
	
	/**
	 * Set to "rfc.jpg" only when an image is attached; otherwise it stays null and is sent that
	 * way as the image name.
	 */
	private String nombreImagenV;
	
	/**
	 * Full-size version of the picked photo, at most 1024 px per side, which getImageBase64
	 * encodes on send; the ImageView only gets a 250 px copy.
	 */
	private Bitmap resizedbitmap;
	
	/**
	 * Postal code of the last chosen neighborhood; changeConocidaDesconocida(false) writes it back
	 * into the postal code field, and before any neighborhood is chosen it is null, which leaves
	 * that field empty.
	 */
	String cp;
    
    /**
     * Passed as the ticket message in getHelpConfig.
     */
    String name = "FACTURACIÓN-Llenar o editar datos fiscales";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base drawer activity inflates this screen's layout into its own frame, so every
		// findViewById below depends on this call coming first.
		super.inflateNewLayout(R.layout.activity_billing_data);
		context = this;
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("fileUri");
		// Requires the launching intent to carry extras with the "billingData" key; the JSON
		// becomes the BillingData used for prefilling.
		String billingDataJson =  getIntent().getExtras().getString("billingData");
		Gson gson= new Gson();
		billingData = gson.fromJson(billingDataJson, BillingData.class);
		imagePanel = (LinearLayout)findViewById(R.id.imagePaneles);
		editTextBillingRazon = (EditText)findViewById(R.id.editTextBillingRazon);
		// Each field is prefilled only when the stored value is non-null, so a partly filled
		// record leaves the other fields at their layout defaults.
		if(billingData.getRazonSocial()!=null){
			editTextBillingRazon.setText(billingData.getRazonSocial());
		}
		editTextBillingRfc = (EditText)findViewById(R.id.editTextBillingRfc);
		if(billingData.getRfc()!=null){
			editTextBillingRfc.setText(billingData.getRfc());
		}
		editTextBillingEmaildata = (EditText)findViewById(R.id.editTextBillingEmaildata);
		if(billingData.getEmail()!=null){
			editTextBillingEmaildata.setText(billingData.getEmail());
		}
		editTextBillingCalle = (EditText)findViewById(R.id.editTextBillingCalle);
		if(billingData.getDireccion()!=null && billingData.getDireccion().getCalle()!=null){
			editTextBillingCalle.setText(billingData.getDireccion().getCalle());
		}
		editTextBillingCodigoPostal = (EditText)findViewById(R.id.editTextBillingCodigoPostal);
		if(billingData.getDireccion()!=null && billingData.getDireccion().getCodigoPostal()!=null){
			editTextBillingCodigoPostal.setText(billingData.getDireccion().getCodigoPostal());
		}
		editTextBillingNumeroExterior= (EditText)findViewById(R.id.editTextBillingNumeroExterior);
		if(billingData.getDireccion()!=null && billingData.getDireccion().getNoExterior()!=null){
			editTextBillingNumeroExterior.setText(billingData.getDireccion().getNoExterior());
		}
		editTextBillingNumeroInterior= (EditText)findViewById(R.id.editTextBillingNumeroInterior);
		if(billingData.getDireccion()!=null && billingData.getDireccion().getNoInterior()!=null){
			editTextBillingNumeroInterior.setText(billingData.getDireccion().getNoInterior());
		}
		syncService = new CatalogSynchronizationService(context);
		// The state list is kept in a field because the selection index below is searched in this
		// list.
		estados = syncService.getCatalogByType(CatalogType.ESTADO);
		spinnerEstado = (Spinner) findViewById(R.id.spinner1);
		spinnerEstado.setAdapter(new AdapterCatalogo(this,UIUtils.ordenaEstados(estados)));
		// A probe Catalogo carrying only the stored state id is matched with indexOf; with no
		// address or no state id the probe id is 0, and when indexOf gives -1 the spinner keeps
		// its default position.
		Catalogo cat= new Catalogo();
		int idestado=0;
		if(billingData.getDireccion()!=null){
			if(billingData.getDireccion().getIdestado()==null){
				idestado=0;
			}else{
				// Integer.parseInt throws NumberFormatException if the stored id is not a plain
				// integer.
				idestado = Integer.parseInt(billingData.getDireccion().getIdestado());
			}
		}
		cat.setId(idestado);
		int index = estados.indexOf(cat);
		if(index!=-1)
			spinnerEstado.setSelection(index);
		checkBillingDireccionDesconocida = (CheckBox)findViewById(R.id.checkBillingDireccionDesconocida);
		// Starts unchecked so the mode decided below is set only by changeConocidaDesconocida,
		// which also updates the checkbox.
		checkBillingDireccionDesconocida.setChecked(false);
		textmunicipioconocido = (TextView)findViewById(R.id.textmunicipioconocido);
		spinnerMunicipio = (Spinner) findViewById(R.id.spinner2);
		textcoloniaconocida = (TextView)findViewById(R.id.textcoloniaconocida);
		spinnerColonia = (Spinner) findViewById(R.id.spinner3);
		textMunicipioDesconocido=(TextView)findViewById(R.id.textmunicipdesioconocido);
		editTextBillingMunicipioDesconocido = (EditText)findViewById(R.id.editTextBillingMunicipioDesconocido);
		textColoniaDesconocida=(TextView)findViewById(R.id.textcoloniadesioconocida);
		editTextColoniaDesconocido = (EditText)findViewById(R.id.editTextColoniaDesconocido);
		if(billingData.getDireccion()!=null && billingData.getDireccion().getMunicipio()!=null){
			editTextBillingMunicipioDesconocido.setText(billingData.getDireccion().getMunicipio());
		}
		if(billingData.getDireccion()!=null && billingData.getDireccion().getColonia()!=null){
			editTextColoniaDesconocido.setText(billingData.getDireccion().getColonia());
		}
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a null or any
		// other value of conocida selects the free-text (unknown address) mode.
		if(billingData.getDireccion() != null){
			if(!Boolean.parseBoolean(billingData.getDireccion().getConocida())){
				changeConocidaDesconocida(true);
			}else{
				changeConocidaDesconocida(false);
			}
		}
		// changeConocidaDesconocida already set the checkbox, so this applies the same mode again;
		// with no address at all the checkbox is still false from above and the catalog mode is
		// used.
		if(checkBillingDireccionDesconocida.isChecked()){
			changeConocidaDesconocida(true);
		}
		else{
			changeConocidaDesconocida(false);
		}
		addListenerCheck();
		
		// Installed last, after the prefill; the spinner reports its initial selection once laid
		// out, which starts the municipality and neighborhood cascade.
		listenerMethodEstados();
	}
	
	
	private void listenerMethodEstados() {

        spinnerEstado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	int idmunicipio = 0;
                // An entry with id 0 counts as no state chosen and disables both lower spinners.
                catalogoEstado = (Catalogo) parentView.getItemAtPosition(position);
                if(catalogoEstado.getId().intValue() != 0){
                	syncService = new CatalogSynchronizationService(context);
    				// The catalog service returns a map whose "DAO" entry is cast to the DAO for
    				// this catalog type.
    				Map<String, Object> sync = syncService.getDAOToSync(CatalogType.MUNICIPIO);
                     MunicipioDAO municipioDAO = (MunicipioDAO) sync.get("DAO");
                     municipios = municipioDAO.getMunicipiosByEstado(catalogoEstado.getId());
                     spinnerMunicipio.setAdapter(new AdapterMunicipio(context, municipios));
                     Municipio mun = new Municipio();
                     // The stored municipality id is tried on every state change; if it is absent
                     // from the new list, indexOf gives -1 and the adapter's default entry stays
                     // selected.
                     if(billingData.getDireccion()!=null){
 					if(billingData.getDireccion().getIdmunicipio() == null){
  						idmunicipio=0;
  					}else{
  						idmunicipio = Integer.parseInt(billingData.getDireccion().getIdmunicipio());
  					}
  				}
 				Log.d(TAG, "idmunicipio");
 				mun.setIdMunicipio(idmunicipio);
 				int index = municipios.indexOf(mun);
 				if(index!=-1)
 					spinnerMunicipio.setSelection(index); 
                     spinnerMunicipio.setEnabled(true);
                     Log.d(TAG, "idmunicipio" + spinnerMunicipio.isEnabled());
                     // Neighborhoods stay disabled until the municipality listener fires and
                     // enables them.
                     spinnerColonia.setEnabled(false);
                     // Re-installed on each state selection so that it always works with the
                     // freshly loaded municipality adapter.
                     listenerMethodMunicipios();
                }
                else {
                	spinnerMunicipio.setEnabled(false);
                    spinnerColonia.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }
	
	private void listenerMethodMunicipios() {
        spinnerMunicipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	int idcolonia = 0;
                catalogoMunicipio = (Municipio) parentView.getItemAtPosition(position);
                // Municipality id 0 is treated as nothing chosen, which keeps the neighborhood
                // spinner disabled.
                if(catalogoMunicipio.getIdMunicipio().intValue() != 0){
                	syncService = new CatalogSynchronizationService(context);
    				Map<String, Object> sync = syncService.getDAOToSync(CatalogType.COLONIA);
                     ColoniaDAO coloniaDAO = (ColoniaDAO) sync.get("DAO");
                     colonias = coloniaDAO.getColoniasByMunicipio(catalogoMunicipio.getIdMunicipio());
                     spinnerColonia.setAdapter(new AdapterColonia(context, colonias));
                     Colonia cat= new Colonia();
                     // idcolonia stays 0 when the stored address has no neighborhood id, so in
                     // that case the probe usually finds no match.
                     if(billingData.getDireccion()!=null){
                    	 if(billingData.getDireccion().getIdcolonia() !=null){             			 
                    			 idcolonia = Integer.parseInt(billingData.getDireccion().getIdcolonia());               		
             			}          		
             		}          		
             		cat.setColoniaId(idcolonia);
     				int index = colonias.indexOf(cat);
     				if(index!=-1)
     					spinnerColonia.setSelection(index); 
                     spinnerColonia.setEnabled(true);
                     listenerMethodColonias();
                }
                else {
                    spinnerColonia.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }
	
	
	 private void listenerMethodColonias() {
	        spinnerColonia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	                catalogoColonia = (Colonia) parentView.getItemAtPosition(position);
	                // Each neighborhood choice overwrites the postal code field and remembers the
	                // code in cp for later mode switches.
	                cp = ((Colonia)spinnerColonia.getSelectedItem()).getCodigoPostal();
	                editTextBillingCodigoPostal.setText(cp);
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parentView) {
	            }

	        });

	    }
	
	 
	/**
	 * Runs the send off the UI thread: it reads the form, calls RestService.sendBillingData, and
	 * reports the outcome through the rm and error fields rather than through its return value.
	 */
	public class BillingDataTask extends BackAsyncTask{

		private String method;
		ResponseMessage rm;
		RestException error;
		
		public BillingDataTask(Context context, String method) {
			// The method string goes to the BackAsyncTask constructor; getMethod and setMethod use
			// the subclass's own field.
			super(context, method);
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
		protected Object doInBackground(Void... params) {
			try {
		    	InternalStorageService iss = InternalStorageService.getInstance();
		    	RestService rest = new RestService();
		    	String image64 = null;
		    	// The image is included only while its panel is visible; onActivityResult shows
		    	// the panel and ignoreImage hides it.
		    	if(imagePanel.getVisibility() == View.VISIBLE){
		    		image64 = getImageBase64();
		    		nombreImagenV="rfc.jpg";
		    	}
		    	// The NIP comes from the session data held in internal storage.
		    	String nip = iss.getSessionData().getNip();
		    	String razon = editTextBillingRazon.getText().toString();
		    	String rfc = editTextBillingRfc.getText().toString();
		    	String email = editTextBillingEmaildata.getText().toString();
		    	String calle = editTextBillingCalle.getText().toString();
		    	String codigoPostal = editTextBillingCodigoPostal.getText().toString();
		    	String noExterior = editTextBillingNumeroExterior.getText().toString();
		    	String noInterior = editTextBillingNumeroInterior.getText().toString();
		    	String nombreImagen = nombreImagenV;
		    	
		    	int idEstado = catalogoEstado.getId();
		    	int idMunicipio= 0;
		    	int idColonia= 0 ;
		    	String municipioDesconocido="";
		    	String coloniaDesconocida="";
		    	
		    	// In catalog mode the ids come from the current selections and the free-text
		    	// values stay empty; in unknown mode the ids stay 0 and the typed municipality and
		    	// neighborhood are sent.
		    	boolean desconocida = checkBillingDireccionDesconocida.isChecked();
		    	if(desconocida == false){
		    		idMunicipio = catalogoMunicipio.getIdMunicipio();
			    	idColonia = catalogoColonia.getColoniaId();
		    	}else{
		    		municipioDesconocido = editTextBillingMunicipioDesconocido.getText().toString();
		    		coloniaDesconocida = editTextColoniaDesconocido.getText().toString();
		    	}

			    rm = rest.sendBillingData(context, nip, razon, rfc, email, image64, calle, codigoPostal, noExterior, noInterior,
			    		idEstado, idMunicipio, idColonia, desconocida, municipioDesconocido, coloniaDesconocida, nombreImagen);
			    return rm;
		    }catch (RestException re) {
		    	error = re;
		    	return null;
		    }catch (Exception e) {
		    	error = new RestException("Servicio no disponible, por favor intente más tarde");
		    	return null;
		    }
		}
		
		@Override
		protected void onPreExecute() {
			// pd is inherited from BackAsyncTask; making it non-cancelable keeps the user on this
			// screen until onPostExecute dismisses it.
			pd = new ProgressDialog(context);
			pd.setMessage("Cargando.");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Cleared before anything else so that another send is allowed after a failure as well
			// as after success.
			task = null;
			pdDismiss();
			// An error takes priority; success is shown only when a response message came back,
			// and alertBack receives this activity.
			if(error != null){
				UIUtils.alert(context, "¡Advertencia!", error.getMessageError());
			}else if(rm != null){
				String mensaje = "Se enviaron los datos de facturación con éxito";
				BillingDataActivity activity = ((BillingDataActivity) context);
	    		UIUtils.alertBack(context, "Notificación", mensaje, activity);
			}
		}
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it returns at once while a send is running
	 * and does nothing when validation fails.
	 */
	public void sendBilling(View view){
		if(task!=null){
			return;
		}
		if(validFields()){
			task = new BillingDataTask(context, method);
			task.execute((Void[]) null);
		}
		
	}
	
	/**
	 * Returns true only when every check below passes, showing the error label for each failed
	 * field.
	 */
	public boolean validFields(){

		boolean result=false;
		boolean valid=true;
		
		TextView editTextBillingRazonError = (TextView)findViewById(R.id.editTextBillingRazonError);
		TextView editTextBillingRfcError = (TextView)findViewById(R.id.editTextBillingRfcError);
		TextView editTextBillingEmailError = (TextView)findViewById(R.id.editTextBillingEmailError);
		TextView editTextBillingCalleError = (TextView)findViewById(R.id.editTextBillingCalleError);
		TextView editTextBillingCodigoPostalError = (TextView)findViewById(R.id.editTextBillingCodigoPostalError);
		TextView editTextBillingNumError= (TextView)findViewById(R.id.editTextBillingNumError);
		TextView editTextBillingEstadoError = (TextView)findViewById(R.id.editTextBillingEstadoError);
		TextView editTextBillingMunicipioDelegacionError = (TextView)findViewById(R.id.editTextBillingMunicipioDelegacionError);
		TextView editTextBillingColoniaError = (TextView)findViewById(R.id.editTextBillingColoniaError);
		TextView editTextBillingMunicipioDesconocidoError =(TextView)findViewById(R.id.editTextBillingMunicipioDesconocidoError);
		TextView editTextColoniaDesconocidoError = (TextView)findViewById(R.id.editTextColoniaDesconocidoError);
		
		// The state check marks the form invalid on its own, but its result is returned only if
		// the RFC branch below is reached, since result starts false.
		if(catalogoEstado.getId()==null || catalogoEstado.getId()==0){
			editTextBillingEstadoError.setVisibility(TextView.VISIBLE);
			valid=false;
		}
		
		// The non-short-circuit & runs every validator so all empty fields show their errors at
		// once; for example, an empty business name and an empty street both get their labels
		// instead of only the first.
		if (UIUtils.validateNotEmptyError(editTextBillingRazon.getText().toString(), editTextBillingRazonError) & 
				UIUtils.validateNotEmptyError(editTextBillingRfc.getText().toString(), editTextBillingRfcError) &
				UIUtils.isValidEmailAddress(editTextBillingEmaildata.getText().toString(), editTextBillingEmailError) &
				UIUtils.validateNotEmptyError(editTextBillingCalle.getText().toString(), editTextBillingCalleError) &
				UIUtils.validateNotEmptyError(editTextBillingCodigoPostal.getText().toString(), editTextBillingCodigoPostalError) &
				UIUtils.validateNotEmptyError(editTextBillingNumeroExterior.getText().toString(), editTextBillingNumError)){
			
			// The RFC format is checked only after the required-field checks pass; a bad format
			// shows the RFC error label and leaves result false.
			if(UIUtils.isRFCValid(editTextBillingRfc.getText().toString())){
				
				if(checkBillingDireccionDesconocida.isChecked()){
					// Both free-text fields are validated with & so each shows its own error.
					if(UIUtils.validateNotEmptyError(editTextBillingMunicipioDesconocido.getText().toString(), editTextBillingMunicipioDesconocidoError) &
							UIUtils.validateNotEmptyError(editTextColoniaDesconocido.getText().toString(), editTextColoniaDesconocidoError)){
					}else{
						valid=false;
					}
				}else{
					// A missing selection or id 0 counts as not chosen.
					if(catalogoMunicipio==null || catalogoMunicipio.getIdMunicipio()==null || catalogoMunicipio.getIdMunicipio()==0){
						editTextBillingMunicipioDelegacionError.setVisibility(TextView.VISIBLE);
						valid=false;
					}
					if(catalogoColonia==null || catalogoColonia.getColoniaId()==null || catalogoColonia.getColoniaId()==0){
						editTextBillingColoniaError.setVisibility(TextView.VISIBLE);
						valid=false;
					}
				}				
				result = valid;
			}else{
				editTextBillingRfcError.setVisibility(TextView.VISIBLE);
			}
		}
		
		return result;
	}
	
	
	private void addListenerCheck() {
		 
		// A click listener fires only on user taps, so the setChecked calls inside
		// changeConocidaDesconocida do not trigger it again.
		checkBillingDireccionDesconocida.setOnClickListener(new CheckBox.OnClickListener() {
 
		@Override
			public void onClick(View v) {
				if ( ((CheckBox)v).isChecked() ){
					changeConocidaDesconocida(true);
				} 
				else {
					changeConocidaDesconocida(false);
				}
 
			}
				});
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}
	
	public void ignoreImage(View view){
		// Hiding the panel also leaves the image out of the next send, because the task checks
		// this visibility.
		imagePanel.setVisibility(View.GONE);
	}
	
	public void takePicture(View view){
		// When external storage is not mounted the tap only logs and no camera is opened.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Log.d("CAMERA", "Almacenamiento externo no disponible");
		}else{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Assigned before launching so onActivityResult can open the file the camera writes; a
			// null URI means the folder could not be created.
			fileUri = getOutputMediaFileUri();
			if (fileUri == null)
				return;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Cancelled or failed results are ignored, and unknown request codes return before any
			// decoding.
			if (resultCode == Activity.RESULT_OK) {
				Uri targetUri = null;
				Bitmap bitmap = null;
				InputStream imagen;
				BitmapFactory.Options options = new BitmapFactory.Options();
		    	// inSampleSize 2 decodes at half width and height; for example, a 4000x3000 photo
		    	// decodes to 2000x1500 and scaleBitmap(…, 1024) then yields 1024x768.
		    	options.inSampleSize = 2;
		    	options.inPurgeable = true;
				switch(requestCode){
		    	case LOAD_IMAGE_GALLERY_REQUEST_CODE:
		    		targetUri = data.getData();
		            imagen = getContentResolver().openInputStream(targetUri);
		        	break;
		    	case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
		    		imagen = getContentResolver().openInputStream(fileUri);
		    		break;
		    	default:
		    		return;
				}
		    	bitmap = BitmapFactory.decodeStream(imagen,null,options);
		    	imagen.close();
		    	
		    	resizedbitmap = scaleBitmap(bitmap, 1024);
		    	Bitmap samplebitmap = scaleBitmap(bitmap, 250);
		    	targetImage = (ImageView) findViewById(R.id.targetimages);
	        	
	        	targetImage.setImageBitmap(samplebitmap);
	        	
	        	// Only camera photos need a media scan; gallery picks are already indexed.
	        	if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
	        		galleryAddPic();
	        	imagePanel.setVisibility(View.VISIBLE);
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void galleryAddPic() {
	    // Asks the media scanner to index the new file so it appears in the gallery.
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    mediaScanIntent.setData(fileUri);
	    this.sendBroadcast(mediaScanIntent);
	}
	
	public void getPictureFromGallery(View view){
		// ACTION_PICK on the external images collection returns the chosen image's content URI in
		// the result intent.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, LOAD_IMAGE_GALLERY_REQUEST_CODE);
	}
	
	private static Uri getOutputMediaFileUri() {
        // Pictures are saved under a "TAE" folder in the public Pictures directory, which is
        // created on first use; failure to create it yields null.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TAE");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("TAE", "failed to create directory");
                return null;
            }
        }
        
        // Create a media file name
        String timeStamp = new SimpleDateFormat(DateEnum.FILE_FORMAT.getFormat(), new Locale("es", "MX")).format(new Date());
        String completeName = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        Log.d("Camera", completeName);
        File mediaFile = new File(completeName);
        Log.d("Camera Name", mediaFile.getName());
        return Uri.fromFile(mediaFile);
    }
	
	/**
	 * Fits the bitmap within a reqSize square keeping its aspect ratio, never enlarging it; first
	 * height is capped, then width, and casts truncate. Example: 2000x1500 at 1024 becomes
	 * 1365x1024, then 1024x768.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int reqSize) {
		int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap resizedbitmap = bitmap;
        float scale = 0;
        if (height > reqSize) {
        	scale = ((float) reqSize / height);
        	int widthScaled = (int) (width * scale);
        	resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, widthScaled, reqSize, true);
    	}
        if (resizedbitmap.getWidth() > reqSize) {
        	scale = ((float) reqSize / resizedbitmap.getWidth());
        	int heightScaled = (int) (resizedbitmap.getHeight() * scale);
        	resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, reqSize, heightScaled, true);
    	}
        return resizedbitmap;
	}
	
	private void changeConocidaDesconocida(boolean desconocida){
		// Unknown mode lets the user type the postal code and swaps the municipality and
		// neighborhood spinners for text fields.
		if(desconocida){
			editTextBillingCodigoPostal.setEnabled(true);;
			textMunicipioDesconocido.setVisibility(View.VISIBLE);
			editTextBillingMunicipioDesconocido.setVisibility(View.VISIBLE);
			textColoniaDesconocida.setVisibility(View.VISIBLE);
			editTextColoniaDesconocido.setVisibility(View.VISIBLE);
			textmunicipioconocido.setVisibility(View.GONE);
			spinnerMunicipio.setVisibility(View.GONE);
			textcoloniaconocida.setVisibility(View.GONE);
			spinnerColonia.setVisibility(View.GONE);
			desactivarMensajes();
			// Keeps the checkbox in step with the applied mode, which the check in onCreate relies
			// on.
			checkBillingDireccionDesconocida.setChecked(true);
		}else{
			// Catalog mode locks the postal code, since it is filled from the chosen neighborhood,
			// and restores the last such code from cp.
			editTextBillingCodigoPostal.setEnabled(false);
			editTextBillingCodigoPostal.setText(cp);
			textmunicipioconocido.setVisibility(View.VISIBLE);
			spinnerMunicipio.setVisibility(View.VISIBLE);
			textcoloniaconocida.setVisibility(View.VISIBLE);
			spinnerColonia.setVisibility(View.VISIBLE);
			textMunicipioDesconocido.setVisibility(View.GONE);
			editTextBillingMunicipioDesconocido.setVisibility(View.GONE);
			textColoniaDesconocida.setVisibility(View.GONE);
			editTextColoniaDesconocido.setVisibility(View.GONE);
			desactivarMensajes();
			checkBillingDireccionDesconocida.setChecked(false);
		}
	}
	
	/**
	 * Hides only the four municipality and neighborhood error labels; the other field errors keep
	 * their state.
	 */
	public void desactivarMensajes(){
		TextView editTextBillingMunicipioDelegacionError = (TextView)findViewById(R.id.editTextBillingMunicipioDelegacionError);
			TextView editTextBillingColoniaError = (TextView)findViewById(R.id.editTextBillingColoniaError);
			TextView editTextBillingMunicipioDesconocidoError =(TextView)findViewById(R.id.editTextBillingMunicipioDesconocidoError);
		TextView editTextColoniaDesconocidoError = (TextView)findViewById(R.id.editTextColoniaDesconocidoError);
		
		editTextBillingMunicipioDelegacionError.setVisibility(TextView.GONE);
			editTextBillingColoniaError.setVisibility(TextView.GONE);
			editTextBillingMunicipioDesconocidoError.setVisibility(TextView.GONE);
		editTextColoniaDesconocidoError.setVisibility(TextView.GONE);
	}
	
	

	@Override
	public void onBackPressed() {
        Intent in = new Intent(this, Grid_Menu.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing menu instance in the task and removes
        // activities above it; finish closes this screen as well.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
        finish();
    }
	
	private String getImageBase64(){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compresses the 1024 px version as JPEG at quality 80; URL_SAFE uses '-' and '_' instead
		// of '+' and '/', and without NO_WRAP the output is split into lines.
		resizedbitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] byteArrayImage = baos.toByteArray();
		return Base64.encodeToString(byteArrayImage, Base64.URL_SAFE);
	}
	
	public String getRealPathFromURI(Context context, Uri contentUri) {
		  Cursor cursor = null;
		  try { 
		    String[] proj = { MediaStore.Images.Media.DATA };
		    // Reads the file path column of the first row; the finally block closes the cursor
		    // even when the query or column lookup throws.
		    cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    return cursor.getString(column_index);
		  } finally {
		    if (cursor != null) {
		      cursor.close();
		    }
		  }
	}
	
	@Override
    public ConfigBaseDrawer getHelpConfig() {
        // Enables help and the tutorial for the drawer, with this screen's video path and the name
        // string as ticket message.
        ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
        helpConfig.setShowHelp(true);
        helpConfig.setTicketMessage(name);
        helpConfig.setShowTutorial(true);
        helpConfig.setTutorialURL("android/sub_facturacion.mp4");
        return helpConfig;
	}
}
