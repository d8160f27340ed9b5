/*
 * Shows each device with its IMEI and alias, plus two paid actions: location and message. Tapping
 * an icon opens a confirmation dialog through UIUtils.alertWithListener that states the cost. The
 * cost comes from item.getComisiones(), index 0 for location and index 1 for message, and is
 * formatted by moneyFormat. Confirming the location opens MapActivity with the device's IMEI and
 * date. Confirming the message runs EnviarMensajeTask with the endpoint string resource, the IMEI
 * and the typed text.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.tae.admin.MapActivity;
import com.mx.pelriza.comuxpress.model.Device;
import com.mx.pelriza.comuxpress.task.EnviarMensajeTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class AdapterTerminalAdmin extends ArrayAdapter<Device>{

	private Context context;
	private List<Device> values;

	public static class ViewHolder {
		public TextView labelTerminal;
		public TextView labelAlias;
		public ImageView ivLocalizacion;
		public ImageView ivMensajes;
	}

	public AdapterTerminalAdmin(Context context, List<Device> values) {
		super(context, R.layout.row_list_devices, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View viewGroup ;
		if(convertView != null){
			viewGroup = convertView;
			
			// The background is reset both ways so a recycled row does not keep the shade from a
			// row of the other parity.
			if (position%2 != 0)
				viewGroup.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
			else
				viewGroup.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}else{
			LayoutInflater inflater = LayoutInflater.from(context);
			viewGroup = inflater.inflate(R.layout.row_list_devices, null); 


			if (position%2 != 0)
				viewGroup.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));

			TextView tvterminal = (TextView) viewGroup.findViewById(R.id.tvAdminListDevice);
			TextView tvAlias = (TextView) viewGroup.findViewById(R.id.tvAdminListDeviceAlias);
			ImageView ivLocalizacion = (ImageView) viewGroup.findViewById(R.id.ivAdminLocalizacion);
			ImageView ivMensajes = (ImageView) viewGroup.findViewById(R.id.ivAdminMensajes);

			ViewHolder holder = new ViewHolder();
			holder.labelTerminal = tvterminal;
			holder.labelAlias = tvAlias;
			holder.ivLocalizacion = ivLocalizacion;
			holder.ivMensajes = ivMensajes;

			viewGroup.setTag(holder);
		}

		ViewHolder tags = (ViewHolder) viewGroup.getTag();

		// The item is final so the click listeners can capture it. The listeners are set again on
		// every bind, so a recycled row always acts on the device it currently shows.
		final Device item =  values.get(position);

		tags.labelTerminal.setText(item.getImei());

		tags.labelAlias.setText(item.getAlias());
		
		tags.ivLocalizacion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cost is read and formatted when the icon is tapped, not when the row is
				// bound. getComisiones() needs at least one entry, or this throws
				// ArrayIndexOutOfBoundsException.
				UIUtils.alertWithListener(context, true, true, "Aviso",
						"La localización del dispositivo tiene un costo de " +
								moneyFormat(item.getComisiones()[0].getComision()) + " peso(s)",
						null, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// This runs only from the dialog's confirming button. It opens the
								// map screen for this row's device.
								Intent mapa = new Intent(context, MapActivity.class);
								mapa.putExtra("imeiGeo", item.getImei());
								mapa.putExtra("fecha", item.getFecha());
								context.startActivity(mapa);
							}
						});

			}
		});

		tags.ivMensajes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new layout and EditText are inflated on each tap, so each dialog has its own
				// input field. The final et lets the confirm listener read the text.
				LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.alert_edittext_message_to_terminal, null);
				final EditText et = (EditText) layout.findViewById(R.id.etAlertMessageToTerminal);
				et.setHint("Escribe tu mensaje");

				// Index 1 means getComisiones() must hold at least two entries.
				UIUtils.alertWithListener(context, true, true, "Aviso",
						"El mensaje al dispositivo tiene un costo de " +
								moneyFormat(item.getComisiones()[1].getComision()) + " peso(s)",
						layout, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The message text is read when the user confirms, and an empty
								// field is sent as "". The task runs with no parameters.
								new EnviarMensajeTask(context,
										context.getResources().getString(R.string.postEnviarMensaje),
										item.getImei(),
										et.getText().toString()).execute((Void[]) null);
							}
						});
			}
		});

		return viewGroup;
	}

	/**
	 * Only the decimal separator is fixed, and the pattern has no grouping, so "1500" becomes "$
	 * 1500.00" and "12.5" becomes "$ 12.50". The value is parsed as a float, so values with more
	 * than about seven significant digits may round.
	 */
	private String moneyFormat(String comision) {
		DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
		simbolo.setDecimalSeparator('.');
		DecimalFormat formateador = new DecimalFormat("#0.00",simbolo);
		float monto = Float.parseFloat(comision);
		return "$ " + formateador.format(monto);
	}

}
