package com.mx.pelriza.comuxpress.activity.menu;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mx.pelriza.comuxpress.model.MenuItem;

import java.util.List;

/** Logotipos de los servicios del menú de pago de servicios (GridMenuPS): su colorSource es un color, que setBackgroundResource acepta igual. **/
public class Adapter_MenuPS extends Adapter_Menu {

    public Adapter_MenuPS(Context context, List<MenuItem> values) {
        super(context, values);
    }

    /** El nombre del servicio en negro sobre un color claro y en blanco sobre uno oscuro. **/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast of getTag to ViewHolder depends on super.getView having set the holder on this
        // row.
        View rowView = super.getView(position, convertView, parent);
        // getColorSource is a color resource id here, and getColor turns it into the ARGB int that
        // the luminance check needs.
        int fondo = getContext().getResources().getColor(getItem(position).getColorSource());
        ((ViewHolder) rowView.getTag()).nombre.setTextColor(ColorUtils.calculateLuminance(fondo) > 0.179 ? Color.BLACK : Color.WHITE);
        return rowView;
    }
}
