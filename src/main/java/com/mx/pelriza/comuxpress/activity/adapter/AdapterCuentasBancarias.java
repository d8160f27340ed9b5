/*
 * Lists bank names in a list view, one text field per row. The superclass receives no data, so
 * getCount and getView both read the values field directly. getView reuses a recycled row or
 * inflates one, and caches its label in a ViewHolder tag.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Bank;

import java.util.List;

public class AdapterCuentasBancarias extends ArrayAdapter<Bank> {

    private Context context;
    private List<Bank> values;

    public AdapterCuentasBancarias(Context context,List<Bank> values){
        super(context, R.layout.row_infcuentas_bancarias_);

        this.context=context;
        this.values=values;
    }

    /**
     * The row count comes from values, because this constructor leaves the superclass's own
     * storage empty.
     */
    public int getCount(){return values.size();}

    public View getView(final int position, View convertView, ViewGroup parent){
        View vista = null;

        if(convertView!=null){
            vista = convertView;
        }
        else{
            vista = LayoutInflater.from(context).inflate(R.layout.row_infcuentas_bancarias_, null);
            TextView vNombre = (TextView) vista.findViewById(R.id.tvn);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.labelNombre = vNombre;

            vista.setTag(viewHolder);
        }

        // New rows get their tag when inflated and recycled rows already carry it, so this cast
        // holds for both.
        ViewHolder holder = (ViewHolder) vista.getTag();
        Bank items = values.get(position);

        // Only the bank's name is shown; each row displays items.getName() for its position.
        holder.labelNombre.setText(items.getName());

        return vista;
    }

    public static class ViewHolder {
        public TextView labelId;
        public TextView labelNombre;
    }
}
