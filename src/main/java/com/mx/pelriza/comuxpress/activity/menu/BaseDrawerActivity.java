/*
 * Base for screens that live inside a navigation drawer. onCreate builds the drawer list from the
 * subclass's getHelpConfig and fills the header with the session's mood and profile picture;
 * subclasses then place their own layout into the content frame through inflateNewLayout. Drawer
 * clicks dispatch by item name: help runs HelpTask, which sends a help request and returns the
 * reply by reflection to postAyuda; tutorial opens VideoActivity; exit asks for confirmation and
 * returns to the login screen. Session data comes from the shared InternalStorageService
 * singleton.
 */
package com.mx.pelriza.comuxpress.activity.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.MainActivity;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterMood;
import com.mx.pelriza.comuxpress.activity.tae.VideoActivity;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.NavDrawerItem;
import com.mx.pelriza.comuxpress.service.impl.CatalogSynchronizationService;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.ApplicationConstants;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Actividad base con el menu lateral: imagen de perfil, estado de animo, ayuda, tutorial y salir
 */
public abstract class BaseDrawerActivity extends ActionBarActivity {

    /**
     * These labels are both shown in the drawer and compared in selectItem; any item matching
     * neither AYUDA nor TUTORIAL is handled as exit.
     */
    private static final String AYUDA = "Ayuda";
    private static final String TUTORIAL = "Tutorial";
    private static final String SALIR = "Salir";
    //tema "Otro" del catalogo TOPIC
    private static final int TEMA_AYUDA = 7;

    protected InternalStorageService iss = InternalStorageService.getInstance();
    protected ImageView imagePerfil;
    private DrawerLayout drawerLayout;
    private FrameLayout contentFrame;
    private TextView tvMood;
    private ImageView ivMood;
    /**
     * Non-null while a help request runs; postAyuda resets it, so taps in the meantime start
     * nothing.
     */
    private BackAsyncTask helpTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
        imagePerfil = (ImageView) findViewById(R.id.ivDrawerPerfil);
        tvMood = (TextView) findViewById(R.id.tvDrawerMood);
        ivMood = (ImageView) findViewById(R.id.ivDrawerMood);

