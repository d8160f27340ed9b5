/*
 * Mutable pair of a display name and an Android Drawable; both start null and the setters store
 * whatever they receive.
 */
package com.mx.pelriza.comuxpress.model;

import android.graphics.drawable.Drawable;

/**
 * Clase que define un elemento con nombre e imagen
 */
public class NavDrawerItem {

    private String name;
    private Drawable image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}
