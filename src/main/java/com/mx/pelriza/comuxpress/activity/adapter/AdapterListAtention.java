/*
 * Displays messages as plain list rows showing a message id and its text, each with a Spanish
 * label prefix. getView reuses a recycled row or inflates a new one, storing its two text views in
 * a ViewHolder tag. It then fills them from the message at that position. Unlike the shaded lists,
 * these rows get no alternating background.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Message;

import java.util.List;

public class AdapterListAtention extends ArrayAdapter<Message>{
    private Context context;
    private List<Message> values;

    public AdapterListAtention(Context context,List<Message> values){
        super(context, R.layout.rowlist_atentionlayout, values);

        this.context=context;
        this.values=values;
    }

    /**
     * The row count comes from values, the same list handed to the superclass.
     */
    public int getCount(){
        return values.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        View vista = null;

        if(convertView!=null){
            vista = convertView;
        }else{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.rowlist_atentionlayout, parent, false);

            TextView vIdMessage = (TextView) vista.findViewById(R.id.tvIdMessage);
            TextView vMensaje = (TextView) vista.findViewById(R.id.tvMensajeAtention);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.labelIdMessage = vIdMessage;
            viewHolder.labelMensaje = vMensaje;

            vista.setTag(viewHolder);
        }

        // The tag is set on each newly inflated row and stays with recycled ones, so the cast
        // holds.
        ViewHolder holder = (ViewHolder) vista.getTag();
        Message items = values.get(position);

        // String concatenation turns the id into text; for example, an id of 42 shows as
        // "IdMensaje: 42".
        holder.labelIdMessage.setText("IdMensaje: " + items.getMessageId() );
        holder.labelMensaje.setText("Mensaje: " + items.getMessage());

        return vista;
    }

    public static class ViewHolder {
        public TextView labelIdMessage;
        public TextView labelMensaje;
    }
}
