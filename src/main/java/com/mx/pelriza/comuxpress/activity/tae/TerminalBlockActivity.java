/*
 * Lists the user's terminals and blocks one after a security key is entered. onCreate starts
 * TerminalTask, whose result arrives in postTerminal and becomes the adapter's list. A tap opens a
 * dialog with a text field; accepting with non-empty text starts TerminalBlocktask with the tapped
 * IMEI and position. That task reports back by reflection to the activity method named by its
 * method string, with a (String, int) signature that postBlockTerminal matches, and that method
 * removes the row. blockTask stays non-null while a block is in progress, so further taps open no
 * dialog.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterTerminal;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Device;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.service.impl.RestService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.TerminalTask;
import com.mx.pelriza.comuxpress.utils.ExpandableHeightListView;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TerminalBlockActivity extends BaseDrawerActivity {

    private static final String TAG = Grid_Menu.class.getSimpleName();

    private ExpandableHeightListView listView;
    private TerminalTask terminalTask  = null;
    private Context context;
    private AdapterTerminal myAdapter;
    private List<Device> listTerminal = new ArrayList<Device>();
    /**
     * Set when a block request starts and cleared in postBlockTerminal; the click listener checks
     * it so only one request runs at a time.
     */
    TerminalBlocktask blockTask;
    private TextView tvListaVacia;
    String name="BLOQUEAR TERMINAL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.inflateNewLayout(R.layout.activity_terminal_block);

            context = this;

            listView= (ExpandableHeightListView)findViewById(R.id.layout_listTerminals);
            tvListaVacia = (TextView) findViewById(R.id.tvListaTerminalesVacia);
            terminalTask= new TerminalTask(context,getResources().getString(R.string.postTerminal));
            terminalTask.execute();
            // Expansion and the empty view are set before any adapter exists, so the empty text
            // shows until postTerminal installs one.
            listView.setExpanded(true);
            listView.setEmptyView(tvListaVacia);
            // Click para bloquear terminal
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                    // position is captured at the tap and used again on accept, first to pick the
                    // IMEI and later as the row to remove.
                    if (blockTask == null) {
                        LayoutInflater inflater = getLayoutInflater();
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_edittext_view, null);
                        final EditText et=(EditText)layout.findViewById(R.id.etAlert);
                        et.setTypeface(Typeface.DEFAULT);
                        UIUtils.alertWithListener(TerminalBlockActivity.this,
                                true,
                                true,
                                "Si deseas bloquear la terminal introduce tu clave de seguridad y da click en aceptar",
                                "Imei: "+listTerminal.get(position).getImei(),
                                layout,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listTerminal.size()==0){
                                            onBackPressed();
                                        }
                                        // An empty key starts no request.
                                        if(!et.getText().toString().equals("")){
                                        blockTask = new TerminalBlocktask(context,
                                                getResources().getString(R.string.postBlockTerminal),
                                                listTerminal.get(position).getImei(),position, et.getText().toString());
                                        blockTask.execute((Void[]) null);}
                                    }
                                }
                        );
                    }
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    //Metodo invocado por la task para llenar la lista con las terminales
    public void postTerminal(List<Device> lista){
        // A null or empty result sets no adapter, so the empty view stays. Otherwise the field is
        // pointed at the new list, which the click handler reads at click time.
        if(lista!=null && lista.size()!=0){
            listTerminal=lista;
            myAdapter = new AdapterTerminal(context,listTerminal);
            listView.setAdapter(myAdapter);
        }
    }

    //Metodo invocado por la task para validar el bloqueo de una terminal
    public void postBlockTerminal(String confblock, int position){
        // Cleared first so another terminal can be blocked even when the call failed and confblock
        // is null.
        blockTask=null;
        if(confblock!=null){
            // Removes by the index from the tap; the adapter wraps this same list, so
            // notifyDataSetChanged is enough to redraw.
            listTerminal.remove(position); // remuevo la terminal bloqueada de la lista de terminales
            myAdapter.notifyDataSetChanged();
            UIUtils.alert(this,"¡Advertencia!",confblock);
        }
    }

    /**
     * A non-static inner class, so doInBackground can read the activity's context field.
     */
    public class TerminalBlocktask extends BackAsyncTask {

        private String terminalImei;
        private int position;
        private String clave;
        private String confblock;
        private RestException error;

        public TerminalBlocktask(Context context, String method, String terminalImei, int position, String clave) {
            super(context, method);
            this.terminalImei = terminalImei;
            this.position = position;
            this.clave = clave;
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                InternalStorageService iss = InternalStorageService.getInstance();
                RestService rs = new RestService();
                // The request carries the NIP from the stored session data, the terminal's IMEI
                // and the key typed in the dialog.
                confblock = rs.blockTerminal(TerminalBlockActivity.this.context,iss.getSessionData().getNip(),terminalImei,clave);
                return confblock;
            }catch (RestException re){
                error=re;
            }catch (Exception e){
                error=new RestException("Servicio no disponible, por favor intente mas tarde");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            pdDismiss();
            // After the error alert the callback still runs with a null result, which
            // postBlockTerminal handles by only resetting blockTask.
            if(error!=null){
                UIUtils.alert(getContext(), "¡Advertencia!", error.getMessageError());
            }String confblock = (String) result;
                try {
                    Context context = getContext();
                    // Looks up a public method on the context's class by the name given to the
                    // constructor, taking a String and an int. A missing method or a failing call
                    // is printed and otherwise ignored.
                    Method methodReflection = getContext().getClass().getMethod(getMethod(),String.class,int.class);
                    methodReflection.invoke(context, confblock, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    @Override
    public ConfigBaseDrawer getHelpConfig(){
        ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
        helpConfig.setShowHelp(true);
        helpConfig.setTicketMessage(name);
        helpConfig.setShowTutorial(true);
        helpConfig.setTutorialURL("");
        return helpConfig;
    }
}
