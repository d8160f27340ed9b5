package com.mx.pelriza.comuxpress.activity.tae.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.Direccion;
import com.mx.pelriza.comuxpress.model.MenuItem;
import com.mx.pelriza.comuxpress.model.Perfil;
import com.mx.pelriza.comuxpress.task.ActualizarPerfilTask;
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

/**
 * Shows the user's general profile data and lets the profile photo be replaced from the camera or
 * the gallery. The new photo is uploaded as Base64.
 */
public class GeneralDataFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = Grid_Menu.class.getSimpleName();
    private TextView tvNombre;
    private TextView tvEmail;
    private TextView tvFechaNacimiento;
    private TextView tvOcupacion;
    private TextView tvDireccion;
    private TextView tvMovil;
    private BackAsyncTask backtask;
    private ImageView ivPerfil;
    private final static int LOAD_IMAGE_GALLERY_REQUEST_CODE = 0;
    private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private Uri fileUri;
    private Bitmap resizedbitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as backtask and resizedbitmap across
        // configuration changes. fileUri is also restored from the bundle because the camera app
        // writes to it while this screen may be recreated.
        setRetainInstance(true);
        if (savedInstanceState != null)
            fileUri = savedInstanceState.getParcelable("fileUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, onActivityResult could not find the file the camera wrote after the
        // activity is recreated.
        outState.putParcelable("fileUri", fileUri);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_data_fragment, container, false);

        ivPerfil = (ImageView) view.findViewById(R.id.profileImage);

        tvNombre = (TextView) view.findViewById(R.id.tvGeneralDataNombre);
        tvMovil = (TextView) view.findViewById(R.id.cel);
        tvEmail = (TextView) view.findViewById(R.id.email);
        tvFechaNacimiento = (TextView) view.findViewById(R.id.nacimiento);
        tvOcupacion = (TextView) view.findViewById(R.id.ocupacion);
        tvDireccion = (TextView) view.findViewById(R.id.direccion);

        ivPerfil.setOnClickListener(this);

        //Para poder subrayar el nombre
        tvNombre.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        return view;
    }

    public void update(Perfil perfil, Direccion direccion) {
        // Clearing backtask lets doExecuteTask start the next upload. While it is non-null, new
        // tasks are dropped.
        backtask = null;

        tvNombre.setText(perfil.getNombre() + " " + perfil.getApePaterno() + " " + perfil.getApeMaterno());
        String homePhone = perfil.getTelefono() != null ? perfil.getTelefono() : "";
        String celPhone = perfil.getMovil() != null ? perfil.getMovil() : "";
        // With home "1234" and mobile "5678" this shows "1234 / 5678". With only one number it
        // shows that one alone, and with neither it shows an empty string.
        homePhone = !homePhone.equals("") && !celPhone.equals("") ? homePhone + " / " + celPhone : homePhone + celPhone;
        tvMovil.setText(homePhone);
        tvEmail.setText(perfil.getEmail());
        tvFechaNacimiento.setText(perfil.getFechaNacimiento());
        tvOcupacion.setText(perfil.getOcupacion());
        tvDireccion.setText(direccion == null ? "" : direccion.getDireccon());
        if (perfil.getFoto() != null) {
            Bitmap bitmap = UIUtils.decodeImage64(perfil.getFoto());
            // The display copy is limited to 250 px on each side. Uploads use 300.
            Drawable drawable = new BitmapDrawable(getResources(), scaleBitmap(bitmap, 250));
            ivPerfil.setImageDrawable(drawable);
            ((BaseDrawerActivity) getActivity()).updateImages(perfil.getFoto());
        }
    }

    /**
     * Si la imagen de perfil es presionada entonces se mostrara un dialogo con las opciones de hacer una foto desde la camara
     * o abrir una imagen que este almacenada en galeria
     */
    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        if (ivPerfil.getId() == v.getId()) {
            // The dialog positions follow getList order, which ImagenDialogListener relies on.
            UIUtils.showSelectableItemList(getActivity(), "Cambiar Imagen de Perfil", getList(), new ImagenDialogListener());
        }
    }

    /**
     * Method used to create MenuItem list
     *
     * @return List MenuItem
     */
    private List<MenuItem> getList() {
        // The order is fixed: index 0 is camera and index 1 is gallery, matching
        // ImagenDialogListener. Reorder both together.
        List<MenuItem> list = new ArrayList<MenuItem>();

        MenuItem camaraItem = new MenuItem("Cámara", R.drawable.camara, null);
        list.add(camaraItem);

        MenuItem galeriaItem = new MenuItem("Galería", R.drawable.galeria, null);
        list.add(galeriaItem);

        return list;
    }

    /**
     * Dialog used to show Options
     */
    class ImagenDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int selected) {
            // Any other position is ignored.
            switch (selected) {
                case 0:
                    takePicture();
                    break;
                case 1:
                    getPictureFromGallery();
                    break;
            }
        }
    }

	/*
     * METODOS DE CAPTURA
	 */

    /**
     * Create a file Uri for saving an image
     */
    private static Uri getOutputMediaFileUri() {
        // Returns null when the directory is missing and cannot be created, so callers must check
        // for null before use.
        File mediaFile;
        Uri uriToReturn = null;
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "TAE");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("TAE", "failed to create directory");
        } else {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("es", "MX")).format(new Date());
            // Names are unique only to the second. Two captures within one second get the same
            // path.
            String namePath = mediaStorageDir.getPath() + File.separator + "IMG_"
                    + timeStamp + ".jpg";
            Log.d("Camera", namePath);

            mediaFile = new File(namePath);
            uriToReturn = Uri.fromFile(mediaFile);
        }

        return uriToReturn;
    }

    /**
     * Method used to open default Camera app in device
     */
    public void takePicture() {
        String state = Environment.getExternalStorageState();
        // The capture target lives in public external storage, so without mounted media nothing is
        // launched and only a log line is written.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("CAMERA", "Almacenamiento externo no disponible");
        } else {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = getOutputMediaFileUri(); // create a file to save the image
            // Aborts silently if no output file could be prepared.
            if (fileUri == null)
                return;
            // With EXTRA_OUTPUT the camera writes the full image to fileUri. The result is
            // therefore read from fileUri, not from the returned Intent.
            it.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
            startActivityForResult(it, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Method used to open Default Gallery app in devices
     */
    public void getPictureFromGallery() {
        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(it, LOAD_IMAGE_GALLERY_REQUEST_CODE);
    }


    /**
     * Escala la imagen en caso de ser muy grande
     *
     * @param bmOriginal
     * @param max
     */
    public static Bitmap scaleBitmap(Bitmap bmOriginal, int max) {
        //RESIZE IMAGE IF BIGGER THAN

        int height = bmOriginal.getHeight();
        int width = bmOriginal.getWidth();

        Bitmap resizedbitmap = bmOriginal;

        // Height is fitted first, then width, keeping the aspect ratio. For example, 500x1000 with
        // max 250 becomes 125x250. 400x200 skips this step and becomes 250x125 below. Sizes are
        // truncated by the int cast. A bitmap already within max is returned unchanged.
        if (height > max) {
            float factor = max / (float) height;
            int bmWidth = (int) (width * factor);
            resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, bmWidth, max, true);
        }
        if (resizedbitmap.getWidth() > max) {
            float factor = max / (float) resizedbitmap.getWidth();
            int bmHeight = (int) (resizedbitmap.getHeight() * factor);
            resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, max, bmHeight, true);
        }

        return resizedbitmap;
    }

    /**
     * This method is used to save the photo to Gallery used in the app
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Método usado para obtener el resultado de alguna actividad en este caso camara o galeria
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, a quarter of the pixels, before
                // scaleBitmap, to reduce memory use.
                options.inSampleSize = 2;
                options.inPurgeable = true;

                Bitmap out = null;
                InputStream imagen;
                switch (requestCode) {
                    case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                        // The camera result is read from the file requested in takePicture, which
                        // depends on fileUri surviving recreation.
                        imagen = getActivity().getContentResolver().openInputStream(fileUri);
                        out = BitmapFactory.decodeStream(imagen, null, options);
                        resizedbitmap = scaleBitmap(out, 300);
                        break;
                    case LOAD_IMAGE_GALLERY_REQUEST_CODE:
                        // The gallery returns the chosen content Uri in the result Intent.
                        Uri targetUri = data.getData();
                        imagen = getActivity().getContentResolver().openInputStream(targetUri);
                        out = BitmapFactory.decodeStream(imagen, null, options);
                        resizedbitmap = scaleBitmap(out, 300);
                        break;
                    default:
                        // Unknown request codes return here, so imagen is always assigned when
                        // close is reached.
                        return;
                }
                imagen.close();

                // The upload is skipped if another task is still pending.
                doExecuteTask(new ActualizarPerfilTask(getActivity(), "perfil.jpg", getImageBase64(),
                        "foto", getResources().getString(R.string.postActualizaPerfil)));
                // Only camera shots are new files. Gallery picks already come from MediaStore.
                if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
                    galleryAddPic(); // add to gallery
            }

        } catch (IOException e) {
            // A read failure only logs. No upload is started.
            e.printStackTrace();
        }
    }

    /**
     * Method used to convert Image to Base64 String
     *
     * @return String Image
     */
    private String getImageBase64() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resizedbitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // URL_SAFE replaces '+' and '/' with '-' and '_'. Without NO_WRAP the output also contains
        // line breaks, which the receiver must accept.
        return Base64.encodeToString(baos.toByteArray(), Base64.URL_SAFE);
    }

    /**
     * Task used to actualize personal data
     *
     * @param task
     */
    private void doExecuteTask(BackAsyncTask task) {
        // Only one task runs at a time. backtask is reset in update.
        if (this.backtask == null) {
            this.backtask = task;
            this.backtask.execute((Void[]) null);
        }
    }
}
