/*
 * Shows the messages of a ticket conversation as chat rows. Each call inflates a new layout,
 * chosen by whether the message's client id is "0": those messages use the executive layout and
 * the rest use the client layout. The recycled view is not used. Executive rows also write their
 * user id into a label that the caller passes in, so that label shows the id from whichever
 * executive row was bound last. Client rows show the session's profile bitmap when one is set.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.model.MensajeTicket;
import com.mx.pelriza.comuxpress.service.impl.InternalStorageService;

import java.util.List;

public class AdapterSeguimientoTicket extends ArrayAdapter<MensajeTicket> {
	/**
	 * Uses Grid_Menu's simple name, so this adapter's log lines appear under that tag.
	 */
	private static final String TAG = Grid_Menu.class.getSimpleName();
	private Context context;
	private List<MensajeTicket> values;
	/**
	 * This is a label owned by the caller, outside the list, and getView changes it as a side
	 * effect.
	 */
	TextView ejecutivo;
	InternalStorageService iss;

	public static class ViewHolder {
		public TextView tvMensaje;
		public ImageView ivUsuario;
	}

	public AdapterSeguimientoTicket(Context context, List<MensajeTicket> values, TextView ejecutivo) {
		super(context, R.layout.row_menu, values);
		this.context = context;
		this.values = values;
		this.ejecutivo = ejecutivo;
		iss = InternalStorageService.getInstance();
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vista;
		// convertView is never read, so each row is inflated again and gets a new holder on every
		// call.
		MensajeTicket item =  values.get(position);


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Messages with client id "0" come from the executive
		if(item.getIdCliente().equals("0")) {
			vista = inflater.inflate(R.layout.row_conversacion_ejecutivo,parent, false);
			ejecutivo.setText(item.getIdUsuario());
			Log.d(TAG,"idusuario: " + item.getIdUsuario());

		}else{
			vista = inflater.inflate(R.layout.row_conversacion,parent, false);
		}
		TextView textView = (TextView) vista.findViewById(R.id.tvSeguimientoTicket);

		ImageView ivUsuario = (ImageView) vista.findViewById(R.id.ivSeguimientoTicket);

		ViewHolder holder = new ViewHolder();
		holder.tvMensaje = textView;
		holder.ivUsuario = ivUsuario;

		vista.setTag(holder);

		// The tag read back here is the holder set just above, in the same call.
		ViewHolder tag = (ViewHolder) vista.getTag();
		tag.tvMensaje.setText(item.getMensaje().toString());
		// The profile image is applied only to client rows. Executive rows keep whatever image
		// their layout defines.
		if (iss.getSessionData().getImageProfile() != null) {
			Bitmap bit = iss.getSessionData().getImageProfile();

			if ( !item.getIdCliente().equals("0") ){
				tag.ivUsuario.setImageDrawable(new BitmapDrawable(context.getResources(), bit));
			}
		}
		return vista;
	}


}
