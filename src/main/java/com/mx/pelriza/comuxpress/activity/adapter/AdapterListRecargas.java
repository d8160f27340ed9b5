/*
 * Shows top-up records as alternating-shaded list rows with phone number, formatted amount, date,
 * transaction, folio and carrier. getView reuses a recycled row or inflates a new one, caching its
 * six labels in a ViewHolder tag. It then fills those labels from the record at that position,
 * formatting the amount with fixed separators.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Reload;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class AdapterListRecargas extends ArrayAdapter<Reload> {
    private Context context;
    private List<Reload> values;

    public AdapterListRecargas(Context context,List<Reload> values){
        super(context, R.layout.row_list_layout, values);

        this.context=context;
        this.values=values;
    }

    public int getCount(){
        return values.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        View vista = convertView;
        // A recycled row may still be shaded from an earlier odd position, so even positions reset
        // it to transparent. For example, a row moving from position 1 to position 2 turns plain.
        if(vista!=null){
            if(position%2!=0){
                vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
            }else{
                vista.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }else{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.row_list_layout, parent, false);
            // A freshly inflated row already has the layout's background, so only odd positions
            // need shading.
            if(position%2!=0){
                vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
            }
            TextView vCel = (TextView) vista.findViewById(R.id.tvCel);
            TextView vMonto = (TextView) vista.findViewById(R.id.tvMonto);
            TextView vFecha = (TextView) vista.findViewById(R.id.tvFecha);
            TextView vTransaccion = (TextView) vista.findViewById(R.id.tvTransaction);
            TextView vFolio=(TextView) vista.findViewById(R.id.tvFolio);
            TextView vCarrier=(TextView) vista.findViewById(R.id.tvCarrier);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.labelCelular = vCel;
            viewHolder.labelMonto = vMonto;
            viewHolder.labelFecha = vFecha;
            viewHolder.labelTransaction = vTransaccion;
            viewHolder.labelFolio=vFolio;
            viewHolder.labelCarrier=vCarrier;

            vista.setTag(viewHolder);
        }

        // Fixed symbols make the output the same on every device locale. The pattern forces two
        // decimals and thousands grouping, so 2500 shows as "2,500.00".
        DecimalFormatSymbols simbolos= new DecimalFormatSymbols();
        simbolos.setDecimalSeparator('.');
        simbolos.setGroupingSeparator(',');
        DecimalFormat formateador = new DecimalFormat("#,###,##0.00", simbolos);

        ViewHolder holder = (ViewHolder) vista.getTag();
        Reload items = values.get(position);
        // The amount text is parsed as a float, which keeps about seven significant digits; "50"
        // becomes 50.0 and shows as "Monto: $ 50.00". Text that is not a number makes parseFloat
        // throw NumberFormatException.
        float monto = Float.parseFloat(items.getAmount());

        holder.labelCelular.setText("Número: " + items.getCel());
        holder.labelMonto.setText("Monto: $ " + formateador.format(monto));
        holder.labelFecha.setText(items.getDate());
        holder.labelTransaction.setText("Transacción: " + items.getTransaction());
        // Each label adds its own Spanish prefix; date and carrier are shown as received.
        holder.labelFolio.setText("Folio: " + items.getFolio());
        holder.labelCarrier.setText(items.getCarrier());

        return vista;
    }

    public static class ViewHolder {
        public TextView labelCelular;
        public TextView labelMonto;
        public TextView labelFecha;
        public TextView labelTransaction;
        public TextView labelFolio;
        public TextView labelCarrier;
    }
}
