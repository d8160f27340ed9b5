package com.mx.pelriza.comuxpress.model;

/**
 * Each place level has both a name and a separate id, all held as strings. Every field is null
 * until set.
 */
public class Direccion {
	private String idDireccion;
	private String calle;
	private String noExterior;
	private String noInterior;
	private String colonia;
	private String idcolonia;
	private String municipio;
	private String idmunicipio;
	private String estado;
	private String idestado;
	private String codigoPostal;
	private String conocida;
	private String referencia;
	private String datosAdicionales1;
	private String datosAdicionales2;
	private String idTipoDomicilio;
	private NegocioTo negocioTO;


	public String getIdDireccion() {
		return idDireccion;
	}
	public void setIdDireccion(String idDireccion) {
		this.idDireccion = idDireccion;
	}
	public String getCalle() {
		return calle;
	}
	public void setCalle(String calle) {
		this.calle = calle;
	}
	public String getNoExterior() {
		return noExterior;
	}
	public void setNoExterior(String noExterior) {
		this.noExterior = noExterior;
	}
	public String getNoInterior() {
		return noInterior;
	}
	public void setNoInterior(String noInterior) {
		this.noInterior = noInterior;
	}
	public String getColonia() {
		return colonia;
	}
	public void setColonia(String colonia) {
		this.colonia = colonia;
	}
	public String getIdcolonia() {
		return idcolonia;
	}
	public void setIdcolonia(String idcolonia) {
		this.idcolonia = idcolonia;
	}
	public String getMunicipio() {
		return municipio;
	}
	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}
	public String getIdmunicipio() {
		return idmunicipio;
	}
	public void setIdmunicipio(String idmunicipio) {
		this.idmunicipio = idmunicipio;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getIdestado() {
		return idestado;
	}
	public void setIdestado(String idestado) {
		this.idestado = idestado;
	}
	public String getCodigoPostal() {
		return codigoPostal;
	}
	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}
	public String getIdTipoDomicilio() {
		return idTipoDomicilio;
	}
	public void setIdTipoDomicilio(String idTipoDomicilio) {
		this.idTipoDomicilio = idTipoDomicilio;
	}
	public String getConocida() {
		return conocida;
	}
	public void setConocida(String conocida) {
		this.conocida = conocida;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getDatosAdicionales1() {
		return datosAdicionales1;
	}
	public void setDatosAdicionales1(String datosAdicionales1) {
		this.datosAdicionales1 = datosAdicionales1;
	}
	public String getDatosAdicionales2() {
		return datosAdicionales2;
	}
	public void setDatosAdicionales2(String datosAdicionales2) {
		this.datosAdicionales2 = datosAdicionales2;
	}
	/**
	 * Joins the fields with spaces and puts a newline before estado. A field that was never set is
	 * printed as the text "null", and an empty one leaves a double space. conocida, referencia,
	 * datosAdicionales1, datosAdicionales2 and the ids are not included.
	 */
	public String getDireccon() {
		return getCalle()+" "+getNoExterior()+" "+getNoInterior()+" "+getColonia()+" "+getMunicipio()+"\n"+getEstado()+" "+getCodigoPostal();
	}
	public NegocioTo getNegocioTO() {
		return negocioTO;
	}
	/**
	 * Stores the given reference as it is; null is allowed.
	 */
	public void setNegocioTO(NegocioTo negocioTO) {
		this.negocioTO = negocioTO;
	}
}
