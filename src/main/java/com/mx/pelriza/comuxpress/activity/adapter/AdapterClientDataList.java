/*
 * Shows client records as alternating-shaded list rows with five text fields: id, alias, a masked
 * e-mail, full name and an active flag. getView reuses a recycled row or inflates a new one,
 * caching its labels in a ViewHolder stored as the view's tag. It then writes the client at that
 * position into those labels.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.ClientData;

import java.util.List;

public class AdapterClientDataList extends ArrayAdapter<ClientData> {
    private Context context;
    private List<ClientData> values;

    public AdapterClientDataList(Context context, List<ClientData> values){
        super(context, R.layout.row_clientdata, values);

        this.context=context;
        this.values=values;
    }

    public View getView(final int position, View convertView, ViewGroup parent){

        View vista = convertView;
        // A recycled row may keep shading from an earlier odd position, so even positions reset it
        // to transparent. For example, a row moved from position 5 to position 6 becomes plain.
        if(vista!=null){
            if(position%2!=0){
                vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
            }else{
                vista.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }else{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.row_clientdata, parent, false);
            // A new row keeps the layout's background on even positions, so only odd positions are
            // shaded here.
            if(position%2!=0){
                vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
            }

            final TextView label1 = (TextView)vista.findViewById(R.id.cliente_label1);
            final TextView label2 = (TextView) vista.findViewById(R.id.cliente_label2);
            final TextView label3 = (TextView) vista.findViewById(R.id.cliente_label3);
            final TextView label4 = (TextView) vista.findViewById(R.id.cliente_label4);
            final TextView label5 = (TextView) vista.findViewById(R.id.cliente_label5);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.label1 = label1;
            viewHolder.label2 = label2;
            viewHolder.label3 = label3;
            viewHolder.label4 = label4;
            viewHolder.label5 = label5;

            vista.setTag(viewHolder);
        }

       // The tag was set when the row was first inflated, so both recycled and new rows yield a
       // ViewHolder here.
       ViewHolder holder = (ViewHolder) vista.getTag();
        ClientData cliente = values.get(position);
        // Masked e-mail: first 3 and last 4 characters only
        String inicioCorreo=cliente.getEmail().substring(0,Math.min(3,cliente.getEmail().length()));
        String finCorreo=cliente.getEmail().substring(Math.max(0,cliente.getEmail().length()-4),cliente.getEmail().length());
        String correo=inicioCorreo+"***@***"+finCorreo;

        holder.label1.setText(cliente.getId());
        holder.label2.setText(cliente.getAlias());
        holder.label3.setText(correo);
        holder.label4.setText(cliente.getNombreCompleto());
        // Only a bloqueo of exactly "1" shows Activo; every other value shows Inactivo.
        holder.label5.setText((cliente.getBloqueo().equals("1") ? "Activo" : "Inactivo"));

        return vista;
    }
    public static class ViewHolder {
        public TextView label1;
        public TextView label2;
        public TextView label3;
        public TextView label4;
        public TextView label5;
    }
}
