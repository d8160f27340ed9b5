package com.mx.pelriza.comuxpress.model;

/**
 * Clase que define una localizacion de la terminal (solo aparece en la firma nativa location)
 */
public class LocationData {

}
