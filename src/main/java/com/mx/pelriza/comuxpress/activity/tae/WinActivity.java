/*
 * Collects a referral contact form (name, two surnames, phone with area code, email, mobile and
 * message), validates it, and sends it to the REST service in a background task together with the
 * session NIP. win100App is the entry point: it starts a Win task only when no task is running and
 * every field passes validation, and the win field serves as the in-flight guard that
 * onPostExecute clears. Win reads the form's EditText fields directly and stores either the
 * response or a RestException. When it finishes, it shows either the error text or a success
 * alert. Back navigation returns to the grid menu instead of the previous screen.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.GridMenuPS;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

public class WinActivity extends BaseDrawerActivity
{
    private static final String TAG = GridMenuPS.class.getSimpleName();
    private Context context;
    private EditText editnombre;
    private EditText editapellidoP;
    private EditText editapellidoM;
    private EditText editTelefonoLada;
    private EditText edittelefono;
    private EditText editemail;
    private EditText editmovil;
    private EditText editmensaje;
    /**
     * Non-null while a send is in flight; win100App refuses to start another until onPostExecute
     * resets it to null.
     */
    private Win win = null;
    /**
     * Passed to each new Win; it stays null unless setMethod is called first.
     */
    private String method;
    /**
     * Used as the ticket message in the help drawer configuration.
     */
    String name = "GANA100";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.inflateNewLayout(R.layout.activity_win_100);
        context = this;

        editnombre = (EditText) findViewById(R.id.editTextRecomiendaNombre);
        editapellidoP = (EditText)  findViewById(R.id.editTextRecomiendaApellidoP);
        editapellidoM = (EditText)  findViewById(R.id.editTextRecomiendaApellidoM);
        editTelefonoLada = (EditText)  findViewById(R.id.editTextRecomiendaLadaTelefono);
        edittelefono = (EditText)  findViewById(R.id.editTextRecomiendaTelefono);
        editemail = (EditText)  findViewById(R.id.editTextRecomiendaMail);
        editmovil = (EditText)  findViewById(R.id.editTextRecomiendaMovil);
        editmensaje = (EditText)  findViewById(R.id.editTextRecomiendaMensaje);
    }


    @Override
    public void onBackPressed()
    {
        Intent in = new Intent(this, Grid_Menu.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing Grid_Menu on the back stack and removes the
        // activities above it rather than stacking a new copy; finish then closes this screen.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
        finish();
    }

    public void win100App(View view)
    {
        // validFields runs only when no task is pending, so a repeated tap during a send neither
        // re-validates nor sends twice.
        if(win == null && validFields())
        {
            win = new Win(context, method);
            win.execute((Void[]) null);
        }
    }

    /**
     * Holds the outcome in rm or error; doInBackground sets exactly one of them unless sendWin
     * returns null without throwing, in which case both stay null and onPostExecute shows nothing.
     */
    public class Win extends BackAsyncTask
    {
        RestException error;
        /**
         * Separate from the value passed to the superclass constructor; getMethod returns only
         * what setMethod stored here.
         */
        private String method;
        ResponseMessage rm;

        public Win(Context context, String method) {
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
            try
            {
                InternalStorageService iss = InternalStorageService.getInstance();
                RestService rest = new RestService();

                // Area code and number are concatenated without a separator, e.g. "222" and
                // "1234567" become "2221234567"; the NIP comes from the stored session data.
                rm = rest.sendWin(context,
                        iss.getSessionData().getNip(),
                        editnombre.getText().toString(),
                        editapellidoP.getText().toString(),
                        editapellidoM.getText().toString(),
                        editTelefonoLada.getText().toString()+edittelefono.getText().toString() ,
                        editemail.getText().toString(),
                        editmovil.getText().toString(),
                        editmensaje.getText().toString());

                return rm;
            } catch (RestException re)
            {
                re.printStackTrace();
                error = re;
            } catch (Exception e)
            {
                e.printStackTrace();
                error = new RestException("Servicio no disponible, por favor intente mas tarde");
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // pd is inherited from BackAsyncTask; it is non-cancelable and indeterminate, so the
            // user waits for the send to finish.
            pd = new ProgressDialog(context);
            pd.setMessage("Cargando.");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Cleared before any alert so the form can be submitted again after this result.
            win = null;
            pdDismiss();

            // The error takes precedence; the success alert appears only when rm is set and no
            // error was recorded.
            if (error != null) {
                UIUtils.alert(context, "¡Advertencia!", error.getMessageError());
            } else if (rm != null) {
                // The cast holds because context is this WinActivity, as assigned in onCreate.
                WinActivity activity = (WinActivity)context;
                String mensaje = "Se envio la invitación con éxito";

                UIUtils.alertBack(context, "Notificación", mensaje, activity);
            }
        }
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }


    public boolean validFields()
    {
        boolean valid = true;

        TextView editNombreError = (TextView) findViewById(R.id.editTextErrorNombre);
        TextView editApellidoPError = (TextView) findViewById(R.id.editTextErrorApellidoP);
        TextView editApellidoMError = (TextView) findViewById(R.id.editTextErrorApellidoM);
        TextView editEmailError = (TextView) findViewById(R.id.editTextErrorEmail);
        TextView editMensajeError = (TextView) findViewById(R.id.editTextErrorMensaje);
        TextView editTelefonoError = (TextView) findViewById(R.id.editTextErrorTelefono);
        TextView tvErrorMovil = (TextView) findViewById(R.id.tvErrorMovil);

        // Non-short-circuit & runs every validator, so each error TextView is updated in one pass;
        // with && the first failure would leave later fields unchecked and their error labels
        // unchanged.
        valid = UIUtils.isValidName(editnombre.getText().toString(), editNombreError) &
                UIUtils.isValidName(editapellidoP.getText().toString(), editApellidoPError) &
                UIUtils.isValidName(editapellidoM.getText().toString(), editApellidoMError) &
                UIUtils.isValidEmailAddress(editemail.getText().toString(), editEmailError) &
                UIUtils.validateNotEmptyError(editmensaje.getText().toString(), editMensajeError) &
                UIUtils.validateNotEmptyError(edittelefono.getText().toString(), editTelefonoError)&
                UIUtils.validatePhoneError(editmovil.getText().toString(), tvErrorMovil);

        return valid;

    }

    @Override
    public ConfigBaseDrawer getHelpConfig() {
        ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
        helpConfig.setShowHelp(true);
        helpConfig.setTicketMessage(name);
        helpConfig.setShowTutorial(true);
        helpConfig.setTutorialURL("android/gana_cien.mp4");
        return helpConfig;
    }
}
