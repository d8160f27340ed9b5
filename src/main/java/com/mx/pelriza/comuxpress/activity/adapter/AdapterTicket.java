/*
 * Shows two kinds of ticket rows. Deposit tickets show the bank, amount, date and status. All
 * other tickets show the date, an open or closed label with a matching icon, and a description.
 * getItemViewType and getViewTypeCount tell the ListView about the two kinds, so it only hands
 * back a recycled view of the same kind. That lets the recycled branch reuse its holder without
 * checking the type again.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Ticket;
import com.mx.pelriza.comuxpress.model.TicketType;

import java.util.List;

public class AdapterTicket extends ArrayAdapter<Ticket>{

	private Context context;
	private List<Ticket> values;

	public static class ViewHolder {
		public TextView labelBanco;
		public TextView labelMonto;
		public TextView labelFecha;
		public TextView labelStatus;
		public TextView labelTicketType;
		public TextView labelDescripcion;
		/**
		 * It is private, but the enclosing adapter can still reach it, because Java allows access
		 * to a nested class's private members.
		 */
		private ImageView ivTicket;
	}

	public AdapterTicket(Context context, List<Ticket> values) {
		super(context, R.layout.row_ticket_atentionlayout, values);
		this.context = context;
		this.values = values;
	}

	public int getCount() {
		return values.size();
	}

	public Ticket getItem(int position) {
		return values.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {		
		View viewGroup ;
		if(convertView != null){
			viewGroup = convertView;
			if (position%2 != 0)
				viewGroup.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
			else
				viewGroup.setBackgroundColor(context.getResources().getColor(R.color.transparent));

		}else{
			// Which holder fields get set depends on the branch. A deposit holder leaves
			// labelDescripcion and ivTicket null, and the other kind leaves labelBanco and
			// labelMonto null. So the binding below must touch only the fields for the matching
			// type.
			ViewHolder holder = new ViewHolder();
			if(values.get(position).getTicketType() == TicketType.DEPOSIT){
				viewGroup = LayoutInflater.from(context).inflate(R.layout.row_ticket_layout, null);
				if (position%2 != 0)
					viewGroup.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
				TextView bank = (TextView) viewGroup.findViewById(R.id.bank);
				TextView monto = (TextView) viewGroup.findViewById(R.id.monto);
				TextView fecha = (TextView) viewGroup.findViewById(R.id.etPersonalDataFechaNacimiento);
				TextView status = (TextView) viewGroup.findViewById(R.id.status);

				holder.labelBanco = bank;
				holder.labelMonto = monto;
				holder.labelFecha = fecha;
				holder.labelStatus = status;
			}else{
				viewGroup = LayoutInflater.from(context).inflate(R.layout.row_ticket_atentionlayout, null);
				if (position%2 != 0)
					viewGroup.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));

				TextView fecha = (TextView) viewGroup.findViewById(R.id.etPersonalDataFechaNacimiento);
				TextView status = (TextView) viewGroup.findViewById(R.id.status);
				TextView descripcion = (TextView) viewGroup.findViewById(R.id.descripcion);
				ImageView ivTicket = (ImageView) viewGroup.findViewById(R.id.ivTicket);

				holder.labelDescripcion = descripcion;
				holder.labelFecha = fecha;
				holder.labelStatus = status;
				holder.ivTicket = ivTicket; 
			}
			TextView ticketType = (TextView) viewGroup.findViewById(R.id.ticketType);
			holder.labelTicketType = ticketType;

			viewGroup.setTag(holder);
		}

		ViewHolder tags = (ViewHolder) viewGroup.getTag();

		Ticket item =  values.get(position);
		// This must use the same test as the inflate branch and getItemViewType, or the binding
		// would hit the null holder fields of the other layout.
		if(item.getTicketType() == TicketType.DEPOSIT){
			// A deposit ticket must have a non-null bank here.
			tags.labelBanco.setText("Banco: " + item.getBank().getName());
			tags.labelMonto.setText("Monto: " + item.getAmount());
			tags.labelFecha.setText("Fecha: " + item.getFechaTicket());
			tags.labelStatus.setText("Status: " + item.getEstatusTicket());
		}else{
			tags.labelFecha.setText(item.getFechaTicket());
			// Status "0" shows as closed. Any other value, including an empty string, shows as
			// open. A null status throws here.
			if(!item.getEstatusTicket().equals("0")){
				tags.labelStatus.setText("Abierto");
				tags.ivTicket.setImageResource(R.drawable.ticket_abierto);
			}else{
				tags.labelStatus.setText("Cerrado");
				tags.ivTicket.setImageResource(R.drawable.ticket_cerrado);
			}	
			tags.labelDescripcion.setText(item.getDescripcion());	
		}

		return viewGroup;
	}


	@Override
	public int getItemViewType(int position) {
		// Deposit is type 0 and everything else is type 1. The values must stay within 0 to
		// getViewTypeCount() - 1.
		return values.get(position).getTicketType() == TicketType.DEPOSIT ? 0: 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
