/*
 * Renders each MenuItem of the main grid as an icon, a name, an optional background color and a
 * counter badge. Row views are reused through a ViewHolder stored in each view's tag.
 */
package com.mx.pelriza.comuxpress.activity.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.MenuItem;

import java.util.List;

/** Elementos del menú principal (Grid_Menu), con el contador de mensajes sin leer. **/
public class Adapter_Menu extends ArrayAdapter<MenuItem> {
    private Context context;
    private List<MenuItem> values;

    /**
     * Caches the four child views of a row_menu row so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public LinearLayout fondo;
        public ImageView imagen;
        public TextView nombre;
        public TextView contador;
    }

    public Adapter_Menu(Context context, List<MenuItem> values) {
        super(context, R.layout.row_menu, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // The count reads the list handed to the constructor on every call, so it follows that
        // list's current size.
        return values.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only a fresh row is inflated and tagged; a recycled convertView already carries its
        // holder, which is read back just below.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.row_menu, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.fondo = (LinearLayout) rowView.findViewById(R.id.layoutMenuItem);
            holder.imagen = (ImageView) rowView.findViewById(R.id.ivMenuImagen);
            holder.nombre = (TextView) rowView.findViewById(R.id.tvMenuNombre);
            holder.contador = (TextView) rowView.findViewById(R.id.tvMenuContador);
            rowView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        MenuItem item = values.get(position);

        holder.imagen.setImageResource(item.getImageSource());
        holder.nombre.setText(item.getName());
        // The background changes only when the item names a color resource.
        if (item.getColorSource() != null)
            holder.fondo.setBackgroundResource(item.getColorSource());

        Integer contador = item.getCounter();
        // Both branches set visibility because a recycled row may still show its previous item's
        // badge. A null or zero counter hides it; a counter of 3 shows "3".
        if (contador != null && contador > 0) {
            holder.contador.setText(String.valueOf(contador));
            holder.contador.setVisibility(View.VISIBLE);
        } else {
            holder.contador.setVisibility(View.GONE);
        }
        return rowView;
    }
}