        final List<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
        // getHelpConfig is called here, inside the subclass's super.onCreate call, so it can rely
        // only on state a subclass sets in field initializers or before that call.
        if (getHelpConfig().isShowHelp())
            items.add(getItem(AYUDA, android.R.drawable.ic_menu_help));
        if (getHelpConfig().isShowTutorial())
            items.add(getItem(TUTORIAL, android.R.drawable.ic_media_play));
        // Exit is always present and always last; with both options on, the order is help,
        // tutorial, exit.
        items.add(getItem(SALIR, android.R.drawable.ic_lock_power_off));
        ListView drawerList = (ListView) findViewById(R.id.lvDrawer);
        drawerList.setAdapter(new AdapterMood(this, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                drawerLayout.closeDrawers();
                // The final items list is captured so the clicked position maps back to a name.
                selectItem(items.get(position).getName());
            }
        });
        updateHeader();
    }

    /**
     * Pone el layout de la pantalla hija en el area de contenido del menu lateral
     */
    public void inflateNewLayout(int layoutResId) {
        // contentFrame is assigned in onCreate, so subclasses must call super.onCreate before
        // this. The layout is attached as a child of the frame.
        getLayoutInflater().inflate(layoutResId, contentFrame, true);
    }

    public abstract ConfigBaseDrawer getHelpConfig();

    private NavDrawerItem getItem(String name, int image) {
        NavDrawerItem item = new NavDrawerItem();
        item.setName(name);
        item.setImage(getResources().getDrawable(image));
        return item;
    }

    private void selectItem(String name) {
        if (name.equals(AYUDA)) {
            if (helpTask == null) {
                helpTask = new HelpTask(this, getResources().getString(R.string.postAyuda));
                helpTask.execute((Void[]) null);
            }
        } else if (name.equals(TUTORIAL)) {
            Intent intent = new Intent(this, VideoActivity.class);
            // The subclass's tutorial path is appended to the base; an empty path, as
            // ClientDataActivity gives, leaves just the base.
            intent.putExtra(ApplicationConstants.PARAM_WEB_CONTENT, ApplicationConstants.BASE_TUTORIAL + getHelpConfig().getTutorialURL());
            intent.putExtra(ApplicationConstants.LAST_MESSAGE, true);
            startActivity(intent);
        } else {
            confirmExit();
        }
    }

    /**
     * Muestra en el encabezado el estado de animo y la imagen de perfil de la sesion
     */
    private void updateHeader() {
        // The stored mood is a numeric string parsed into a Catalogo id, and indexOf finds the
        // entry through Catalogo.equals. That same position also picks the image from
        // array_images_mood, so the MOOD catalog order and the image array must line up.
        if (iss.getSessionData().getEstadoAnimo() != null) {
            List<Catalogo> catalogo = new CatalogSynchronizationService(this).getCatalogByType(CatalogType.MOOD);
            TypedArray arrayImages = getResources().obtainTypedArray(R.array.array_images_mood);
            Catalogo cat = new Catalogo();
            cat.setId(Integer.valueOf(iss.getSessionData().getEstadoAnimo()));
            int pos = catalogo.indexOf(cat);
            changeMood(catalogo.get(pos).getDescripcion(), arrayImages.getDrawable(pos));
            // The TypedArray is recycled only after the drawable has been read from it.
            arrayImages.recycle();
        }
        if (iss.getSessionData().getImageProfile() != null) {
            imagePerfil.setImageBitmap(iss.getSessionData().getImageProfile());
        }
    }

    public void changeMood(String mood, Drawable image) {
        tvMood.setText(mood);
        ivMood.setImageDrawable(image);
    }

    public void updateImages(String image64) {
        Bitmap bitmap = UIUtils.decodeImage64(image64);
        // The decoded bitmap, even when null, replaces the session image so every drawer screen
        // shows the same picture; a null bitmap falls back to the default perfil drawable.
        iss.getSessionData().setImageProfile(bitmap);
        if (bitmap != null) {
            imagePerfil.setImageBitmap(bitmap);
        } else {
            imagePerfil.setImageResource(R.drawable.perfil);
        }
    }

    public void postAyuda(String response) {
        helpTask = null;
        if (response != null) {
            UIUtils.alert(this, AYUDA, response);
        }
    }

    @SuppressLint("InlinedApi")
    public void exitApp(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes the screens above an existing MainActivity and
        // delivers this intent to it through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    public void confirmExit() {
        UIUtils.alertWithListener(this, true, true, "¡Advertencia!", "¿Seguro que desea salir de la aplicación?", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The view argument is not read by exitApp, so null is passed.
                        exitApp(null);
                    }
                });
    }

    class HelpTask extends BackAsyncTask {
        private RestException error;

        public HelpTask(Context context, String method) {
            super(context, method);
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                RestService rs = new RestService();
                // The ticket text comes from the subclass config and TEMA_AYUDA fixes the topic;
                // the returned string is what postAyuda shows.
                return rs.solicitarAyuda(getContext(), getHelpConfig().getTicketMessage(), TEMA_AYUDA, iss.getSessionData().getNip());
            } catch (RestException re) {
                error = re;
            } catch (Exception e) {
                error = new RestException("Servicio no disponible, por favor intente mas tarde");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Errors are alerted, and postAyuda is still invoked with the null result so helpTask
            // is cleared.
            pdDismiss();
            if (error != null) {
                UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
            }
            try {
                // Looks up a public method taking one String, named by the string given at
                // construction; if the lookup or call throws, the trace is only printed and
                // helpTask stays set.
                Method methodReflection = getContext().getClass().getMethod(getMethod(), new Class[]{String.class});
                methodReflection.invoke(getContext(), result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
