/*
 * Lists unread messages as alternating-shaded rows, each with a title and an icon chosen by
 * content type. The constructor drops ACTION messages, keeps the filtered list and also adds it to
 * the superclass, so both hold the same items. getView reuses or inflates a row, caches the title
 * label and icon in a ViewHolder tag, and then fills them.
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
import com.mx.pelriza.comuxpress.model.ContentType;
import com.mx.pelriza.comuxpress.model.Message;

import java.util.ArrayList;
import java.util.List;

public class AdapterListUnreadMessages extends ArrayAdapter<Message>{
    private Context context;
    private List<Message> values;

    public AdapterListUnreadMessages(Context context, List<Message> values){
        // The superclass starts from its own empty list; addAll below fills it with the filtered
        // messages, so the row count leaves out ACTION items.
        super(context, R.layout.row_unreadmessages, new ArrayList<Message>());

        this.context=context;
        // ACTION messages are not listed
        List<Message> valuesNoAction = new ArrayList<Message>();
        for(Message m : values){
            if(m.getContentType()!=ContentType.ACTION){
                valuesNoAction.add(m);
            }
        }
        this.values = valuesNoAction;
        addAll(valuesNoAction);
    }

    public View getView(final int position, View convertView, ViewGroup parent){

        View vista = convertView;
        // A recycled row may keep shading from an earlier odd position, so even positions clear it
        // back to transparent.
        if(vista!=null){
            if(position%2!=0){
                vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
            }else{
                vista.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }else{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.row_unreadmessages, parent, false);
            if(position%2!=0){
                vista.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
            }

            final TextView label1 = (TextView)vista.findViewById(R.id.tvunreadmessage);
            final ImageView image = (ImageView)vista.findViewById(R.id.image_message);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.labelMessage = label1;
            viewHolder.image = image;

            vista.setTag(viewHolder);
        }

        // values holds the same filtered items in the same order as the superclass list, so a
        // position indexes both alike.
        ViewHolder holder = (ViewHolder) vista.getTag();
        Message mensaje = values.get(position);

        holder.labelMessage.setText(mensaje.getTitulo());

        if(mensaje != null){
            // The icon depends on the message type: TEXT uses msj_icon, VIDEO uses play_icon and
            // WEB uses web_icon.
            switch (mensaje.getContentType()){
                case TEXT:
                    holder.image.setImageResource(R.drawable.msj_icon);
                    break;
                case VIDEO:
                    holder.image.setImageResource(R.drawable.play_icon);
                    break;
                case WEB:
                    holder.image.setImageResource(R.drawable.web_icon);
                    break;
                case ACTION:
                    vista = null;
            }
        }

        return vista;
    }

    public static class ViewHolder {
        public TextView labelMessage;
        public ImageView image;
    }
}
