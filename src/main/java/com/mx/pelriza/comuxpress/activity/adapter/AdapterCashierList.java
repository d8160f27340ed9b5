/*
 * Binds a list of Cashier records to list rows, one row per cashier. getView reuses a recycled row
 * when the list offers one. Otherwise it inflates the row layout and caches its six text fields in
 * a ViewHolder kept as the view's tag. It then fills those fields from the cashier at that
 * position. Odd positions get a shaded background, so rows alternate.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Cashier;

import java.util.List;

public class AdapterCashierList extends ArrayAdapter<Cashier> {
    private Context context;
    /**
     * The same list is handed to the superclass, so the adapter's row count and the positions read
     * in getView refer to the same items.
     */
    private List<Cashier> values;

    public AdapterCashierList(Context context, List<Cashier> values){
        super(context, R.layout.row_cashierlist, values);

        this.context=context;
        this.values=values;
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        View vista = convertView;
        // A recycled row may still carry shading from an earlier odd position, so even positions
        // reset it to transparent. For example, a row last shown at position 3 and reused at
        // position 4 loses its shading.
        if(vista!=null){
        if(position%2!=0){
            vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
        }else{
            vista.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        }else{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.row_cashierlist, parent, false);
            // A freshly inflated row keeps the layout's own background on even positions, so only
            // odd ones need shading.
            if(position%2!=0){
                vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
            }

            TextView vNip = (TextView)vista.findViewById(R.id.tvCashierListNip);
            TextView vAlias = (TextView) vista.findViewById(R.id.tvCashierListAlias);
            TextView vNombre = (TextView) vista.findViewById(R.id.listcashiernombre);
            TextView vSaldo = (TextView) vista.findViewById(R.id.listcashiersaldo);
            TextView vEmail = (TextView) vista.findViewById(R.id.tvCashierListEmail);
            TextView vBloqueo = (TextView) vista.findViewById(R.id.tvCashierListBloqueo);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.labelNip = vNip;
            viewHolder.labelAlias = vAlias;
            viewHolder.labelNombre = vNombre;
            viewHolder.labelSaldo = vSaldo;
            viewHolder.labelEmail = vEmail;
            viewHolder.labelBloqueo = vBloqueo;

            vista.setTag(viewHolder);
        }

        // Both branches leave a ViewHolder in the tag, so this cast holds for every row this
        // adapter created.
        ViewHolder holder = (ViewHolder) vista.getTag();
        Cashier cajero = values.get(position);

        holder.labelNip.setText(cajero.getNip());
        holder.labelAlias.setText(cajero.getAlias());
        holder.labelNombre.setText(cajero.getNombreCompleto());
        holder.labelSaldo.setText(cajero.getSaldoMostrado());
        holder.labelEmail.setText(cajero.getEmail());
        // Only a bloqueo value of exactly "1" shows Activo; any other string shows Inactivo.
        holder.labelBloqueo.setText((cajero.getBloqueo().equals("1") ? "Activo" : "Inactivo"));
        return vista;
    }

    public static class ViewHolder {
        public TextView labelAlias;
        public TextView labelNombre;
        public TextView labelSaldo;
        public TextView labelNip;
        public TextView labelEmail;
        public TextView labelBloqueo;
    }
}
