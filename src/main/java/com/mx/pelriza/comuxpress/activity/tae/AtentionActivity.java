/*
 * Builds a customer-care ticket form with a topic spinner, a description, an email, two phone
 * fields and an optional photo from the camera or the gallery. The spinner is filled from the
 * locally synced TOPIC catalog. sendTicket validates the fields and starts one AtentionTask with
 * the form values. When the image panel is showing, it also sends the bitmap stored by
 * onActivityResult as base64. postAtention gets the response and frees the task slot. fileUri is
 * the camera's output location and is kept across recreation through the saved state bundle.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterCatalogo;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.DateEnum;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.CatalogSynchronizationService;
import com.mx.pelriza.comuxpress.task.AtentionTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AtentionActivity extends BaseDrawerActivity {

	/**
	 * Request codes tell onActivityResult where the image Uri comes from: the camera writes to
	 * fileUri, while the gallery returns the Uri in the result Intent.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int LOAD_IMAGE_GALLERY_REQUEST_CODE = 0;

	private Context context;
	private Spinner spTema;
	private EditText etDescripcion;
	private EditText etEmail;
	private EditText etTelefono;
	private EditText etCelular;
	private LinearLayout imagePanel;
	private Uri fileUri;
	private Bitmap resizedbitmap;
	private AtentionTask task = null;
	/**
	 * Sent as the help ticket message by getHelpConfig.
	 */
	String name = "ATENCIÓN A CLIENTES-Crear ticket";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_atention);
		context = this;
		// The screen may be recreated while the camera is still taking the photo. Restoring the
		// fileUri saved in onSaveInstanceState lets the capture result still find the file.
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("fileUri");

		spTema = (Spinner) findViewById(R.id.spAtnTema);
		etDescripcion = (EditText) findViewById(R.id.etAtnDescripcion);
		etEmail = (EditText) findViewById(R.id.etAtnEmail);
		etTelefono = (EditText) findViewById(R.id.etAtnTelefono);
		etCelular = (EditText) findViewById(R.id.etAtnCelular);
		imagePanel = (LinearLayout) findViewById(R.id.imagePanel);
		CatalogSynchronizationService syncService = new CatalogSynchronizationService(context);
		spTema.setAdapter(new AdapterCatalogo(this, syncService.getCatalogByType(CatalogType.TOPIC)));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	public void sendTicket(View view) {
		// task stays non-null from submission until postAtention clears it, so repeated taps send
		// one ticket at a time. Invalid fields send nothing.
		if (task == null && validFields()) {
			String image64 = null;
			String fileName = null;
			// The photo goes along only while its panel is visible. ignoreImage hides the panel
			// but keeps resizedbitmap, so a dismissed picture is not sent.
			if (imagePanel.getVisibility() == View.VISIBLE) {
				image64 = UIUtils.getImageBase64(resizedbitmap);
				fileName = "evidencia.jpg";
			}
			task = new AtentionTask(context, getResources().getString(R.string.postAtention),
					etDescripcion.getText().toString(), etEmail.getText().toString(),
					etTelefono.getText().toString(), etCelular.getText().toString(),
					String.valueOf(spTema.getSelectedItemId()), image64, fileName);
			task.execute((Void[]) null);
		}
	}

	public boolean validFields() {
		TextView descripcionError = (TextView) findViewById(R.id.etAtnDescripcionError);
		TextView emailError = (TextView) findViewById(R.id.etAtnEmailError);
		TextView telefonoError = (TextView) findViewById(R.id.etAtnTelefonoError);
		TextView celularError = (TextView) findViewById(R.id.etAtnCelularError);

		// The non-short-circuit & runs all four validators, so each field shows or clears its own
		// error even after an earlier one fails.
		return UIUtils.validateNotEmptyError(etDescripcion.getText().toString(), descripcionError)
				& UIUtils.isValidEmailAddress(etEmail.getText().toString(), emailError)
				& UIUtils.validatePhoneError(etTelefono.getText().toString(), telefonoError)
				& UIUtils.validatePhoneError(etCelular.getText().toString(), celularError);
	}

	public void postAtention(ResponseMessage responseMessage) {
		// Cleared before the response is checked, so a null response still allows another attempt.
		task = null;
		if (responseMessage != null) {
			UIUtils.alertBack(context, "Atención a Clientes", responseMessage.getMessage(), this);
		}
	}

	/** Image Get Methods **/
	public void ignoreImage(View view) {
		imagePanel.setVisibility(View.GONE);
	}

	public void takePicture(View view) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d("CAMERA", "Almacenamiento externo no disponible");
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Stored before the camera launches because the capture branch of onActivityResult
			// reads this field instead of the result Intent. If no output file can be prepared,
			// the camera is not launched.
			fileUri = getOutputMediaFileUri();
			if (fileUri == null)
				return;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	public void getPictureFromGallery(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, LOAD_IMAGE_GALLERY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK) {
				Uri targetUri;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and height, e.g. a 4000x3000 photo becomes 2000x1500,
				// before UIUtils.scaleBitmap is applied.
				options.inSampleSize = 2;
				switch (requestCode) {
				case LOAD_IMAGE_GALLERY_REQUEST_CODE:
					targetUri = data.getData();
					break;
				case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
					targetUri = fileUri;
					break;
				// Any other request code leaves the panel and the stored bitmap as they were.
				default:
					return;
				}
				InputStream imagen = getContentResolver().openInputStream(targetUri);
				Bitmap bitmap = BitmapFactory.decodeStream(imagen, null, options);
				imagen.close();
				// The copy scaled with 1024 is what sendTicket encodes. The copy scaled with 250
				// only feeds the preview ImageView.
				resizedbitmap = UIUtils.scaleBitmap(bitmap, 1024);
				ImageView targetImage = (ImageView) findViewById(R.id.targetimage);
				targetImage.setImageBitmap(UIUtils.scaleBitmap(bitmap, 250));
				imagePanel.setVisibility(View.VISIBLE);
			}
		} catch (IOException e) {
			// A failed read leaves the previous image and panel state unchanged.
			e.printStackTrace();
		}
	}

	private static Uri getOutputMediaFileUri() {
		// Photos go to a TAE folder under the shared Pictures directory, which is created on first
		// use. Null tells takePicture that the folder could not be made.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TAE");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("TAE", "failed to create directory");
				return null;
			}
		}
		// The file name is IMG_ plus the current time in the DateEnum.FILE_FORMAT pattern with the
		// es-MX locale.
		String timeStamp = new SimpleDateFormat(DateEnum.FILE_FORMAT.getFormat(), new Locale("es", "MX")).format(new Date());
		return Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"));
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(true);
		helpConfig.setTicketMessage(name);
		helpConfig.setShowTutorial(true);
		helpConfig.setTutorialURL("");
		return helpConfig;
	}
}
