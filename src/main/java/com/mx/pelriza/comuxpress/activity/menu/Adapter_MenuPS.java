package com.mx.pelriza.comuxpress.activity.menu;

import android.content.Context;

import com.mx.pelriza.comuxpress.model.MenuItem;

import java.util.List;

/** Logotipos de los servicios del menú de pago de servicios (GridMenuPS): su colorSource es un color, que setBackgroundResource acepta igual. **/
public class Adapter_MenuPS extends Adapter_Menu {

    public Adapter_MenuPS(Context context, List<MenuItem> values) {
        super(context, values);
    }
}
