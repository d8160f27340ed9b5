package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define un elemento de menu o de lista de dialogo
 */
public class MenuItem {

    //texto del elemento
    private String name;
    //recurso de la imagen
    private int imageSource;
    //recurso del fondo
    private Integer colorSource;
    //recurso del color del texto
    private Integer colorFont;
    private String subtitle;
    //contador mostrado sobre el elemento
    private Integer counter;

    public MenuItem(String name, int imageSource, Integer colorSource) {
        this.name = name;
        this.imageSource = imageSource;
        this.colorSource = colorSource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageSource() {
        return imageSource;
    }

    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
    }

    public Integer getColorSource() {
        return colorSource;
    }

    public void setColorSource(Integer colorSource) {
        this.colorSource = colorSource;
    }

    public Integer getColorFont() {
        return colorFont;
    }

    public void setColorFont(Integer colorFont) {
        this.colorFont = colorFont;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Integer getCounter() {
        return counter;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }
}
