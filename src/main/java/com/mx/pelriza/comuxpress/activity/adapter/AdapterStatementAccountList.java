/*
 * Fills statement rows with a date, the movement text and two numeric values. The two values are
 * formatted with two decimals and ',' grouping. Rows are recycled through a ViewHolder kept in the
 * view tag, and odd positions are shaded. The row count comes from ArrayAdapter's own count of the
 * list passed to super.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.StatementAccount;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class AdapterStatementAccountList extends ArrayAdapter<StatementAccount>{
	
	private Context context;
	private List<StatementAccount> values;

	public static class ViewHolder {
		public TextView labelFecha;
		public TextView labelMonto;
		public TextView labelDescripcion;
		public TextView labelSaldo;
	}
	
	public AdapterStatementAccountList(Context context, List<StatementAccount> values) {
		super(context, R.layout.row_statementaccount, values);
		this.context = context;
		this.values = values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vista ;
		if(convertView != null){
			vista = convertView;
			// The background is reset both ways because a recycled row may come from a position of
			// the other parity.
			if (position%2 != 0)
				vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
			else
				vista.setBackgroundColor(context.getResources().getColor(R.color.transparent));
						
		}else{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vista = inflater.inflate(R.layout.row_statementaccount,
					parent, false);
			
			// New rows start from the layout background, so only odd rows need the shade.
			if (position%2 != 0)
				vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
			
			TextView tvFecha = (TextView) vista.findViewById(R.id.liststatementfecha);
			TextView tvMonto = (TextView) vista.findViewById(R.id.liststatementmonto);
			TextView tvDescripcion = (TextView) vista.findViewById(R.id.liststatementdescripcion);
			TextView tvSaldo = (TextView) vista.findViewById(R.id.liststatementsaldo);
			
			ViewHolder holder = new ViewHolder();
			holder.labelFecha = tvFecha;
			holder.labelMonto = tvMonto;
			holder.labelDescripcion = tvDescripcion;
			holder.labelSaldo = tvSaldo;
			
			vista.setTag(holder);
		}
		
		// The formatter is rebuilt on every call and ignores the device locale. For example, a
		// balance of "-50" shows as "-50.00" and "12345.678" shows as "12,345.68".
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
		DecimalFormat formateador = new DecimalFormat("#,###,##0.00",symbols);

		ViewHolder tags = (ViewHolder) vista.getTag();

		StatementAccount item =  values.get(position);
		// Both values are parsed before any text is set. If either string is null or non-numeric,
		// the method throws before the row is filled.
		double monto = Double.parseDouble(item.getMonto());
		double saldo = Double.parseDouble(item.getSaldo());

		tags.labelFecha.setText(item.getFecha());
		// The label held as labelMonto shows the movement text, and labelDescripcion shows the
		// formatted amount.
		tags.labelMonto.setText(item.getMovimiento());
		tags.labelDescripcion.setText(formateador.format(monto));
		tags.labelSaldo.setText(formateador.format(saldo));

		return vista;
	}
	
}
