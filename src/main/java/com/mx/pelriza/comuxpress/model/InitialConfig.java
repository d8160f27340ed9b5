package com.mx.pelriza.comuxpress.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Clase que define la configuracion inicial que regresa el login; es la sesion del usuario
 */
public class InitialConfig {

    private String nip;
    private Integer idRol;
    //"1" si puede pagar servicios
    private String pagoAutorizado;
    //id del catalogo MOOD
    private String estadoAnimo;
    //imagen de perfil en base64
    private String foto;
    //aviso a mostrar en el menu
    private String aviso;
    private List<CatalogVersion> catalogVersions;
    //no viene del servidor: se toma de la pantalla de login
    private String password;
    private transient Bitmap imageProfile;

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public Integer getIdRol() {
        return idRol;
    }

    public void setIdRol(Integer idRol) {
        this.idRol = idRol;
    }

    public Rol getRol() {
        return Rol.getRol(idRol);
    }

    public String getPagoAutorizado() {
        return pagoAutorizado;
    }

    public void setPagoAutorizado(String pagoAutorizado) {
        this.pagoAutorizado = pagoAutorizado;
    }

    public String getEstadoAnimo() {
        return estadoAnimo;
    }

    public void setEstadoAnimo(String estadoAnimo) {
        this.estadoAnimo = estadoAnimo;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getAviso() {
        return aviso;
    }

    public void setAviso(String aviso) {
        this.aviso = aviso;
    }

    public List<CatalogVersion> getCatalogVersions() {
        return catalogVersions;
    }

    public void setCatalogVersions(List<CatalogVersion> catalogVersions) {
        this.catalogVersions = catalogVersions;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Bitmap getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(Bitmap imageProfile) {
        this.imageProfile = imageProfile;
    }
}
