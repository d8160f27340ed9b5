/*
 * Shows and edits the user's personal profile fields, mood and profile photo, and sends changes to
 * the server through background tasks. The host activity fetches the profile and calls update() to
 * fill the form, the mood spinner and the drawer's mood display. Saving validates the form and
 * then starts an ActualizarPerfilTask. Picking a photo from the camera or gallery returns through
 * onActivityResult, which decodes, shrinks and Base64-encodes the image and uploads it. Only one
 * task runs at a time: backtask stays set until a callback (update or actualizarPerfil) clears it.
 */
package com.mx.pelriza.comuxpress.activity.tae.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterMood;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.activity.tae.DepositActivity;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.MenuItem;
import com.mx.pelriza.comuxpress.model.NavDrawerItem;
import com.mx.pelriza.comuxpress.model.Perfil;
import com.mx.pelriza.comuxpress.service.impl.CatalogSynchronizationService;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.task.ActualizarPerfilTask;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PersonalDataFragment extends Fragment implements View.OnClickListener{

	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int LOAD_IMAGE_GALLERY_REQUEST_CODE = 0;
	private static final String TAG = Grid_Menu.class.getSimpleName();
	/**
	 * Camera output target. It is kept across recreation through onSaveInstanceState, because the
	 * camera app can run while this fragment is destroyed and onActivityResult still needs the
	 * file.
	 */
	private Uri fileUri;			
	private Button btnSave;
	private ImageView ivPerfil;
	/**
	 * Photo shrunk in onActivityResult and read by getImageBase64, so it must be set before any
	 * upload.
	 */
	private Bitmap resizedbitmap;
	private EditText etNombre, etEmail, etEmailSecundario,etAPaterno, etAMaterno, 
	etTelefono, etMovil, etAlias;
	private Spinner  spMood;
	/**
	 * Non-null while a task is running, and doExecuteTask then ignores new tasks. update and
	 * actualizarPerfil set it back to null.
	 */
	public BackAsyncTask backtask;
	private TextView tvFechaNacError, tvEmailSecundarioError, tvTelError, tvMovilError, tvAliasError;
	private List<Catalogo> catalogo;
	/**
	 * Static so the static DatePickerFragment can write the chosen date into it. It points at the
	 * field of the most recently created view.
	 */
	private static EditText etFechaNacimiento;
	private AdapterMood adapter;
	/**InternalStorageService**/
	private InternalStorageService iss;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.personal_data_fragment,container,false);
		iss  = InternalStorageService.getInstance();
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("fileUri");
		/**TextViews**/
		tvFechaNacError = (TextView) view.findViewById(R.id.tvPersonalDataFechaError);
		tvEmailSecundarioError = (TextView) view.findViewById(R.id.tvPersonalDataEmailSecundarioError);
		tvTelError = (TextView) view.findViewById(R.id.tvPersonalDataTelError);
		tvMovilError = (TextView) view.findViewById(R.id.tvPersonalDataMovillError);
		tvAliasError = (TextView) view.findViewById(R.id.tvPersonalDataAliasError);
		
		/**ImageView*/
		ivPerfil = (ImageView) view.findViewById(R.id.imageProfile);
		
		/**EditText**/
		etNombre = (EditText) view.findViewById(R.id.etPersonalDataNombre);
		etEmail = (EditText) view.findViewById(R.id.etPersonalDataEmail);
		etAPaterno = (EditText) view.findViewById(R.id.etPersonalDataAPaterno);
		etAMaterno= (EditText) view.findViewById(R.id.etPersonalDataAMaterno);
		etEmailSecundario= (EditText) view.findViewById(R.id.etPersonalDataEmailSecundario);
		etFechaNacimiento = (EditText) view.findViewById(R.id.etPersonalDataFechaNacimiento);
		etTelefono = (EditText) view.findViewById(R.id.etPersonalDataTelefono);
		etMovil = (EditText) view.findViewById(R.id.etPersonalDataMovil);
		etAlias= (EditText) view.findViewById(R.id.etPersonalDataAlias);
		/**Spinner**/
		spMood = (Spinner) view.findViewById(R.id.spPersonalDataMood);
		/**Button**/
		btnSave = (Button) view.findViewById(R.id.btnPersonalData);
		btnSave.setOnClickListener(this);
		
		ivPerfil.setOnClickListener(this);
		etFechaNacimiento.setOnClickListener(this);
		// The mood catalog loaded here is kept in catalogo, because spinner positions are later
		// mapped back to catalog ids by index.
		CatalogSynchronizationService syncService = new CatalogSynchronizationService(getActivity());
		catalogo = syncService.getCatalogByType(CatalogType.MOOD);
		adapter = new AdapterMood(getActivity(), this.getTemas(catalogo));
		spMood.setAdapter(adapter);

		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the camera file Uri that onCreateView reads back after recreation.
		outState.putParcelable("fileUri", fileUri);
	}

	//Metodo getTemas, para obtener la lista de imagenes del tipo de temas
	private List<NavDrawerItem> getTemas(List<Catalogo> catalogos){
		// The catalog entry at position i takes the drawable at index i of array_images_mood, so
		// the two must be in the same order. The array must also hold at least as many images as
		// the catalog has entries.
		List<NavDrawerItem> lista = new ArrayList<NavDrawerItem>();
		//Carga Arrays de fotografias y reconocimiento de cada catalogo
		TypedArray arrayImages = getResources().obtainTypedArray(R.array.array_images_mood);

		for(int i=0; i<catalogos.size(); i++){
			NavDrawerItem item = new NavDrawerItem();
			item.setName(catalogos.get(i).getDescripcion());
			item.setImage(arrayImages.getDrawable(i));
			lista.add(item);
		}
		// The TypedArray must be recycled after the drawables are read.
		arrayImages.recycle();
		return lista;
	}
	
	private void allowUpdate(Perfil perfil){
		// Uses the non-short-circuit | so that enableView runs for every field, even after an
		// earlier call has returned true.
		boolean isEnabled = UIUtils.enableView(perfil.getNombre(), etNombre) | UIUtils.enableView(perfil.getEmail(), etEmail) |
				UIUtils.enableView(perfil.getApePaterno(), etAPaterno) | UIUtils.enableView(perfil.getApeMaterno(), etAMaterno) |
				UIUtils.enableView(perfil.getAlias(), etAlias) | UIUtils.enableView(perfil.getEmailSecundario(), etEmailSecundario) |
				UIUtils.enableView(perfil.getFechaNacimiento(), etFechaNacimiento) | UIUtils.enableView(perfil.getTelefono(), etTelefono) |
				UIUtils.enableView(perfil.getMovil(), etMovil);
		if(isEnabled){
		}
		
	}
	public void update(Perfil perfil){
		backtask = null;
		// Copies the mood into the shared session data before the form is filled.
		iss.getSessionData().setEstadoAnimo(perfil.getEstadoAnimo());

		allowUpdate(perfil);

		//Actualiza Datos
		etNombre.setText(perfil.getNombre());
		etEmail.setText(perfil.getEmail());
		etAPaterno.setText(perfil.getApePaterno());
		etAMaterno.setText(perfil.getApeMaterno());
		etAlias.setText(perfil.getAlias());
		etEmailSecundario.setText(perfil.getEmailSecundario());
		etFechaNacimiento.setText(perfil.getFechaNacimiento());
		etTelefono.setText(perfil.getTelefono());
		etMovil.setText(perfil.getMovil());
		if(perfil.getFoto() != null){
			// The photo arrives Base64-encoded and is shown scaled to 250.
			Bitmap bitmap = UIUtils.decodeImage64(perfil.getFoto());
			Drawable drawable = new BitmapDrawable(getResources(), DepositActivity.scaleBitmap(bitmap, 250));//Scale Bitmap
			ivPerfil.setImageDrawable(drawable);
		}
		Catalogo cat = new Catalogo();
		// A probe Catalogo carrying only the mood id is located in catalogo with indexOf. Because
		// the spinner items were built from catalogo in the same order, that index is the spinner
		// position.
		cat.setId(Integer.valueOf(perfil.getEstadoAnimo()));
		spMood.setSelection(catalogo.indexOf(cat));
		//Actualiza el estado de animo en el menu
		NavDrawerItem item = (NavDrawerItem) spMood.getSelectedItem();
		((BaseDrawerActivity) getActivity()).changeMood(item.getName(),item.getImage());


	}
	public void actualizarPerfil(){
		backtask = null;
		UIUtils.alert(getActivity(), "Actualizar", "Cambios Guardados");
	}

	private boolean validate(){
		// Uses the non-short-circuit & so that every check runs and shows or clears its own error
		// label, even after an earlier one fails.
		if( UIUtils.validateNotEmptyError(etAlias.getText().toString(), tvAliasError) &
				UIUtils.isValidEmailAddress(etEmailSecundario.getText().toString(), tvEmailSecundarioError) &
				UIUtils.validatePhoneError(etTelefono.getText().toString(), tvTelError)&
				UIUtils.validatePhoneError(etMovil.getText().toString(), tvMovilError)){
			String fnacimiento = etFechaNacimiento.getText().toString();
			// An empty birth date is allowed and skips the date check.
			if(fnacimiento==null || fnacimiento.equals("")){
				return true;
			}
			// Dates after today fail, show the message and fall through to return false.
			if(UIUtils.dateBeforeEqualToday(etFechaNacimiento.getText().toString())){
				tvFechaNacError.setVisibility(TextView.GONE);
				return true;
			}
			else{
				tvFechaNacError.setVisibility(TextView.VISIBLE);
				tvFechaNacError.setText("La fecha no puede ser mayor al día de hoy.");
			}

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if(btnSave.getId() == v.getId()){
			if(validate()){
				// The mood id comes from catalogo at the spinner's position, which holds because
				// the adapter items follow catalogo's order.
				doExecuteTask(new ActualizarPerfilTask(getActivity(),etAlias.getText().toString(),
						etEmailSecundario.getText().toString(),etFechaNacimiento.getText().toString(),
						etTelefono.getText().toString(), etMovil.getText().toString(),
						String.valueOf(catalogo.get(spMood.getSelectedItemPosition()).getId()), 
						"pd", getResources().getString(R.string.postActualizaPerfil)));

			}
		}
		if(etFechaNacimiento.getId() == v.getId()){
			showDatePickerDialog();
		}
		if(ivPerfil.getId()== v.getId()){
			// The dialog items come from getList, so the order there decides which action each
			// index in ImagenDialogListener starts.
			UIUtils.showSelectableItemList(getActivity(), "Cambiar Imagen de Perfil", getList(), new ImagenDialogListener());

		}

	}
	private List<MenuItem> getList(){
		List<MenuItem> list = new ArrayList<MenuItem>();
		MenuItem item = new MenuItem("Cámara", R.drawable.camara, null);
		list.add(item);
		MenuItem item1 = new MenuItem("Galería", R.drawable.galeria, null);
		list.add(item1);
		return list;
	}
	
	/**
	 * Dialog Listener para los items del perfil
	 */
	class ImagenDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int selected) {
			// Indexes follow getList: 0 is the camera item and 1 is the gallery item.
			switch(selected){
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
	private void showDatePickerDialog() {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "Fecha");
	}

	private void doExecuteTask(BackAsyncTask task){
		// A task passed while another is still running is dropped, not queued.
		if(backtask == null){
			backtask = task;
			backtask.execute((Void[]) null);

		}
	}
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			//Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			//create a new instance of Datepicker dialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months start at 0, so 1 is added and the parts are padded to yyyy/MM/dd.
			// For example, month 0 and day 5 become "01" and "05".
			etFechaNacimiento.setText(UIUtils.paddinLeft(String.valueOf(year),4)  + "/" 
					+ UIUtils.paddinLeft(String.valueOf(month+1),2) + "/" +  UIUtils.paddinLeft(String.valueOf(day), 2));
		}	
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap;
		InputStream imagen;
		try {
			if (resultCode == Activity.RESULT_OK) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half the width and half the height, a quarter of the
				// pixels, before scaleBitmap shrinks the image further.
				options.inSampleSize = 2;
				options.inPurgeable = true;
				if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)	{
					// A camera result reads the file named in fileUri, since the capture intent
					// wrote to EXTRA_OUTPUT. A gallery result carries its Uri in data.
					imagen = getActivity().getContentResolver().openInputStream(fileUri);
				}
				else if (requestCode == LOAD_IMAGE_GALLERY_REQUEST_CODE) {  
					Uri targetUri = data.getData();
					imagen = getActivity().getContentResolver().openInputStream(targetUri);
				}
				else{
					// Other request codes are ignored.
					return;
				}
				bitmap = BitmapFactory.decodeStream(imagen,null,options);
				imagen.close();
				//Escala Imagen
				this.resizedbitmap = scaleBitmap(bitmap, 1024);

				//Save Pic
				doExecuteTask(new ActualizarPerfilTask(getActivity(),"perfil.jpg", 
								getImageBase64(), "foto",
								getResources().getString(R.string.postActualizaPerfil)));

				if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){
					// Only camera photos are new files, so only they are announced to the media
					// scanner.
					galleryAddPic();
				}
			}
		} catch (IOException fnf) {
			// A failed read is only printed, so no upload starts.
			fnf.printStackTrace();
		}
	}

	public void getPictureFromGallery(){
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, LOAD_IMAGE_GALLERY_REQUEST_CODE);   
	} 

	/**
	 * Caps height first and then width at reqSize, keeping the aspect ratio. For example,
	 * 3000x2000 with reqSize 1024 becomes 1536x1024 and then 1024x682. An image already within
	 * bounds is returned as the same object.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int reqSize){
		// Escala imagen
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		Bitmap resizedbitmap = bitmap;
		if(height > reqSize){
			float scale = ((float) reqSize) / height;
			int widthScaled = (int) (width * scale);
			resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, widthScaled, reqSize, true);
		}
		if(resizedbitmap.getWidth() > reqSize){
			float scale = ((float) reqSize) / resizedbitmap.getWidth();
			int heightScaled = (int) (resizedbitmap.getHeight() * scale);
			resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, reqSize, heightScaled, true);
		}
		return resizedbitmap;
	}

	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(fileUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}
	public void takePicture() {
		// Without mounted external storage there is nowhere to save the photo, so nothing is
		// launched.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d("CAMERA","Almacenamiento externo no disponible");
		}
		else{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileUri = getOutputMediaFileUri();
			// A null Uri means the folder could not be created, and the camera is not started.
			if (fileUri == null)
				return;
			intent.putExtra( MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	} 

	private static Uri getOutputMediaFileUri(){
		// Files go in a TAE folder under the public Pictures directory. Each name is IMG_ plus a
		// second-resolution timestamp.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TAE");
		Uri uri;
		if(mediaStorageDir.exists() || mediaStorageDir.mkdirs()){
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("es","MX" )).format(new Date());
			String path = mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg";
			File mediaFile = new File(path);
			uri= Uri.fromFile(mediaFile);
		}
		else{
			uri = null;
		}
		return uri;

	}
	private String getImageBase64()	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		resizedbitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos); 
		// JPEG at quality 80. URL_SAFE Base64 uses '-' and '_' in place of '+' and '/'.
		return Base64.encodeToString(baos.toByteArray(), Base64.URL_SAFE );
	}


}
