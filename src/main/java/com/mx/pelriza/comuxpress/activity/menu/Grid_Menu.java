/*
 * Builds the app's home screen: a grid of twenty tiles, each turning a tap into one account
 * action. A tap reaches getActivity as a position, which is checked against the session role and
 * then either starts an activity, opens a sub-choice dialog or runs one BackAsyncTask through
 * doExecuteTask. Each task gets a string resource named like one of the public post... methods
 * here, and those methods turn the result into an alert or a new activity. The backtask field is
 * the shared gate: doExecuteTask runs a task only while it is null, and every post... method
 * clears it. onResume refreshes the unread-message badge on messageItem and shows any pending
 * "Aviso" notice.
 */
package com.mx.pelriza.comuxpress.activity.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.mx.pelriza.comuxpress.MainActivity;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.tae.AtentionActivity;
import com.mx.pelriza.comuxpress.activity.tae.AtentionDetailActivity;
import com.mx.pelriza.comuxpress.activity.tae.AtentionListActivity;
import com.mx.pelriza.comuxpress.activity.tae.BillingDataActivity;
import com.mx.pelriza.comuxpress.activity.tae.CashierListActivity;
import com.mx.pelriza.comuxpress.activity.tae.ChangePassword;
import com.mx.pelriza.comuxpress.activity.tae.ClientDataActivity;
import com.mx.pelriza.comuxpress.activity.tae.ClientDataListActivity;
import com.mx.pelriza.comuxpress.activity.tae.ContactActivity;
import com.mx.pelriza.comuxpress.activity.tae.CreateCashierActivity;
import com.mx.pelriza.comuxpress.activity.tae.CreditActivity;
import com.mx.pelriza.comuxpress.activity.tae.DepositActivity;
import com.mx.pelriza.comuxpress.activity.tae.DepositListActivity;
import com.mx.pelriza.comuxpress.activity.tae.DevicesListActivity;
import com.mx.pelriza.comuxpress.activity.tae.ReloadActivity;
import com.mx.pelriza.comuxpress.activity.tae.ReloadListActivity;
import com.mx.pelriza.comuxpress.activity.tae.ReturnBalanceActivity;
import com.mx.pelriza.comuxpress.activity.tae.StatementAccountListActivity;
import com.mx.pelriza.comuxpress.activity.tae.TerminalBlockActivity;
import com.mx.pelriza.comuxpress.activity.tae.TransferencesActivity;
import com.mx.pelriza.comuxpress.activity.tae.UnreadMessagesActivity;
import com.mx.pelriza.comuxpress.activity.tae.VideoActivity;
import com.mx.pelriza.comuxpress.activity.tae.WinActivity;
import com.mx.pelriza.comuxpress.activity.tae.profile.ProfilePagerActivity;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.Bank;
import com.mx.pelriza.comuxpress.model.BillingData;
import com.mx.pelriza.comuxpress.model.Carrier;
import com.mx.pelriza.comuxpress.model.Cashier;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Client;
import com.mx.pelriza.comuxpress.model.ClientData;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.DateEnum;
import com.mx.pelriza.comuxpress.model.Deposit;
import com.mx.pelriza.comuxpress.model.MenuItem;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.model.Rol;
import com.mx.pelriza.comuxpress.model.StatementAccount;
import com.mx.pelriza.comuxpress.model.Ticket;
import com.mx.pelriza.comuxpress.service.impl.CatalogSynchronizationService;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.BalanceInquiryTask;
import com.mx.pelriza.comuxpress.task.BankAccountInformationTask;
import com.mx.pelriza.comuxpress.task.BanksTask;
import com.mx.pelriza.comuxpress.task.BillingDataTask;
import com.mx.pelriza.comuxpress.task.CarrierTask;
import com.mx.pelriza.comuxpress.task.CashiersTask;
import com.mx.pelriza.comuxpress.task.ClientListTask;
import com.mx.pelriza.comuxpress.task.ConsDepositTask;
import com.mx.pelriza.comuxpress.task.RecycleNipClaveTask;
import com.mx.pelriza.comuxpress.task.RequestNipClaveTask;
import com.mx.pelriza.comuxpress.task.StatementAccounTask;
import com.mx.pelriza.comuxpress.task.TransferencesTask;
import com.mx.pelriza.comuxpress.task.UnreadMessageCountTask;
import com.mx.pelriza.comuxpress.utils.ExpandableHeightGridView;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Grid_Menu extends BaseDrawerActivity{

    /**
     * Plays a notice video over the grid when the "Aviso" extra holds an http URL; hidden
     * otherwise.
     */
    private VideoView videoView;
    /**
     * Shown together with videoView; its click hides both and stops playback.
     */
    private ImageButton closeButton;
    /**
     * The one background task in flight, or null when none is. doExecuteTask refuses new work
     * while it is set, so every post... callback must reset it to null or the task-backed tiles
     * stop responding.
     */
    private BackAsyncTask backtask;
    /**
     * Kept so postCountMessageQuery can call notifyDataSetChanged after changing a tile's counter.
     */
    private Adapter_Menu menuAdapter;
    /**
     * The same MenuItem object that sits in the adapter's list at index 3, so setting its counter
     * changes that tile directly without looking it up.
     */
    private MenuItem messageItem;
    private static final String TAG = Grid_Menu.class.getSimpleName();
	 
    /**
     * Back does not finish the screen directly; it asks for confirmation first, and confirming
     * sends the user to MainActivity over a cleared task.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The grid layout is inflated through the base class, so views are looked up only after
		// this call.
		super.inflateNewLayout(R.layout.grid_menu);
        videoView=(VideoView) findViewById(R.id.videoView);
        closeButton=(ImageButton) findViewById(R.id.close);
        // Closing the video hides both views and calls stopPlayback, so audio does not keep
        // running behind the grid.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                videoView.stopPlayback();
            }
        });
		ExpandableHeightGridView gridView = (ExpandableHeightGridView) findViewById(R.id.layout_Menu);
		// The adapter gets the list from getModel, and its indices are the positions that
		// getActivity switches on.
		menuAdapter=new Adapter_Menu(this, getModel());
		gridView.setAdapter(menuAdapter);
		// Expanded mode is set on the custom ExpandableHeightGridView so every tile is laid out in
		// full.
		gridView.setExpanded(true);	
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{	@Override
		public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
			{ 
				// The clicked position goes straight to getActivity, so the list order in getModel
				// is what gives each tile its action.
				getActivity(position);
			}
		});
	}   

    /**
     * Order here is a contract: tile i runs case i in getActivity and positions run 0 to 19.
     * Inserting or moving an item shifts every later action, for example putting a tile before
     * "Consultar Saldo" would make the new tile trigger the balance query.
     */
    private List<MenuItem> getModel() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        list.add(get("Mi Perfíl", R.drawable.perfil, R.drawable.backitem_shape));
        list.add(get("Consultar Saldo", R.drawable.saldo, R.drawable.backitem_shape));
        list.add(get("Recargas electrónicas", R.drawable.recargas, R.drawable.backitem_shape));
        // The message tile is kept in messageItem before being added, so the unread counter can be
        // updated on this exact object.
        messageItem=get("Consulta Mensajes", R.drawable.mensajes, R.drawable.backitem_shape);
        list.add(messageItem);
        list.add(get("Pago de Servicios ", R.drawable.pagoservicios, R.drawable.backitem_shape));
        list.add(get("Facturación", R.drawable.facturacion, R.drawable.backitem_shape));
        list.add(get("Cajeros", R.drawable.cajeros, R.drawable.backitem_shape));
        list.add(get("Clientes", R.drawable.clientes, R.drawable.backitem_shape));
        list.add(get("Atención a Clientes", R.drawable.atencionclientes, R.drawable.backitem_shape));
        list.add(get("Transferencias", R.drawable.transferenciadesaldos, R.drawable.backitem_shape));
        list.add(get("Depósitos", R.drawable.depositos, R.drawable.backitem_shape));
        list.add(get("Estado de Cuenta", R.drawable.estadosdecuenta, R.drawable.backitem_shape));
        list.add(get("Contraseña", R.drawable.contrasenia, R.drawable.backitem_shape));
        list.add(get("Solicita tu Clave", R.drawable.clavedeseguridad, R.drawable.backitem_shape));
        list.add(get("Solicita tu Nip", R.drawable.solicitanip, R.drawable.backitem_shape));
        list.add(get("Administración", R.drawable.engrane, R.drawable.backitem_shape));
        list.add(get("Ifai", R.drawable.ifai, R.drawable.backitem_shape));
        list.add(get("Contacto", R.drawable.contacto, R.drawable.backitem_shape));
        list.add(get("Invitar Amigo", R.drawable.invitaamigo, R.drawable.backitem_shape));
        list.add(get("Crédito", R.drawable.credito, R.drawable.backitem_shape));
        return list;
    }

    /**
     * Every tile is built the same way; the third argument is the background drawable passed as
     * the colour source.
     */
    private MenuItem get(String label, int imageSource, int colorSource) {
        return new MenuItem(label, imageSource, colorSource);
    }

    /**
     * Turns a grid position into an action. Role checks use the session data read at tap time, so
     * a role change is picked up on the next tap. Task-backed cases go through doExecuteTask, so a
     * tap while another task runs is dropped silently.
     */
    public void getActivity(int position) {
    	InternalStorageService iss = InternalStorageService.getInstance();
        // type is read once here and used by cases 9 and 15; the other cases ask the session
        // again.
        Rol type = iss.getSessionData().getRol();
    	switch (position) {
		case 0: { 
            Intent intent = new Intent(this,ProfilePagerActivity.class);
            startActivity(intent);
			break;
		}
		case 1: {
            // Balance query; the result arrives in postTaskSaldo, whose name matches this string
            // resource.
            doExecuteTask(new BalanceInquiryTask(this,getResources().getString(R.string.postTaskSaldo)));
			break;
		}

		case 2:  {   
            // Shows the reload sub-menu; ReloadDialogListener maps its two rows, built in
            // getReloadList, by index.
            UIUtils.showSelectableItemList(this, "Recargas", getReloadList(), new ReloadDialogListener());
            break;
		}

		case 3: {
                // The true flag marks this as the user-requested message query, and the result
                // goes to postMessageQuery. The background badge refresh in onResume passes false
                // and goes to postCountMessageQuery.
                doExecuteTask(new UnreadMessageCountTask(this, getResources().getString(R.string.postMessageQuery),true));
			break;
		}
		case 4: {
                // Bill payment opens only when the session's pagoAutorizado is exactly the string
                // "1"; any other value, "0" included, gets the permission warning.
                if(iss.getSessionData().getPagoAutorizado().equals("1")) {
                    Log.d(TAG,iss.getSessionData().getPagoAutorizado());
                    Intent intent = new Intent(this,GridMenuPS.class);
                    startActivity(intent);
                } else {
                    UIUtils.alert(this, "¡Advertencia!", "No tiene permisos para ejecutar esta acción.");
                }
			break;
		}
		case 5: {
                // Billing is limited to CLIENTE and DISTRIBUIDOR roles; any other role, CAJERO
                // included, is refused.
                if(iss.getSessionData().getRol().equals(Rol.CLIENTE) || iss.getSessionData().getRol().equals(Rol.DISTRIBUIDOR)) {
                    UIUtils.showSelectableItemList(this, "Facturación", getFacturacionList(), new FacturacionDialogListener());
                } else {
                    UIUtils.alert(this, "¡Advertencia!", "No tiene permisos para ejecutar esta acción.");
                }
			break;
		}
		case 6: {
                if(iss.getSessionData().getRol().equals(Rol.CLIENTE) || iss.getSessionData().getRol().equals(Rol.DISTRIBUIDOR)) {
                    UIUtils.showSelectableItemList(this, "Cajeros", getCajerosList(), new CajerosDialogListener());
                } else {
                    UIUtils.alert(this,"¡Advertencia!", "No tiene permisos para ejecutar esta acción.");
                }
            break;
		}
		case 7: {
                // Only DISTRIBUIDOR may manage clients; CLIENTE and CAJERO get the warning.
                if(iss.getSessionData().getRol().equals(Rol.DISTRIBUIDOR)) {
                    UIUtils.showSelectableItemList(this, "¿Que deseas hacer?", getClientList(), new ClientDialogListener());
                } else {
                    UIUtils.alert(this, "¡Advertencia!", "No tiene permisos para ejecutar esta acción.");
                }

                break;
		}

		case 8: {
                    // Customer support needs no role check; both sub-options open activities
                    // directly.
                    UIUtils.showSelectableItemList(this, "Atención a Clientes", getAtencionList(), new AtencionDialogListener());
                    break;
            }
		case 9: {
            // Cashiers cannot transfer. For the other roles the dialog rows come from
            // getTransferencesList, which varies by role, and TransferDialogListener reads the
            // role again to decode the chosen index.
            if(type==Rol.CAJERO)
            {
                UIUtils.alert(this, "¡Advertencia!", "No tiene permisos para ejecutar esta acción.");
                break;

            }
            else {
                UIUtils.showSelectableItemList(this, "¿Que tipo de transferencia desea hacer?", getTransferencesList(), new TransferDialogListener());
                break;
            }

		}
		case 10: {
                   // Deposits need no role check; row 0 registers a deposit and row 1 lists past
                   // deposits, both through tasks.
                   UIUtils.showSelectableItemList(this, "¿Que deseas hacer?", getDepositsList(), new DepositDialogListener());
			break;
		}


		case 11: {
                // The statement query covers today only: the same formatted date is sent as start
                // and end, using the service date pattern in the es-MX locale.
                SimpleDateFormat sdf = new SimpleDateFormat(DateEnum.SERVICE_FORMAT.getFormat(), new Locale("es", "MX"));
                String hoy =sdf.format(new Date());
                // The trailing "0" is passed as the task's last argument; postStatementAccount
                // gets the result.
                doExecuteTask(new StatementAccounTask(this,getResources().getString(R.string.postStatementAccount),hoy,hoy,"0"));
			break;
		}   
		case 12: { 
            // Password change needs no role check or task; the activity handles it.
            Intent intent = new Intent(this,ChangePassword.class);
            startActivity(intent);
			break;		
		}
		case 13: {
                    // Security-key sub-menu: row 0 requests the current key by mail and row 1
                    // regenerates it after asking for the access password.
                    UIUtils.showSelectableItemList(this, "¿Que deseas hacer?", getClaveList(), new ClaveDialogListener());
			break;
		}
		case 14: {
                // NIP sub-menu with the same two-row layout as the security key, handled by
                // NipDialogListener.
                UIUtils.showSelectableItemList(this, "¿Que deseas hacer?", getNipList(), new NipDialogListener());
			break;
		}


		case 15: {
                // Administration is refused to CAJERO; the other roles get three options from
                // getAdminList.
                if(iss.getSessionData().getRol()==Rol.CAJERO)
                {
                    UIUtils.alert(this, "¡Advertencia!", "No tiene permisos para ejecutar esta acción.");
                    break;

                }
                else {
                    UIUtils.showSelectableItemList(this, "Administración", getAdminList(), new AdminDialogListener());
                    break;
                }
            }

        case 16: {
                // The privacy text from resources is shown in a plain alert titled as terms and
                // conditions.
                UIUtils.alert(this,"Terminos y condiciones", getResources().getString(R.string.privacy));
                break;
        }

        case 17: {
                // Contact and invite-a-friend both open their activities with no checks.
                Intent intent = new Intent(this, ContactActivity.class);
                startActivity(intent);
                break;
            }

        case 18: {
                Intent intent = new Intent(this, WinActivity.class);
                startActivity(intent);
                break;
            }

        case 19: {

                // Credit is open to every role except CAJERO, which gets a notice titled "Aviso"
                // instead of the usual warning title.
                if(!iss.getSessionData().getRol().equals(Rol.CAJERO)){
                    Intent intent = new Intent(this, CreditActivity.class);
                    startActivity(intent);
                    break;

                }else {
                    UIUtils.alert(this, "Aviso","No tiene permisos para ejecutar esta acción.");
                    break;
                }
		}
	  }
	}
	
	/**
	 * Callback for the balance task. A null response shows nothing; otherwise everything after the
	 * first ':' is money-formatted, for example a message "Saldo:150.00" gives "150.00". With no
	 * ':' indexOf returns -1, so the whole message is formatted.
	 */
	public void postTaskSaldo(ResponseMessage responseMessage)
	{
			backtask=null;		
			if (responseMessage!=null)
			{
				UIUtils.alert(this, "Saldo Actual", UIUtils.moneyFormat(responseMessage.getMessage().substring(responseMessage.getMessage().indexOf(':') + 1)));
				backtask=null;
			}
	}

    /**
     * Rows for the client dialog; index 0 creates a client and index 1 lists them, matching
     * ClientDialogListener. The null third argument means no background colour.
     */
    private List<MenuItem> getClientList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item;
        item = new MenuItem("Crear cliente", R.drawable.addcajero, null);
        list.add(item);
        item = new MenuItem("Mostrar lista de clientes", R.drawable.lista_cliente, null);
        list.add(item);
        return list;
    }

    /**
     * Three admin rows: 0 GPS terminal locator, 1 bank account info, 2 terminal block.
     * AdminDialogListener switches on these same indices.
     */
    private List<MenuItem> getAdminList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item;
        item = new MenuItem("Localizador GPS de terminales activas", R.drawable.ic_ubicacion, null);
        list.add(item);
        item = new MenuItem("Información de cuentas bancarias", R.drawable.ic_bank,null);
        list.add(item);
        item = new MenuItem("Bloquear terminal ligada", R.drawable.ic_block,null);
        list.add(item);
        return list;
    }

    /**
     * Two rows whose order matches ClaveDialogListener: request first, regenerate second.
     */
    private List<MenuItem> getClaveList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item;
        item = new MenuItem("Solicitar tu clave de seguridad",R.drawable.clave,null );
        list.add(item);
        item = new MenuItem("Regenerar tu clave de seguridad",R.drawable.clave_recycle,null);
        list.add(item);
        return list;
    }

    /**
     * Same two-row shape as getClaveList, decoded by NipDialogListener.
     */
    private List<MenuItem> getNipList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item;
        item = new MenuItem("Solicitar tu nip",R.drawable.nip,null );
        list.add(item);
        item = new MenuItem("Regenerar tu nip",R.drawable.nip_recycle,null);
        list.add(item);
        return list;
    }

    /**
     * Row 0 edits fiscal data through BillingDataTask; row 1 only shows an under-construction
     * notice in FacturacionDialogListener.
     */
    private List<MenuItem> getFacturacionList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item;
        item = new MenuItem("Llenar o editar datos fiscales",R.drawable.editar_datos_fiscales,null );
        list.add(item);
        item = new MenuItem("Consultar mis facturas expedidas",R.drawable.consultar_datos_fiscales,null);
        list.add(item);
        return list;
    }


    /**
     * Row 0 creates a cashier directly, row 1 fetches the cashier list through CashiersTask.
     */
    private List<MenuItem> getCajerosList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item;
        item = new MenuItem("Crear cajero nuevo",R.drawable.addcajero,null );
        list.add(item);
        item = new MenuItem("Mostrar lista de mis cajeros",R.drawable.listcajeros,null);
        list.add(item);
        return list;
    }

    /**
     * Both support rows open activities; no task is involved.
     */
    private List<MenuItem> getAtencionList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item;
            item = new MenuItem("Crear Ticket",R.drawable.crear_ticket,null );
            list.add(item);
            item = new MenuItem("Lista de Tickets",R.drawable.lista_ticket,null);
            list.add(item);
        return list;
    }

    /**
     * Builds the transfer rows by role, and their order must match the role branches in
     * TransferDialogListener. DISTRIBUIDOR gets three rows (client, cashier, return balance),
     * CLIENTE gets two (cashier, return balance). For CAJERO an alert is shown and an empty list
     * is returned.
     */
    private List<MenuItem> getTransferencesList() {
        InternalStorageService iss = InternalStorageService.getInstance();
        Rol type = iss.getSessionData().getRol();
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item;
        switch (type) {
            case CLIENTE:
                item = new MenuItem("Transferencia Cajero",R.drawable.transferircajero,null );
                list.add(item);
                item = new MenuItem("Regresar Saldo",R.drawable.regresarsaldo,null);
                list.add(item);
                break;
            case CAJERO:
                UIUtils.alert(this, "¡Advertencia!", "No tiene permisos para realizar esta acción");
                break;
            case DISTRIBUIDOR:
                item = new MenuItem("Transferencia Cliente",R.drawable.transferircliente,null );
                list.add(item);
                item = new MenuItem("Transferencia Cajero",R.drawable.transferircajero,null);
                list.add(item);
                item = new MenuItem("Regresar Saldo",R.drawable.regresarsaldo,null);
                list.add(item);
                break;
            default:
                break;
        }
        return list;
    }

    private List<MenuItem> getDepositsList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem item;
            item = new MenuItem("Registro de depósitos",R.drawable.depositoa,null );
            list.add(item);
            item = new MenuItem("Consultar Depósitos",R.drawable.depositoc,null);
            list.add(item);
        return list;
    }

    /**
     * Row 0 fetches carriers through CarrierTask before reloading; row 1 opens the reload history.
     */
    private List<MenuItem> getReloadList() {
        List<MenuItem> list = new ArrayList<>();
        MenuItem item;
        item = new MenuItem("Recargar Saldo",R.drawable.alert_recargas,null );
        list.add(item);
        item = new MenuItem("Últimas Recargas",R.drawable.alert_historial_recargas,null);
        list.add(item);
        return list;
    }

    /**
     * InlinedApi is suppressed because FLAG_ACTIVITY_CLEAR_TASK is a platform constant newer than
     * the lowest API level lint checks against.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void exitApp(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with the HOME category starts MainActivity as the root of a fresh
        // task, so back from there does not return to this menu.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
   
    /**
     * Shows a cancelable confirmation dialog; only the OK button leaves, through exitApp, and
     * Cancel or back just closes the dialog.
     */
    @Override
    public void confirmExit() {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomThemeDialog));
        builder.setTitle("¡Advertencia!").setMessage("¿Seguro que desea salir de la aplicación?").setCancelable(true)
                .setIcon(R.drawable.ic_launcher).
                setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        exitApp(null);
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A new intent for the existing instance only refreshes the header mood and profile image.
     * setIntent is not called, so onResume still reads the "Aviso" extra from the intent that
     * first created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateMoodAndImage();
    }

    @Override
    protected void onResume() {
        // Assigns backtask directly instead of through doExecuteTask, so the badge refresh always
        // starts on resume. The false flag sends its result to postCountMessageQuery, which clears
        // backtask again.
        backtask = new UnreadMessageCountTask(this, getResources().getString(R.string.postCountMessageQuery),false);
        backtask.execute((Void[]) null);
        String message=getIntent().getStringExtra("Aviso");
        // A null or empty notice hides the video views, so a video left visible from an earlier
        // resume is cleared too.
        if(message!=null && !message.equals("")){
            // A notice starting with "http" is a video URL to play
            if(message.startsWith("http")){
                videoView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                Uri video = Uri.parse(message);
                videoView.setVideoURI(video);
                MediaController controller = new MediaController(this);
                // The controller is anchored to the window's content view so its playback bar
                // shows over the whole screen rather than inside the video frame.
                controller.setAnchorView(getWindow().getDecorView().findViewById(android.R.id.content));
                videoView.setMediaController(controller);
                videoView.requestFocus();
                videoView.start();
            }else{
                UIUtils.alert(this,"¡Anuncio!",message);
            }
            // The extra is removed once it is shown, so returning to this screen later does not
            // replay the notice or restart the video.
            getIntent().removeExtra("Aviso");
        }else{
            videoView.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
        // super.onResume is called after the notice handling, so the base drawer resumes once the
        // video state is already set.
        super.onResume();
    }

    /**
     * Método para obtener la descripción del estado de ánimo
     * que corresponda con el estado de ánimo seleccionado previamente por el usuario
     * y asignarlo al texto del header, junto con su imagen y la imagen de perfil.
     */
    private void updateMoodAndImage() {
        CatalogSynchronizationService syncService;
        syncService = new CatalogSynchronizationService(this);
        // The mood catalogue comes from the local synchronization service, filtered to MOOD
        // entries.
        List<Catalogo> catalogo = syncService.getCatalogByType(CatalogType.MOOD);
        // The mood image array is indexed by the same position as the catalogue list, so both must
        // list moods in the same order.
        TypedArray arrayImages = getResources().obtainTypedArray(R.array.array_images_mood);
        if(iss.getSessionData().getEstadoAnimo()!=null) {
            // The stored mood is an id held as a string, for example "3"; a non-numeric value
            // makes Integer.valueOf throw NumberFormatException.
            int id = Integer.valueOf(iss.getSessionData().getEstadoAnimo());
            Catalogo cat = new Catalogo();
            cat.setId(id);
            // A probe Catalogo with only the id set is passed to indexOf, so finding the entry
            // depends on Catalogo's equals. With id 3 stored at position 2, the header shows entry
            // 2's description and image 2.
            int pos = catalogo.indexOf(cat);
            changeMood(catalogo.get(pos).getDescripcion(), arrayImages.getDrawable(pos));
        }
        if (iss.getSessionData().getImageProfile()!=null){
            // The stored profile bitmap is wrapped in a BitmapDrawable with the app resources so
            // it is scaled for the screen density.
            Drawable mDrawable = new BitmapDrawable(getResources(), iss.getSessionData().getImageProfile());
            imagePerfil.setImageDrawable(mDrawable);
            // The options menu is invalidated so the action bar redraws with the new image.
            supportInvalidateOptionsMenu();
        }
        // recycle comes after every getDrawable call; reading from the array after this would
        // fail.
        arrayImages.recycle();
    }
    
    /**
     * Single-flight gate: a task starts only when none is pending, and any other task passed in
     * while one runs is dropped without running or showing a message. The matching post...
     * callback clears backtask so the next tap can go through.
     */
    private void doExecuteTask(BackAsyncTask task) {
        if(backtask==null) {
            backtask = task;
            backtask.execute((Void[]) null);
        }
    }

    /**
     * Background badge update from onResume. A null count leaves the current badge as it is;
     * backtask is cleared in every case so menu taps are not blocked.
     */
    public void postCountMessageQuery(Integer messageCount) {
        if (messageCount != null) {
            // Changes the tile object held by the adapter, and notifyDataSetChanged then redraws
            // the grid with the new count.
            messageItem.setCounter(messageCount);
            menuAdapter.notifyDataSetChanged();
        }
        backtask=null;
    }

	/**
	 * User-requested message check: a count of 1 or more opens the unread list with the count as
	 * the "messageCounter" extra, while 0 or null gives the no-pending-messages warning.
	 */
	public void postMessageQuery(Integer messageCount) {
		Intent intent = new Intent(this, UnreadMessagesActivity.class);
		if (messageCount!=null && messageCount > 0) {
			intent.putExtra("messageCounter", messageCount);
			startActivity(intent);
		}else
		{ UIUtils.alert(this, "¡Advertencia!", "No tienes mensajes pendientes"); }
	    backtask=null;
	}

	/**
	 * Carrier result for the reload tile. Error code 300 means no permission, and any other error
	 * shows the service-unavailable alert with the server message. A non-empty list goes to
	 * ReloadActivity as JSON under "carriers"; a null or empty list is also treated as no
	 * permission.
	 */
	public void postReload(List<Carrier> listcarriers, RestException error) {
		backtask=null;
		if(error!=null){
			if(error.getErrorCode()==300)UIUtils.alert(this, "¡Advertencia!", "No tienes permisos para realizar esta operación");
			else UIUtils.unavailableServiceAlert(this,error.getMessageError());
		}
		else if(listcarriers!=null && listcarriers.size()!=0){
				Intent intent = new Intent(this,ReloadActivity.class);
				Gson gson =new Gson();
				String carriers =gson.toJson(listcarriers);
				intent.putExtra("carriers",carriers);
				startActivity(intent);
			 }
			else UIUtils.alert(this, "¡Advertencia!", "No tienes permisos para realizar esta operación");
		}

	/**
	 * Bank list for registering a deposit. Error 423 shows the inflated atention_schedul layout as
	 * a notice and other errors show their message. A non-empty list goes to DepositActivity as
	 * JSON under "banks", and null or empty shows the generic unavailable alert.
	 */
	public void postDeposit(List<Bank> listBanks,RestException error) {
        backtask = null;
        // Inflated before the error check even though only the 423 branch shows it; the null
        // parent means no layout parameters come from a container.
        LinearLayout addresses = (LinearLayout) getLayoutInflater().inflate(R.layout.atention_schedul, null);
        if (error != null) {
            if (error.getErrorCode() == 423)
                UIUtils.showList(this, "Aviso", addresses);
            else
                UIUtils.alert(this, "¡Advertencia!", error.getMessageError());
        } else {
            if (listBanks != null && listBanks.size() != 0) {
                Intent intent = new Intent(this, DepositActivity.class);
                String bancos = new Gson().toJson(listBanks);
                intent.putExtra("banks", bancos);
                startActivity(intent);

            } else
                UIUtils.unavailableServiceAlert(this);
        }
    }

    /**
     * Deposit history: an error or a null list means the service failed, an empty list means the
     * user has no deposits yet, and one or more deposits go to DepositListActivity as JSON under
     * "deposits".
     */
    public void postConsultaDepositos(List<Deposit> listResponseDeposit, RestException error) {
        backtask = null;
        if (error != null)
            UIUtils.unavailableServiceAlert(this, error.getMessageError());
        else {
            if (listResponseDeposit == null)
                UIUtils.unavailableServiceAlert(this);
            else {
                if (listResponseDeposit.size() > 0) {
                    Intent intent = new Intent(this, DepositListActivity.class);
                    String deposits = new Gson().toJson(listResponseDeposit);
                    intent.putExtra("deposits", deposits);
                    startActivity(intent);
                } else
                    UIUtils.alert(this, "Aviso", "Aun no tiene depósitos.");
            }
        }
    }

    /**
     * Same three-way split as the deposit history: error or null is a service failure, empty means
     * no cashiers yet, and a non-empty list goes as JSON under "cashiers".
     */
    public void postCashiers(List<Cashier> listcashiers, RestException error) {
        backtask = null;
        if (error != null)
            UIUtils.unavailableServiceAlert(this, error.getMessageError());
        else {
            if (listcashiers == null)
                UIUtils.unavailableServiceAlert(this);
            else {
                if (listcashiers.size() > 0) {
                    Intent intent = new Intent(this, CashierListActivity.class);
                    String cashiers = new Gson().toJson(listcashiers);
                    intent.putExtra("cashiers", cashiers);
                    startActivity(intent);
                } else
                    UIUtils.alert(this, "Aviso", "Aun no tiene cajeros dados de alta.");
            }
        }
    }

    /**
     * Only an error or a null list counts as a failure here; an empty statement list still opens
     * StatementAccountListActivity, under "statementAccounts".
     */
    public void postStatementAccount(List<StatementAccount> liststatement, RestException error) {
        backtask = null;
        if (error != null)
            UIUtils.unavailableServiceAlert(this, error.getMessageError());
        else {
            if (liststatement == null)
                UIUtils.unavailableServiceAlert(this);
            else {
                Intent intent = new Intent(this, StatementAccountListActivity.class);
                String statementAccounts = new Gson().toJson(liststatement);
                intent.putExtra("statementAccounts", statementAccounts);
                startActivity(intent);
            }
        }
    }

    /**
     * A single billing record, not a list; when it is present it goes to BillingDataActivity as
     * JSON under "billingData".
     */
    public void postBillingData(BillingData billingData, RestException error) {
        backtask = null;
        if (error != null)
            UIUtils.unavailableServiceAlert(this, error.getMessageError());
        else {
            if (billingData == null)
                UIUtils.unavailableServiceAlert(this);
            else {
                Intent intent = new Intent(this, BillingDataActivity.class);
                String billingStr = new Gson().toJson(billingData);
                intent.putExtra("billingData", billingStr);
                startActivity(intent);
            }
        }
    }

    /**
     * Success carries no data: with no error the user is told the NIP or key was mailed to them.
     */
    public void postRequestNipClave(RestException error) {
        backtask = null;
        if(error!=null)
            UIUtils.unavailableServiceAlert(this,error.getMessageError());
        else
            UIUtils.alert(this,"Aviso","La información solicitada se ha enviado a tu correo electrónico.");
    }

    /**
     * After regenerating a NIP or key the server has issued new credentials, so the dialog is
     * non-cancelable and its only button calls exitApp to send the user back to MainActivity to
     * log in again.
     */
    public void postRecycleNipClave(RestException error) {
        backtask = null;
        if(error!=null)
            UIUtils.unavailableServiceAlert(this,error.getMessageError());
        else {

            UIUtils.alert(this,"Aviso","La información solicitada se ha enviado a tu correo electrónico.");

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomThemeDialog));
            builder.setTitle("¡Advertencia!").setMessage("La información solicitada se ha enviado a tu correo electrónico.\n\nPor seguridad debes volver a acceder a la aplicación con las nuevas credenciales.").setCancelable(false)
                    .setIcon(R.drawable.ic_launcher).
                    setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            exitApp(null);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Transfer targets. Entries with bloqueo "2" are removed before showing the list. For example
     * with 3 entries, 2 of them blocked, one remains and TransferencesActivity opens with JSON
     * under "clientes" and the role name under "rol". If none remain, the notice names "Clientes"
     * when type is CLIENTE and "Cajeros" otherwise.
     */
    public void postTransferences(List<Client> listClient, Rol type,RestException error) {
        backtask = null;
        if (error != null)
            UIUtils.unavailableServiceAlert(this, error.getMessageError());
        else {
            if (listClient == null)
                UIUtils.unavailableServiceAlert(this);
            else {
                int porEliminar = 0;
                int listaCompleta = listClient.size();
                // Removal goes through the iterator because removing from the list inside a
                // for-each would throw ConcurrentModificationException. This also changes the list
                // passed in by the task.
                Iterator<Client> iterator = listClient.iterator();
                while (iterator.hasNext()) {
                    Client cliente = iterator.next();
                    if (cliente.getBloqueo() != null && cliente.getBloqueo().equals("2")) {
                        iterator.remove();
                        porEliminar = porEliminar + 1;
                    }
                }
                // The size left equals listaCompleta minus porEliminar, so an empty result,
                // including a list that arrived empty, always matches the "No tienes ... activos"
                // branch.
                if (listClient.size() == 0) {
                    String tipo;
                    if (type.name().equals("CLIENTE")) tipo = "Clientes";
                    else tipo = "Cajeros";
                    if (porEliminar == listaCompleta) UIUtils.alert(this, "Aviso", "No tienes " + tipo + " activos");
                    else {
                        Log.d(TAG, "type: " + tipo);
                        UIUtils.alert(this, "Aviso", "Lista de " + tipo + " vacía");
                    }
                } else {
                    Intent intent = new Intent(this, TransferencesActivity.class);
                    String clientes = new Gson().toJson(listClient);
                    intent.putExtra("clientes", clientes);
                    intent.putExtra("rol", type.toString());
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * Cashiers for returning balance: only those with a saldo above zero stay. With saldos "50.0",
     * "0" and "-3" only the first remains and goes to ReturnBalanceActivity under "cajeros". A
     * saldo that is null or not a number makes parseDouble throw.
     */
    public void postRegresarSaldo(List<Client> listCashier, Rol type,RestException error) {
        backtask = null;
        if (error != null)
            UIUtils.unavailableServiceAlert(this, error.getMessageError());
        else {
            if (listCashier == null)
                UIUtils.unavailableServiceAlert(this);
            else {
                int porEliminar = 0;
                int listaCompleta = listCashier.size();
                Iterator<Client> iterator = listCashier.iterator();
                while (iterator.hasNext()) {
                    Client cajero = iterator.next();
                    if (Double.parseDouble(cajero.getSaldo()) <= 0) {
                        iterator.remove();
                        porEliminar = porEliminar + 1;
                    }
                }
                // As in postTransferences, an emptied list always matches porEliminar ==
                // listaCompleta, so the positive-balance notice is the one shown.
                if (listCashier.size() == 0) {
                    if (porEliminar == listaCompleta)
                        UIUtils.alert(this, "Aviso", "No tienes cajeros con saldo positivo");
                    else
                        UIUtils.alert(this, "Aviso", "Lista de Cajeros vacía");
                }  else {
                    Intent intent = new Intent(this, ReturnBalanceActivity.class);
                    String cajeros = new Gson().toJson(listCashier);
                    intent.putExtra("cajeros", cajeros);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Cashier transfer targets with no filtering and no "rol" extra; any non-null list, even an
     * empty one, opens TransferencesActivity under "clientes".
     */
    public void postTransferencesCajero(List<Client> listClient, RestException error) {
        backtask = null;
        if(error!=null)UIUtils.unavailableServiceAlert(this, error.getMessageError());
        else {
            if (listClient == null)UIUtils.unavailableServiceAlert(this);
            else {
                    Intent intent = new Intent(this,TransferencesActivity.class);
                    String cajeros = new Gson().toJson(listClient);
                    intent.putExtra("clientes", cajeros);
                    startActivity(intent);
            }
        }
    }

    /**
     * A null ticket list shows nothing, with no error alert. Otherwise the tickets are listed, and
     * the listener keeps the same list so a tapped index maps back to its ticket.
     */
    public void postConsultaTicket(List<Ticket> listConsultaTicket) {
        backtask = null;
        if (listConsultaTicket != null){
            UIUtils.showSelectableTicketList(this, "Consulta Tickets", listConsultaTicket, null, new ListAtencionDialogListener(listConsultaTicket));
        }
    }

    /**
     * Same null handling as postConsultaTicket: a null list shows nothing; otherwise the accounts
     * are shown in UIUtils' bank list dialog.
     */
    public void postInfcuentasBancarias(List<Bank> listConsultaCuentas) {
        backtask = null;
        if(listConsultaCuentas!=null ){
        String title="Informacion de cuentas Bancarias";
        UIUtils.showListBank(this, title,listConsultaCuentas);
        }}

    /**
     * Client list: an error or null list means a service failure, an empty list means no clients
     * yet, and one or more go to ClientDataListActivity as JSON under "clientdata".
     */
    public void postClientList(List<ClientData> listclientedata, RestException error) {
        backtask = null;
        if (error != null)
            UIUtils.unavailableServiceAlert(this, error.getMessageError());
        else {
            if (listclientedata == null)
                UIUtils.unavailableServiceAlert(this);
            else {
                if (listclientedata.size() > 0) {
                    Intent intent = new Intent(this, ClientDataListActivity.class);
                    String clientes = new Gson().toJson(listclientedata);
                    intent.putExtra("clientdata", clientes);
                    startActivity(intent);
                } else
                    UIUtils.alert(this, "Aviso", "Aun no tiene Clientes dados de alta");
            }
        }
    }

    /**
     * Opens VideoActivity with the URL under "webcontent" and the "lastMessage" flag set to true.
     */
    public void showHelpVideo(String url) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("webcontent", url);
        intent.putExtra("lastMessage",true);
        startActivity(intent);
    }

    /**
     * This screen turns off both the help and the tutorial options of the drawer configuration.
     */
    @Override
    public ConfigBaseDrawer getHelpConfig() {
        ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
        helpConfig.setShowHelp(false);
        helpConfig.setShowTutorial(false);
        return helpConfig;
    }

    /**
     * Handles the two rows from getReloadList: 0 fetches carriers, whose result arrives in
     * postReload, and 1 opens the reload history directly.
     */
    class ReloadDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case 0:
                    doExecuteTask(new CarrierTask(Grid_Menu.this, getResources().getString(R.string.postReload)));
                    break;

                case 1:
                    startActivity(new Intent(Grid_Menu.this, ReloadListActivity.class));

                    break;
            }
        }
    }

    /**
     * Rows from getDepositsList: 0 fetches banks for a new deposit (postDeposit) and 1 fetches
     * past deposits (postConsultaDepositos).
     */
    class DepositDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case 0:
                    doExecuteTask(new BanksTask(Grid_Menu.this, getResources().getString(R.string.postDeposit)));
                    break;
                case 1:
                    doExecuteTask(new ConsDepositTask(Grid_Menu.this, getResources().getString(R.string.postConsultaDepositos)));
                    break;

            }
        }
    }

    /**
     * Reads the role again to decode which, because getTransferencesList gave DISTRIBUIDOR three
     * rows and CLIENTE two. The Rol argument is the kind of target the task fetches, and the
     * resource picks the callback: postTransferences for transfers, postRegresarSaldo for
     * returning cashier balance.
     */
    class TransferDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(iss.getSessionData().getRol() == Rol.DISTRIBUIDOR) {
                switch (which) {
                    case 0:
                        doExecuteTask(new TransferencesTask(Grid_Menu.this, getResources().getString(R.string.postTransferences),Rol.CLIENTE));
                        break;

                    case 1:
                        doExecuteTask(new TransferencesTask(Grid_Menu.this, getResources().getString(R.string.postTransferences),Rol.CAJERO));
                        break;
                    case 2:
                        doExecuteTask(new TransferencesTask(Grid_Menu.this, getResources().getString(R.string.postRegresarSaldo),Rol.CAJERO));
                        break;
                }
            } else if (iss.getSessionData().getRol() == Rol.CLIENTE) {
                // Without the client row, CLIENTE's index 0 is a cashier transfer and index 1 is
                // return balance, one lower than for a distributor.
                switch (which) {
                    case 0:
                        doExecuteTask(new TransferencesTask(Grid_Menu.this, getResources().getString(R.string.postTransferences),Rol.CAJERO));
                        break;
                    case 1:
                        doExecuteTask(new TransferencesTask(Grid_Menu.this, getResources().getString(R.string.postRegresarSaldo),Rol.CAJERO));
                        break;
                }
            }
        }
    }

    /**
     * Rows from getClientList: 0 opens the client form, and 1 fetches the client list, whose
     * result arrives in postClientList.
     */
    class ClientDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case 0:
                    Intent intent = new Intent(Grid_Menu.this,ClientDataActivity.class);
                    startActivity(intent);
                    break;

                case 1:
                    doExecuteTask(new ClientListTask(Grid_Menu.this, getResources().getString(R.string.postClientList)));
                    break;


            }
        }
    }

    /**
     * Rows from getAdminList: 0 opens the device list, 1 fetches bank account info
     * (postInfcuentasBancarias) and 2 opens terminal blocking.
     */
    class AdminDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            InternalStorageService iss = InternalStorageService.getInstance();
            switch(which) {
                case 0:
                    if(iss.getSessionData().getRol().equals("CAJERO")) {
                        UIUtils.alert(Grid_Menu.this, "AVISO", "No tienes permisos para realizar esta accion");
                    }else{
                        startActivity(new Intent(Grid_Menu.this,DevicesListActivity.class));
                    }
                    break;

                case 1:
                    doExecuteTask(new BankAccountInformationTask(Grid_Menu.this, getResources().getString(R.string.postInfcuentasBancarias)));
                    break;

                case 2:
                    if(iss.getSessionData().getRol().equals("CAJERO")) {
                        UIUtils.alert(Grid_Menu.this, "AVISO", "No tienes permisos para realizar esta accion");
                    }else {
                        Intent intentTB = new Intent(Grid_Menu.this, TerminalBlockActivity.class);
                        startActivity(intentTB);
                    }
                    break;
            }
        }
    }

    /**
     * Row 0 asks the server to mail the current NIP. Row 1 opens an input dialog for the access
     * password before asking for a new NIP.
     */
    class NipDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case 0:
                    doExecuteTask(new RequestNipClaveTask(Grid_Menu.this, getResources().getString(R.string.postRequestNipClave), RequestNipClaveTask.RequestNipClaveType.NIP));
                    break;
                case 1:
                    LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.alert_edittext_view, null);
                    final EditText et = (EditText) layout.findViewById(R.id.etAlert);
                    // Sets the default typeface on the password field, so the entry is not drawn
                    // in the layout's own font.
                    et.setTypeface(Typeface.DEFAULT);
                    UIUtils.alertWithListener(Grid_Menu.this,true, true, "Regenerar Nip","Introduce tu clave de acceso actual y da click en aceptar para generar un nuevo Nip ",layout,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty entry closes the dialog without starting any task;
                                    // otherwise the typed text goes to RecycleNipClaveTask with
                                    // type NIP, and postRecycleNipClave handles the result.
                                    if(!et.getText().toString().equals("")) {
                                        doExecuteTask(new RecycleNipClaveTask(Grid_Menu.this, getResources().getString(R.string.postRecycleNipClave), RequestNipClaveTask.RequestNipClaveType.NIP, et.getText().toString()));
                                    }
                                }

                            }
                    );
                    break;
            }
        }
    }

    /**
     * Same flow as NipDialogListener but with type CLAVE, so the security key is requested or
     * regenerated instead of the NIP.
     */
    class ClaveDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case 0:
                    doExecuteTask(new RequestNipClaveTask(Grid_Menu.this, getResources().getString(R.string.postRequestNipClave), RequestNipClaveTask.RequestNipClaveType.CLAVE));
                    break;
                case 1:
                    LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.alert_edittext_view, null);
                    final EditText et = (EditText) layout.findViewById(R.id.etAlert);
                    et.setTypeface(Typeface.DEFAULT);
                    UIUtils.alertWithListener(Grid_Menu.this,true, true, "Regenerar Clave","Introduce tu clave de acceso actual y da click en aceptar para generar una nueva clave ",layout,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // As for the NIP, blank input is ignored and the regenerate
                                    // task runs only with some text.
                                    if(!et.getText().toString().equals("")) {
                                        doExecuteTask(new RecycleNipClaveTask(Grid_Menu.this, getResources().getString(R.string.postRecycleNipClave), RequestNipClaveTask.RequestNipClaveType.CLAVE, et.getText().toString()));
                                    }
                                }

                            }
                    );
                    break;
            }
        }
    }

    /**
     * Holds the ticket list that was shown so a tapped row index can be turned back into its
     * ticket.
     */
    class ListAtencionDialogListener implements DialogInterface.OnClickListener {

        /**
         * The empty list set here is replaced by the constructor argument, so which indexes
         * exactly the tickets passed to showSelectableTicketList.
         */
        List<Ticket> listTicket = new ArrayList<Ticket>();
        public ListAtencionDialogListener(List<Ticket> listConsultaTicket) {
            this.listTicket= listConsultaTicket;

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The id, description and status of the tapped ticket go to AtentionDetailActivity as
            // separate string extras, not as JSON.
            String idTicket = listTicket.get(which).getIdTicket();
            String descripcion = listTicket.get(which).getDescripcion();
            String estatusTicket = listTicket.get(which).getEstatusTicket();
            Intent intent = new Intent(Grid_Menu.this, AtentionDetailActivity.class);
            intent.putExtra("idTicket", idTicket);
            intent.putExtra("descripcion", descripcion);
            intent.putExtra("estatusTicket", estatusTicket);
            startActivity(intent);
        }
    }


    /**
     * Both support rows open activities directly: 0 creates a ticket and 1 lists tickets.
     */
    class AtencionDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case 0:
                    startActivity(new Intent(Grid_Menu.this, AtentionActivity.class));
                    break;

                case 1:
                    startActivity(new Intent(Grid_Menu.this, AtentionListActivity.class));
                    break;
            }
        }
    }

    /**
     * Row 0 opens cashier creation; row 1 fetches cashiers through CashiersTask, whose result
     * arrives in postCashiers.
     */
    class CajerosDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case 0:
                    Intent intent = new Intent(Grid_Menu.this,CreateCashierActivity.class);
                    startActivity(intent);
                    break;

                case 1:
                    doExecuteTask(new CashiersTask(Grid_Menu.this, getResources().getString(R.string.postCashiers)));
                    break;


            }
        }
    }

    /**
     * Row 0 loads fiscal data through BillingDataTask, handled in postBillingData. Row 1 only
     * shows a notice and starts no task.
     */
    class FacturacionDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    doExecuteTask(new BillingDataTask(Grid_Menu.this, getResources().getString(R.string.postBillingData)));
                    break;
                case 1:
                        UIUtils.alert(Grid_Menu.this,"Aviso","Este módulo esta en construcción.");
                    break;
            }
        }
    }

}
