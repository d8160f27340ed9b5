/*
 * Supplies rows of a name and a drawable image, built from NavDrawerItem entries, to a list-style
 * view. Because it extends BaseAdapter, it implements count, item lookup, id and view creation
 * itself over the values list. getView inflates row_mood only when no recycled row is offered and
 * caches its views in a ViewHolder tag. It then fills them on every call.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.NavDrawerItem;

import java.util.List;

public class AdapterMood extends BaseAdapter {
    private Context context;
    private List<NavDrawerItem> values;

    public AdapterMood(Context context, List<NavDrawerItem> values){
        this.context=context;
        this.values=values;
    }

    public int getCount(){return values.size();}

    /**
     * Every position returns id 0, so ids do not distinguish rows.
     */
    public long getItemId(int position){return 0;}

    /**
     * Returns the NavDrawerItem at that position straight from values.
     */
    public Object getItem(int position){
        return values.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        View vista = convertView;

        if(vista!=null){
            // recycled view already carries its ViewHolder tag
        }
        else{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista = inflater.inflate(R.layout.row_mood, parent, false);

            final TextView textMood = (TextView)vista.findViewById(R.id.tvMoodText);
            final ImageView imageMood = (ImageView) vista.findViewById(R.id.ivMoodImage);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.textMood = textMood;
            viewHolder.imageMood = imageMood;

            vista.setTag(viewHolder);
        }

        NavDrawerItem items = values.get(position);

        // The tag is set when a row is inflated and travels with it when recycled, so this cast
        // holds.
        ViewHolder holder = (ViewHolder) vista.getTag();
        holder.textMood.setText(items.getName());
        // getImage supplies a Drawable object rather than a resource id, so setImageDrawable is
        // used here.
        holder.imageMood.setImageDrawable(items.getImage());


        return vista;
    }

    public static class ViewHolder {
        public ImageView imageMood;
        public TextView textMood;
    }
}
