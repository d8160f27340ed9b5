/*
 * Lists deposits as alternating-shaded rows showing the bank name, a formatted amount and the
 * deposit date. getView reuses or inflates a row and caches three labels in a ViewHolder tag. It
 * then parses the deposit's amount text as a number, formats it with fixed separators and writes
 * all three labels.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Deposit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class AdapterListConsultaDepositos extends ArrayAdapter<Deposit> {
    private Context context;
    private List<Deposit> values;

    public AdapterListConsultaDepositos(Context context, List<Deposit> values){
        super(context, R.layout.rowlist_consdeposit_layout, values);

        this.context=context;
        this.values=values;
    }

    public int getCount(){
        return values.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        View vista = convertView;
        // A recycled row may keep shading from a previous odd position, so even positions reset it
        // to transparent, and odd ones are shaded again.
        if(vista!=null){
            if(position%2!=0){
                vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
            }else{
                vista.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }else{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.rowlist_consdeposit_layout, parent, false);
            if(position%2!=0){
                vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
            }
            TextView vBanco = (TextView) vista.findViewById(R.id.tvBancoCDeposit);
            TextView vMonto = (TextView) vista.findViewById(R.id.tvMontoCDeposit);
            TextView vFecha = (TextView) vista.findViewById(R.id.tvFechaCDeposit);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.labelBanco = vBanco;
            viewHolder.labelMonto = vMonto;
            viewHolder.labelFecha = vFecha;

            vista.setTag(viewHolder);
        }

        // The separators are set explicitly, so the output does not depend on the device locale.
        // The pattern always shows two decimals and groups thousands: 1234.5 becomes "1,234.50"
        // and 0.5 becomes "0.50".
        DecimalFormatSymbols simbolos= new DecimalFormatSymbols();
        simbolos.setDecimalSeparator('.');
        simbolos.setGroupingSeparator(',');
        DecimalFormat formateador = new DecimalFormat("#,###,##0.00", simbolos);

        ViewHolder holder = (ViewHolder) vista.getTag();
        Deposit items = values.get(position);
        // The amount arrives as text and must parse as a number; Double.parseDouble throws
        // NumberFormatException otherwise.
        double monto = Double.parseDouble(items.getAmount());


        // The bank name comes from the Bank object nested inside each deposit.
        holder.labelBanco.setText("Banco: " + items.getBank().getName());
        holder.labelMonto.setText("Monto: $ " + formateador.format(monto));
        holder.labelFecha.setText(items.getDepositDate());

        return vista;
    }

    public static class ViewHolder {
        public TextView labelBanco;
        public TextView labelMonto;
        public TextView labelFecha;
    }
}
