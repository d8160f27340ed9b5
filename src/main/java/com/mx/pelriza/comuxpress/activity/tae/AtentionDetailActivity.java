/*
 * Shows one support ticket: its id and description from the launching intent, the message
 * conversation loaded by a background task, and controls to reply or to close the ticket with a
 * rating. Every network action goes through doExecuteTask, which starts a task only while backtask
 * is null. The post* methods take the results, update listaMensajes or the widgets, and reset
 * backtask so the next request can start. A status of "0" marks the ticket closed and locks the
 * reply and close controls, both at start-up and after a successful close.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterEvaluacion;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterSeguimientoTicket;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.MensajeTicket;
import com.mx.pelriza.comuxpress.model.MenuItem;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.CloseTicketTask;
import com.mx.pelriza.comuxpress.task.RespuestaTicketTask;
import com.mx.pelriza.comuxpress.task.SeguimientoTicketTask;
import com.mx.pelriza.comuxpress.utils.ExpandableHeightListView;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AtentionDetailActivity extends BaseDrawerActivity {

	private static final String TAG = Grid_Menu.class.getSimpleName();
	private Bundle extras;
	private Button btnCerrarTicket, btnEnviarNuevoMensaje;
	private ExpandableHeightListView lvConversacion;
	private EditText etNuevoMensaje, etDescripcion;
	private TextView tvIdTicket, tvEjecutivo;
	private BackAsyncTask backtask;
	private AdapterSeguimientoTicket adapter;
	private String idTicket, descripcion, estatusTicket;
	private AlertDialog dialog;
	/**
	 * The adapter built in postSeguimientoTicket shares this list, so appending to it and calling
	 * notifyDataSetChanged updates the visible conversation.
	 */
	private List<MensajeTicket> listaMensajes;
	private String name = "Detalle Atención a cliente";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_atention_detail);

		extras = getIntent().getExtras();
		listaMensajes = new ArrayList<MensajeTicket>();
		// AtentionListActivity puts these three keys in the intent, and extras is used without a
		// null check, so the launching intent must carry them.
		idTicket = extras.getString("idTicket");
		descripcion = extras.getString("descripcion");
		estatusTicket = extras.getString("estatusTicket");
		etNuevoMensaje = (EditText) findViewById(R.id.etAtnNuevoMensaje);
		etDescripcion = (EditText) findViewById(R.id.atnDetailDesProblema);
		etDescripcion.setText(descripcion);
		etDescripcion.setEnabled(false);
		btnCerrarTicket = (Button) findViewById(R.id.btnAtnCerrarTicket);
		btnEnviarNuevoMensaje = (Button) findViewById(R.id.btnAtnEnviarNuevoMensaje);
		// "0" is the closed status, the same value postCloseTicket sets after a close: reply,
		// close and the message box are disabled, and the box shows a closed notice.
		if (estatusTicket.equals("0")) {
			btnCerrarTicket.setEnabled(false);
			btnEnviarNuevoMensaje.setEnabled(false);
			etNuevoMensaje.setText("Ticket Cerrado");
			etNuevoMensaje.setEnabled(false);
		}
		lvConversacion = (ExpandableHeightListView) findViewById(R.id.lvConversacion);
		tvIdTicket = (TextView) findViewById(R.id.atnDetailIdTicket);
		tvEjecutivo = (TextView) findViewById(R.id.atnDetailEjecutivo);
		tvIdTicket.setText(idTicket);
		lvConversacion.setExpanded(true);
		// The conversation fetch starts at once, and backtask stays set until
		// postSeguimientoTicket runs, so doExecuteTask drops any reply or close requested before
		// then.
		doExecuteTask(new SeguimientoTicketTask(this, getResources().getString(
				R.string.postSeguimientoTicket), idTicket));

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// The status is saved because it can change on this screen (a successful close sets it to
		// "0"); without this, the intent extras would bring back the old value after recreation.
		savedInstanceState.putString("estatus", estatusTicket);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the saved status overrides the one read from the extras and
		// applies the closed lock again.
		estatusTicket = savedInstanceState.getString("estatus");
		if (estatusTicket.equals("0")) {
			btnCerrarTicket.setEnabled(false);
			btnEnviarNuevoMensaje.setEnabled(false);
			etNuevoMensaje.setText("Ticket Cerrado");
			etNuevoMensaje.setEnabled(false);
		}

	}

	public void enviarNuevoMensaje(View view) {

		// validar rejects empty and whitespace-only text: for example "   " trims to "", which
		// shows the warning instead of sending a request.
		if (validar()) {
			doExecuteTask(new RespuestaTicketTask(this, getResources()
					.getString(R.string.postRespuestaTicket), idTicket,
					etNuevoMensaje.getText().toString()));
		} else {
			UIUtils.alert(this, "¡Advertencia!",
					"Por favor escriba un mensaje");
		}
	}

	public void cerrarTicket(View view) {

		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.evaluacion_atencion, null);
		GridView gridView = (GridView) layout.findViewById(R.id.gvEvaluacion);
		gridView.setAdapter(new AdapterEvaluacion(this, fillEvaluation()));
		dialog = UIUtils.showSmiley(this,
				"Para cerrar el ticket califica el servicio", layout);
		dialog.show();
		// Each call inflates a new grid and a new dialog and stores the dialog in the field, so
		// postCloseTicket dismisses the most recent one.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the selected position is sent as the service rating
				doExecuteTask(new CloseTicketTask(AtentionDetailActivity.this,
						getResources().getString(R.string.postCloseTicket),
						idTicket, String.valueOf(position)));

			}
		});

	}

	private boolean validar() {
		return !(etNuevoMensaje.getText().toString().trim().equals(""));
	}

	// only one background task runs at a time
	private void doExecuteTask(BackAsyncTask task) {
		// A request made while another task is still running is dropped, not queued.
		if (backtask == null) {
			backtask = task;
			backtask.execute((Void[]) null);
		}
	}

	public void postRespuestaTicket(MensajeTicket mensajeTicket) {

		// backtask is reset before the null check, so a failed reply (null) still frees
		// doExecuteTask for the next request.
		backtask = null;
		if (mensajeTicket != null) {
			listaMensajes.add(mensajeTicket);
			// adapter is assigned in postSeguimientoTicket, and the guard in doExecuteTask keeps a
			// reply from starting before that history load has reported back.
			adapter.notifyDataSetChanged();
			etNuevoMensaje.setText("");
			backtask = null;
		}
	}

	public void postCloseTicket(ResponseMessage message) {

		// On failure (null) the rating dialog stays open so the user can pick again; backtask is
		// still reset below.
		if (message != null) {
			dialog.dismiss();
			dialog = null;
			UIUtils.alert(this, "Ticket Cerrado", message.getResponse());
			btnEnviarNuevoMensaje.setEnabled(false);
			btnCerrarTicket.setEnabled(false);
			etNuevoMensaje.setText("Ticket Cerrado");
			etNuevoMensaje.setEnabled(false);
			// Recording the closed status lets onSaveInstanceState keep the lock after recreation.
			estatusTicket = "0";

		}

		backtask = null;

	}

	public void postSeguimientoTicket(List<MensajeTicket> listaConversacion) {

		backtask = null;
		// Even a null result produces an adapter over whatever listaMensajes holds, so the list
		// shows an empty conversation instead of having no adapter.
		if (listaConversacion != null) {

			listaMensajes.addAll(listaConversacion);

		}
		adapter = new AdapterSeguimientoTicket(this, listaMensajes,
				tvEjecutivo);
		lvConversacion.setAdapter(adapter);

		backtask = null;
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer helpConfig=new ConfigBaseDrawer();
		helpConfig.setShowHelp(true);
		helpConfig.setTicketMessage(name);
		helpConfig.setShowTutorial(true);
		helpConfig.setTutorialURL("");
		return helpConfig;
	}
	/**
	 * Order matters here: Pésimo, Malo, Regular and Bueno sit at positions 0 to 3, so tapping
	 * Regular sends rating "2" with the close request.
	 */
	private List<MenuItem> fillEvaluation() {

		List<MenuItem> lista = new ArrayList<MenuItem>();
		lista.add(new MenuItem("Pésimo", R.drawable.pesimo, null));
		lista.add(new MenuItem("Malo", R.drawable.malo, null));
		lista.add(new MenuItem("Regular", R.drawable.regular, null));
		lista.add(new MenuItem("Bueno", R.drawable.ev_bueno, null));

		return lista;
	}

}
