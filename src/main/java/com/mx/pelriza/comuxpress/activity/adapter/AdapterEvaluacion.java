/*
 * Fills list rows with a name and an icon image taken from MenuItem entries. getView inflates the
 * row_evaluacion layout only when no recycled row is offered, and keeps its text and image views
 * in a ViewHolder tag. On every call it writes the item at that position into those views, so
 * recycled rows always get fresh content.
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
import com.mx.pelriza.comuxpress.model.MenuItem;

import java.util.List;

public class AdapterEvaluacion extends ArrayAdapter<MenuItem> {
    private Context context;
    private List<MenuItem> values;

    public AdapterEvaluacion(Context context,List<MenuItem> values){
        super(context, R.layout.row_menu, values);

        this.context=context;
        this.values=values;
    }

    /**
     * The count follows the values list, which is the same list passed to the superclass.
     */
    public int getCount(){return values.size();}

    /**
     * Every row reports id 0, so callers cannot tell rows apart by their id.
     */
    public long getItemId(int position){return 0;}

    public View getView(final int position, View convertView, ViewGroup parent){
        View vista = convertView;

        if(vista!=null){
            // recycled view already carries its ViewHolder tag
        }
        else{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.row_evaluacion, parent, false);

            final TextView textEvaluacion = (TextView)vista.findViewById(R.id.tvEvaluacionText);
            final ImageView imageEvaluacion = (ImageView) vista.findViewById(R.id.ivEvaluacionImage);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.textEvaluacion = textEvaluacion;
            viewHolder.imageEvaluacion = imageEvaluacion;

            vista.setTag(viewHolder);
        }

        MenuItem items = values.get(position);

        // Both recycled and new rows carry a ViewHolder tag set at inflation, so this cast holds.
        ViewHolder holder = (ViewHolder) vista.getTag();
        holder.textEvaluacion.setText(items.getName());
        // getImageSource supplies a drawable resource id, which setImageResource loads into the
        // icon view.
        holder.imageEvaluacion.setImageResource(items.getImageSource());


        return vista;
    }

    public static class ViewHolder {
        public ImageView imageEvaluacion;
        public TextView textEvaluacion;
    }

}
