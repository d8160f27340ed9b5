/*
 * Shows and edits the address and business details of a profile, with an optional business photo.
 * Three spinners form a cascade: picking an estado loads its municipios from the local catalog,
 * picking a municipio loads its colonias, and picking a colonia fills the postal code. The
 * "unknown address" checkbox swaps the municipio and colonia spinners for free-text fields.
 * update() fills the form from a Direccion and decides whether saving is allowed. Saving and photo
 * upload both go through doExecuteTask, which runs one ActualizarDireccionPerfilTask at a time
 * until update() or actualizarDireccionNegocio() clears the guard.
 */
package com.mx.pelriza.comuxpress.activity.tae.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterCatalogo;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterColonia;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterMunicipio;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.dao.impl.ColoniaDAO;
import com.mx.pelriza.comuxpress.dao.impl.MunicipioDAO;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Colonia;
import com.mx.pelriza.comuxpress.model.Direccion;
import com.mx.pelriza.comuxpress.model.MenuItem;
import com.mx.pelriza.comuxpress.model.Municipio;
import com.mx.pelriza.comuxpress.service.impl.CatalogSynchronizationService;
import com.mx.pelriza.comuxpress.task.ActualizarDireccionPerfilTask;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BusinessAddressFragment extends Fragment implements View.OnClickListener {

	/**
	 * Log tag taken from Grid_Menu, so this fragment's log lines appear under that class's name.
	 */
	private static final String TAG = Grid_Menu.class.getSimpleName();
	private TextView tvCalleError;
	private TextView tvCPError;
	private TextView tvEncargadoError;
	private TextView tvHorarioError;
	private TextView tvTelefonoError;
	private TextView tvNoExteriorError;
	private TextView tvNoInteriorError;
	private TextView tvEstadoError;
	private TextView tvMunicipioError;
	private TextView tvColoniaError;
	private EditText etColonia;
	private EditText etMunicipio;
	private EditText etCalle;
	private EditText etTelefono;
	private EditText etExterior;
	private EditText etInterior;
	private EditText etEncargado;
	private EditText etCP;
	private EditText etHorario;
	private Spinner spEstado;
	private Spinner spColonia;
	private Spinner spMunicipios;
	private Button btnGuardar;
	private BackAsyncTask backtask;
	private ImageView ivNegocio;
	private Button btnNegocio;
	/**
	 * Camera output location; it is set before the camera activity starts and kept in the instance
	 * state, so it is still known when the result arrives after the fragment is recreated.
	 */
	private Uri fileUri;
	/**
	 * Upload-size copy of the chosen photo (at most 1024 px per side); getImageBase64 reads it, so
	 * it must be set before that call.
	 */
	private Bitmap resizedbitmap;
	List<Colonia> colonias;
	/**
	 * Postal code of the last selected colonia; "0" is shown as an empty field, and null means no
	 * colonia has been selected yet.
	 */
	private String cp;
	private CheckBox cbDesconocida;
	/**
	 * Set by update() with only an id; the spinner listeners use indexOf on it to preselect the
	 * saved municipio and colonia once their lists load.
	 */
	Municipio municipio;
	Colonia colonia;
	private CatalogSynchronizationService syncService;
	List<Catalogo> listEstados;
	List<Municipio> municipios;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int LOAD_IMAGE_GALLERY_REQUEST_CODE = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Creates the catalog service before the estado spinner is filled, because every spinner
		// listener reads catalogs through it.
		View view = inflater.inflate(R.layout.business_address_fragment, container, false);
		syncService = new CatalogSynchronizationService(getActivity());
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("fileUri");
		ivNegocio = (ImageView) view.findViewById(R.id.ivBANegocio);
		tvCalleError = (TextView) view.findViewById(R.id.tvBACalleError);
		tvCPError = (TextView) view.findViewById(R.id.tvBACPError);
		tvNoExteriorError = (TextView) view.findViewById(R.id.tvBAExteriorError);
		tvNoInteriorError = (TextView) view.findViewById(R.id.tvBAInteriorError);
		tvEstadoError = (TextView) view.findViewById(R.id.tvBAEstadoError);
		tvMunicipioError = (TextView) view.findViewById(R.id.tvBAMunicipioError);
		tvColoniaError = (TextView) view.findViewById(R.id.tvBAColoniaError);
		tvTelefonoError = (TextView) view.findViewById(R.id.tvBATelefonoError);
		tvEncargadoError = (TextView) view.findViewById(R.id.tvBAEncargadoError);
		tvHorarioError = (TextView) view.findViewById(R.id.tvBAHorarioError);
		btnGuardar = (Button) view.findViewById(R.id.btnBAGuardar);
		btnNegocio = (Button) view.findViewById(R.id.btnBAImagenNegocio);
		etColonia = (EditText) view.findViewById(R.id.etBAColonia);
		etMunicipio = (EditText) view.findViewById(R.id.etBAMunicipio);
		etCalle = (EditText) view.findViewById(R.id.etBACalle);
		etTelefono = (EditText) view.findViewById(R.id.etBATelefono);
		etExterior = (EditText) view.findViewById(R.id.etBAExterior);
		etInterior = (EditText) view.findViewById(R.id.etBAInterior);
		etEncargado = (EditText) view.findViewById(R.id.etBAEncargado);
		etCP = (EditText) view.findViewById(R.id.etBACP);
		etHorario = (EditText) view.findViewById(R.id.etBAHorario);
		spEstado = (Spinner) view.findViewById(R.id.spBAEstado);
		spColonia = (Spinner) view.findViewById(R.id.spBALocalidad);
		spMunicipios = (Spinner) view.findViewById(R.id.spBAMunicipio);
		cbDesconocida = (CheckBox) view.findViewById(R.id.cbBADireccionDesconocida);
		cbDesconocida.setOnCheckedChangeListener(new DesconocidaListener());
		btnGuardar.setOnClickListener(this);
		btnNegocio.setOnClickListener(this);
		// Initial state: free-text fields hidden, save hidden until update() decides otherwise,
		// and CP read-only because it comes from the colonia.
		etMunicipio.setVisibility(View.GONE);
		etColonia.setVisibility(View.GONE);
		btnGuardar.setVisibility(View.GONE);
		etCP.setEnabled(false);
		// Estados come from the locally synced catalog; selecting one starts the municipio,
		// colonia and postal code cascade.
		listEstados = syncService.getCatalogByType(CatalogType.ESTADO);
		spEstado.setAdapter(new AdapterCatalogo(getActivity(), UIUtils.ordenaEstados(listEstados)));
		spEstado.setOnItemSelectedListener(new EstadoListener());
		spMunicipios.setOnItemSelectedListener(new MunicipioListener());
		spColonia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Copies the colonia's postal code into both cp and the read-only CP field, so
				// unchecking the checkbox can restore it later.
				cp = ((Colonia) parent.getItemAtPosition(position)).getCodigoPostal(); //CP
				if(cp.equals("0"))
					etCP.setText("");
				else
					etCP.setText(cp);	
				Log.d(TAG,"codigo postal: " + cp);						
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});		
		return view;		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG,"onResume");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreateView; without it a photo taken just before recreation
		// could not be read.
		outState.putParcelable("fileUri", fileUri);
		Log.d(TAG,"saveInstanceState");
	}
	
	/**
	 * Non-short-circuit | makes every enableView call run, so each field gets its enabled state
	 * even after one call returns true. Save becomes visible if any address field, or any business
	 * field, yields true. With no NegocioTO, save is always shown.
	 */
	private void allowUpdate(final Direccion direccion){
		if(UIUtils.enableView(direccion.getCalle(), etCalle) |
				UIUtils.enableView(direccion.getCodigoPostal(), etCP) |
				UIUtils.enableView(direccion.getNoExterior(), etExterior) |
				UIUtils.enableView(direccion.getNoInterior(), etInterior) |
				UIUtils.enableView(direccion.getConocida(), cbDesconocida) |
				UIUtils.enableView(direccion.getEstado(), spEstado) |
				UIUtils.enableView(direccion.getMunicipio(), etMunicipio, spMunicipios) |
				UIUtils.enableView(direccion.getColonia(), etColonia, spColonia)
				) {
			btnGuardar.setVisibility(View.VISIBLE);
			btnGuardar.setEnabled(true);
		}
		if(direccion.getNegocioTO() != null) {
			if(UIUtils.enableView(direccion.getNegocioTO().getTelefono(), etTelefono) |
					UIUtils.enableView(direccion.getNegocioTO().getEncargado(), etEncargado) | 
					UIUtils.enableView(direccion.getNegocioTO().getHorario(), etHorario)) {
				btnGuardar.setVisibility(View.VISIBLE);
				btnGuardar.setEnabled(true);
			}
		}
		else {
			btnGuardar.setVisibility(View.VISIBLE);
			btnGuardar.setEnabled(true);
		}
	}
	
	public void update(Direccion direccion) {
			// Clears the single-task guard so the next save or upload can start.
			backtask = null;
			if(direccion != null) {
				allowUpdate(direccion);
				etCalle.setText(direccion.getCalle());
				etCP.setText(direccion.getCodigoPostal());
				etExterior.setText(direccion.getNoExterior());
				etInterior.setText(direccion.getNoInterior());
				if(direccion.getNegocioTO() != null) {
					etTelefono.setText(direccion.getNegocioTO().getTelefono());
					etEncargado.setText(direccion.getNegocioTO().getEncargado());
					etHorario.setText(direccion.getNegocioTO().getHorario());
				}
				Catalogo cat = new Catalogo();
				// Integer.valueOf needs numeric id strings; a non-numeric value throws
				// NumberFormatException.
				cat.setId(Integer.valueOf(direccion.getIdestado()));
				// A conocida value of "false" means the address is unknown, so the checkbox is
				// checked and the free-text fields are used.
				if(direccion.getConocida().equals("false")) {
					// setChecked can fire DesconocidaListener, which blanks CP, municipio and
					// colonia; that is why those fields are filled again after this call.
					cbDesconocida.setChecked(true);
					spColonia.setVisibility(View.GONE);
					spMunicipios.setVisibility(View.GONE);
					etMunicipio.setVisibility(View.VISIBLE);
					etColonia.setVisibility(View.VISIBLE);
					etMunicipio.setText(direccion.getMunicipio());
					etColonia.setText(direccion.getColonia());
					etCP.setText(direccion.getCodigoPostal());
					spEstado.setSelection(listEstados.indexOf(cat));
				}
				else {
					cbDesconocida.setChecked(false);
					spColonia.setVisibility(View.VISIBLE);
					spMunicipios.setVisibility(View.VISIBLE);
					etMunicipio.setVisibility(View.GONE);
					etColonia.setVisibility(View.GONE);
					spEstado.setSelection(listEstados.indexOf(cat));
					// Only ids are stored here; the listeners use them to preselect items when the
					// cascaded lists load.
					municipio = new Municipio();
					municipio.setIdMunicipio(Integer.valueOf(direccion.getIdmunicipio()));
					colonia = new Colonia();
					colonia.setColoniaId(Integer.valueOf(direccion.getIdcolonia()));
					etMunicipio.setText(direccion.getMunicipio());
					etColonia.setText(direccion.getColonia());
				}
			}
			else
				btnGuardar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		if(btnGuardar.getId() == v.getId()){
			if(validate()) {
			// Unknown address sends "0" ids plus the typed municipio and colonia names. A known
			// address sends the selected spinner ids and empty names.
			if(cbDesconocida.isChecked()) {
				// Runs through doExecuteTask, so a second click while a task is pending starts
				// nothing.
				doExecuteTask(new ActualizarDireccionPerfilTask(getActivity(), "2", etCalle.getText().toString(),
						etCP.getText().toString(), etExterior.getText().toString(), etInterior.getText().toString(), String.valueOf(spEstado.getSelectedItemId()), 
						"0", etMunicipio.getText().toString(), "0", etColonia.getText().toString(), etEncargado.getText().toString(),
						etHorario.getText().toString(), etTelefono.getText().toString(), getResources().getString(R.string.postActualizarDireccionPerfil)));
				}
				else {
					doExecuteTask(new ActualizarDireccionPerfilTask(getActivity(), "2", etCalle.getText().toString(),
							etCP.getText().toString(), etExterior.getText().toString(), etInterior.getText().toString(), String.valueOf(spEstado.getSelectedItemId()), 
							String.valueOf(spMunicipios.getSelectedItemId()), "", String.valueOf(spColonia.getSelectedItemId()), "", etEncargado.getText().toString(),
							etHorario.getText().toString(), etTelefono.getText().toString(), getResources().getString(R.string.postActualizarDireccionPerfil)));
				}
			}
		}
		if(btnNegocio.getId() == v.getId()) {
			UIUtils.showSelectableItemList(getActivity(), "Cambiar Imagen de Perfil", getList(), new ImagenDialogListener());		
		}
	}
	
	private static Uri getOutputMediaFileUri(){
	    // Photos go to a "TAE" folder under the shared Pictures directory; null is returned if
	    // that folder cannot be created.
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"TAE");
	    if (! mediaStorageDir.exists()){
	        if (! mediaStorageDir.mkdirs()){
	            Log.d("TAE", "failed to create directory");
	            return null;
	        }
	    }
	    // Names files IMG_yyyyMMdd_HHmmss.jpg, so two captures in the same second map to the same
	    // path.
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("es", "MX")).format(new Date());
	    String imagePath = mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg";
	    Log.d("Camera", imagePath);
	    File mediaFile = new File(imagePath);
	    return Uri.fromFile(mediaFile);        
	}
	
	public void takePicture() {
		// Without mounted external storage there is nowhere to write the capture, so no camera is
		// launched.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Log.d("CAMERA", "Almacenamiento externo no disponible");
			return;
		}
	    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	    // Stored in the field because onActivityResult reads the image back from this same Uri.
	    fileUri = getOutputMediaFileUri();
	    if (fileUri == null)
	    	return;
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
	    startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	public void getPictureFromGallery() {
		Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickPhoto, LOAD_IMAGE_GALLERY_REQUEST_CODE);
	}
	
	/**
	 * Fits the bitmap within reqSize on both sides and keeps the aspect ratio, checking height
	 * first and then width. Example with 3000x2000 and reqSize 1024: height 2000 > 1024 gives
	 * factor 0.512, so 1536x1024; width 1536 > 1024 gives factor 0.6667, so 1024x682. A bitmap
	 * already within bounds is returned as is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, final int reqSize) {
	   int pHeight = bitmap.getHeight();
	   int pWidth = bitmap.getWidth();
	   
	   if(pHeight > reqSize) {
	      float heightScaleFactor = reqSize / (float) pHeight;
	      int scaledWidth = (int) ((pWidth) * heightScaleFactor);
	      bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, reqSize, true); // Resize the bitmap to scaled height and width
	      pWidth = bitmap.getWidth();
	      pHeight = bitmap.getHeight();
	   }
	   if(pWidth > reqSize) {
	      float widthScaleFactor = reqSize / (float) pWidth;
	      int scaledHeight = (int) ((pHeight) * widthScaleFactor);
	      bitmap = Bitmap.createScaledBitmap(bitmap, reqSize, scaledHeight, true); // Resize the bitmap to scaled height and width
	   }
	   return bitmap; // Return the formated bitmap
	}
	
	private void galleryAddPic() {
	    // Asks the media scanner to index the new photo so it shows up in the device gallery.
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    mediaScanIntent.setData(fileUri);
	    getActivity().sendBroadcast(mediaScanIntent);
	}
	
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  try{
          // A cancelled or failed pick leaves the photo and the form unchanged.
          if (resultCode == Activity.RESULT_OK) { 
        	    Bitmap bitmap;              	    
        	    InputStream imagen;
      	    	BitmapFactory.Options options = new BitmapFactory.Options();
      	    	// inSampleSize 2 decodes at half width and height (a quarter of the pixels) to
      	    	// limit memory before scaling.
      	    	options.inSampleSize = 2;
      	    	options.inPurgeable = true;
          	  if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {              		  
                imagen = getActivity().getContentResolver().openInputStream(fileUri);
                
          	  } else {
          		  // Results with other request codes are ignored.
          		  if (requestCode != LOAD_IMAGE_GALLERY_REQUEST_CODE)
          			  return;
          	      Uri targetUri = data.getData();          	      
                  imagen = getActivity().getContentResolver().openInputStream(targetUri);
          	  }     	  
          	  bitmap = BitmapFactory.decodeStream(imagen, null, options);
          	  imagen.close();
          	  // Both sizes come from the same decoded bitmap: 1024 px for upload and 250 px for
          	  // the on-screen preview.
          	  resizedbitmap = scaleBitmap(bitmap, 1024);
          	  Bitmap samplebitmap = scaleBitmap(bitmap, 250);
          	  // Uploads only the photo, as negocio.jpg; if a task is already pending, no upload
          	  // starts, but the preview below still changes.
          	  doExecuteTask(new ActualizarDireccionPerfilTask(getActivity(), "2", "negocio.jpg", getImageBase64(), getResources().getString(R.string.postActualizarDireccionPerfil)));
              ivNegocio.setImageBitmap(samplebitmap);
              // Only camera captures are new files that need indexing; gallery picks are already
              // known.
              if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) 
            	  galleryAddPic(); 
          }
        }
		  catch (IOException e) {
	          e.printStackTrace();
	      }
  }
	
	/**
	 * Item order must match ImagenDialogListener: index 0 opens the camera and index 1 the
	 * gallery.
	 */
	private List<MenuItem> getList() {
		List<MenuItem> list = new ArrayList<MenuItem>();
		MenuItem item = new MenuItem("Cámara", R.drawable.crear_ticket, null);	
		list.add(item);
		item = new MenuItem("Galería", R.drawable.lista_ticket, null);
		list.add(item);
		return list;
	}
	
	private boolean validate() {
		// Non-short-circuit & runs every check, so all error labels are updated in one pass rather
		// than stopping at the first failure.
		if(UIUtils.validateNotEmptyError(etCalle.getText().toString(), tvCalleError) &
		UIUtils.validatePhoneError(etTelefono.getText().toString(), tvTelefonoError) &
		UIUtils.validateNotEmptyError(etExterior.getText().toString(), tvNoExteriorError) &
		UIUtils.validateNotEmptyError(etInterior.getText().toString(), tvNoInteriorError) &
		UIUtils.validateNotEmptyError(etEncargado.getText().toString(), tvEncargadoError) &
		UIUtils.isValidCP(etCP.getText().toString(), tvCPError) &
		UIUtils.validateNotEmptyError(etHorario.getText().toString(), tvHorarioError)) {
			// An unknown address needs typed municipio and colonia names.
			if(cbDesconocida.isChecked())
				return UIUtils.validateNotEmptyError(etMunicipio.getText().toString(), tvMunicipioError) &
						UIUtils.validateNotEmptyError(etColonia. getText().toString(), tvColoniaError);
			else {
				// For a known address only the estado id is checked; id 0 counts as no estado, and
				// all three location error labels are shown.
				if(spEstado.getSelectedItemId() != 0)
					return true;
				else {
					tvEstadoError.setVisibility(View.VISIBLE);
					tvMunicipioError.setVisibility(View.VISIBLE);
					tvColoniaError.setVisibility(View.VISIBLE);
				}
			}
		}
		return false;
	}
	
	private String getImageBase64() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// JPEG at quality 80. URL_SAFE Base64 replaces + and / with - and _, and without NO_WRAP
		// the output includes line breaks.
		resizedbitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);  
		return Base64.encodeToString(baos.toByteArray(), Base64.URL_SAFE);
	}
	
	private void doExecuteTask(BackAsyncTask task) {
		  // Allows one task at a time: a task passed while another is pending is dropped, not
		  // queued. The guard is cleared only by update() and actualizarDireccionNegocio().
		  if (backtask == null) {
		   backtask = task;
		   backtask.execute((Void[]) null);
		  }
	}
	
	/**
	 * Clears the task guard; soloFoto true skips the "Cambios Guardados" alert, so a photo-only
	 * update finishes silently.
	 */
	public void actualizarDireccionNegocio(boolean soloFoto) {
		backtask = null;
		if(!soloFoto)
			UIUtils.alert(getActivity(), "Actualizar", "Cambios Guardados");
	}	
	
	class ImagenDialogListener implements DialogInterface.OnClickListener {  
		
		public void onClick(DialogInterface dialog, int selected) {  
			switch (selected) {  
				case 0:
					takePicture();
					break;  
				case 1:  
					getPictureFromGallery();
					break;  
				default:  
					break;  
			}  
		}  
	}
	
	private final class DesconocidaListener implements CompoundButton.OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked: CP becomes editable and CP, municipio and colonia start blank for manual
			// entry.
			if(isChecked) {
				etCP.setEnabled(true);
				spColonia.setVisibility(View.GONE);
				spMunicipios.setVisibility(View.GONE);
				etMunicipio.setVisibility(View.VISIBLE);
				etColonia.setVisibility(View.VISIBLE);
				etCP.setText("");
				etMunicipio.setText("");
				etColonia.setText("");
			}
			else {
				// Unchecked: CP goes back to read-only and shows the postal code of the last
				// selected colonia.
				etCP.setEnabled(false);
				// no colonia may have been selected yet
				if(cp == null || cp.equals("0"))
					etCP.setText("");
				else
					etCP.setText(cp);
				spColonia.setVisibility(View.VISIBLE);
				spMunicipios.setVisibility(View.VISIBLE);
				etMunicipio.setVisibility(View.GONE);
				etColonia.setVisibility(View.GONE);
				// The estado, municipio and colonia error labels only apply to the spinner path,
				// so they are hidden again here.
				tvEstadoError.setVisibility(View.GONE);
				tvMunicipioError.setVisibility(View.GONE);
				tvColoniaError.setVisibility(View.GONE);
			}
		}
	}
	
	private final class MunicipioListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			int idMunicipio = ((Municipio) parent.getItemAtPosition(position)).getIdMunicipio();
			// The ColoniaDAO is taken from the service's sync map under the "DAO" key.
			ColoniaDAO dao = (ColoniaDAO)syncService.getDAOToSync(CatalogType.COLONIA).get("DAO");
			// The colonia list is replaced, so colonia selection and cp follow the new municipio.
			colonias =  dao.getColoniasByMunicipio(idMunicipio);
			spColonia.setAdapter(new AdapterColonia(getActivity(), colonias));
			// Reselects the colonia saved by update(), if any, once its municipio's list is
			// loaded.
			if(colonia != null) {
				spColonia.setSelection(colonias.indexOf(colonia));
			}					
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> parent) {				
		}
	}
	
	private final class EstadoListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Errors are hidden only when an item past position 0 is picked; validate still judges
			// by the selected id.
			if(position != 0) {
				tvEstadoError.setVisibility(View.GONE);
				tvMunicipioError.setVisibility(View.GONE);
				tvColoniaError.setVisibility(View.GONE);
			}
			int idEstado = ((Catalogo) parent.getItemAtPosition(position)).getId();
			MunicipioDAO dao = (MunicipioDAO)syncService.getDAOToSync(CatalogType.MUNICIPIO).get("DAO");
			// Loading new municipios resets the municipio spinner, which then reloads the colonias
			// through MunicipioListener.
			municipios =  dao.getMunicipiosByEstado(idEstado);
			spMunicipios.setAdapter(new AdapterMunicipio(getActivity(), municipios));
			// Reselects the municipio saved by update(), if any, so loading a stored address fills
			// the whole cascade.
			if(municipio != null) {
				spMunicipios.setSelection(municipios.indexOf(municipio));
			}			
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> parent) {				
		}
	}
}
