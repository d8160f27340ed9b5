/*
 * Holds shared string constants, implicitly public static final as interface fields. Some are
 * Spanish user-facing texts such as titles and the service-unavailable message, and the rest are
 * short identifier strings.
 */
package com.mx.pelriza.comuxpress.utils;

public interface ApplicationConstants {

	/** CONSTANTES **/
	String NOTIFICATION = "Notificación";
	String Devices = "Dispositivos";
	String SERVICE_NOT_AVAILABLE = "Servicio no disponible, por favor intenta mas tarde.";
	String LOADING = "Cargando.";
	String UNSUPPORTED_ERROR = "Unsupported error";
	String WARNING_TITLE = "¡Advertencia!";
	String BASE_TUTORIAL = "";
	
	String LAST_MESSAGE = "lastMessage";
	String titleAlertPermisson = "No tiene permisos para ejecutar esta acción.";
	String titleAlertQuestion = "¿Que deseas hacer? ";
	String INDEX_SERVICE_IMAGE = "index_image";
	String PARAM_WEB_CONTENT = "webcontent";
	
	String paymentType = "paymentType";
	String idPaymentType = "idPaymentType";
	String montoMarquee = "montoMarquee";
	String referenciaMarquee = "referenciaMarquee";
}
