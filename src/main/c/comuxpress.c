/*
 * libcomuxpress: the JNI side of RestService. Every native method POSTs its request to
 * {base_url}/{method name} (base_url is the app's string resource) with Apache HttpClient and
 * returns the answer's body. A trama goes as text, a JsonObject (or any other object) as its JSON,
 * registerDeposit as a form with "trama" and the given pairs. An error answer
 * {"errorCode":N,"messageError":"..."} or an unreachable server throws connection.RestException.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#if __has_include("com_mx_pelriza_comuxpress_service_impl_RestService.h")
#include "com_mx_pelriza_comuxpress_service_impl_RestService.h"
#endif

#define NO_DISPONIBLE "Servicio no disponible, por favor intente mas tarde"

/* Calls a method (static when clase is given, else on o) once nothing has failed yet; the
 * character after ')' in the signature picks the return kind. A new object: n = "<init>". */
static jvalue invocar(JNIEnv *e, jobject o, const char *clase, const char *n, const char *f, ...)
{
	jvalue r = {0};
	va_list a;
	if ((*e)->ExceptionCheck(e) || (!clase && !o))
		return r;
	jclass c = clase ? (*e)->FindClass(e, clase) : (*e)->GetObjectClass(e, o);
	int estatico = clase && strcmp(n, "<init>");
	jmethodID m = !c ? NULL : estatico ? (*e)->GetStaticMethodID(e, c, n, f) : (*e)->GetMethodID(e, c, n, f);
	if (!m)
		return r;
	char t = strchr(f, ')')[1];
	va_start(a, f);
	if (clase && !estatico)
		r.l = (*e)->NewObjectV(e, c, m, a);
	else if (t == 'I')
		r.i = estatico ? (*e)->CallStaticIntMethodV(e, c, m, a) : (*e)->CallIntMethodV(e, o, m, a);
	else if (t == 'Z')
		r.z = (*e)->CallBooleanMethodV(e, o, m, a);
	else if (t == 'V')
		(*e)->CallVoidMethodV(e, o, m, a);
	else
		r.l = estatico ? (*e)->CallStaticObjectMethodV(e, c, m, a) : (*e)->CallObjectMethodV(e, o, m, a);
	va_end(a);
	return r;
}

static void lanzar(JNIEnv *e, int codigo, jstring mensaje)
{
	jobject ex = invocar(e, NULL, "com/mx/pelriza/comuxpress/connection/RestException", "<init>",
			"(ILjava/lang/String;)V", codigo, mensaje).l;
	if (ex)
		(*e)->Throw(e, ex);
}

static jstring peticion(JNIEnv *e, jobject ctx, jobject post, const char *nombre, jobject cuerpo, jobject pares)
{
	jstring utf8 = (*e)->NewStringUTF(e, "UTF-8"), texto = NULL;
	jobject res = invocar(e, ctx, NULL, "getResources", "()Landroid/content/res/Resources;").l;
	jobject paquete = invocar(e, ctx, NULL, "getPackageName", "()Ljava/lang/String;").l;
	jint id = invocar(e, res, NULL, "getIdentifier", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I",
			(*e)->NewStringUTF(e, "base_url"), (*e)->NewStringUTF(e, "string"), paquete).i;
	jstring base = invocar(e, ctx, NULL, "getString", "(I)Ljava/lang/String;", id).l;
	if (base) {
		const char *b = (*e)->GetStringUTFChars(e, base, NULL);
		char url[512];
		snprintf(url, sizeof url, "%s/%s", b, nombre);
		(*e)->ReleaseStringUTFChars(e, base, b);
		jobject uri = invocar(e, NULL, "java/net/URI", "create", "(Ljava/lang/String;)Ljava/net/URI;",
				(*e)->NewStringUTF(e, url)).l;
		invocar(e, post, NULL, "setURI", "(Ljava/net/URI;)V", uri);
	}
	jobject entidad;
	if (pares) {
		jobject trama = invocar(e, NULL, "org/apache/http/message/BasicNameValuePair", "<init>",
				"(Ljava/lang/String;Ljava/lang/String;)V", (*e)->NewStringUTF(e, "trama"), cuerpo).l;
		invocar(e, pares, NULL, "add", "(ILjava/lang/Object;)V", 0, trama);
		entidad = invocar(e, NULL, "org/apache/http/client/entity/UrlEncodedFormEntity", "<init>",
				"(Ljava/util/List;Ljava/lang/String;)V", pares, utf8).l;
	} else {
		jclass cadena = (*e)->FindClass(e, "java/lang/String");
		jstring contenido = cuerpo && (*e)->IsInstanceOf(e, cuerpo, cadena) ? cuerpo
				: invocar(e, invocar(e, NULL, "com/google/gson/Gson", "<init>", "()V").l, NULL,
						"toJson", "(Ljava/lang/Object;)Ljava/lang/String;", cuerpo).l;
		entidad = invocar(e, NULL, "org/apache/http/entity/StringEntity", "<init>",
				"(Ljava/lang/String;Ljava/lang/String;)V", contenido, utf8).l;
	}
	invocar(e, post, NULL, "setEntity", "(Lorg/apache/http/HttpEntity;)V", entidad);
	jobject cliente = invocar(e, NULL, "org/apache/http/impl/client/DefaultHttpClient", "<init>", "()V").l;
	jobject respuesta = invocar(e, cliente, NULL, "execute",
			"(Lorg/apache/http/client/methods/HttpUriRequest;)Lorg/apache/http/HttpResponse;", post).l;
	jint codigo = invocar(e, invocar(e, respuesta, NULL, "getStatusLine", "()Lorg/apache/http/StatusLine;").l,
			NULL, "getStatusCode", "()I").i;
	texto = invocar(e, NULL, "org/apache/http/util/EntityUtils", "toString",
			"(Lorg/apache/http/HttpEntity;Ljava/lang/String;)Ljava/lang/String;",
			invocar(e, respuesta, NULL, "getEntity", "()Lorg/apache/http/HttpEntity;").l, utf8).l;
	jboolean fallo = (*e)->ExceptionCheck(e) || !texto;
	(*e)->ExceptionClear(e);
	invocar(e, invocar(e, cliente, NULL, "getConnectionManager", "()Lorg/apache/http/conn/ClientConnectionManager;").l,
			NULL, "shutdown", "()V");
	(*e)->ExceptionClear(e);
	if (fallo) {
		lanzar(e, 503, (*e)->NewStringUTF(e, NO_DISPONIBLE));
		return NULL;
	}
	if (codigo >= 200 && codigo < 300)
		return texto;
	/* error envelope, read with Gson */
	jobject sobre = invocar(e, invocar(e, NULL, "com/google/gson/JsonParser", "parseString",
			"(Ljava/lang/String;)Lcom/google/gson/JsonElement;", texto).l, NULL,
			"getAsJsonObject", "()Lcom/google/gson/JsonObject;").l;
	jint error = invocar(e, invocar(e, sobre, NULL, "get", "(Ljava/lang/String;)Lcom/google/gson/JsonElement;",
			(*e)->NewStringUTF(e, "errorCode")).l, NULL, "getAsInt", "()I").i;
	jstring mensaje = invocar(e, invocar(e, sobre, NULL, "get", "(Ljava/lang/String;)Lcom/google/gson/JsonElement;",
			(*e)->NewStringUTF(e, "messageError")).l, NULL, "getAsString", "()Ljava/lang/String;").l;
	if ((*e)->ExceptionCheck(e) || !mensaje) {
		(*e)->ExceptionClear(e);
		error = codigo;
		mensaje = (*e)->NewStringUTF(e, NO_DISPONIBLE);
	}
	lanzar(e, error, mensaje);
	return NULL;
}

#define NATIVO(n) JNIEXPORT jstring JNICALL Java_com_mx_pelriza_comuxpress_service_impl_RestService_##n( \
		JNIEnv *e, jobject self, jobject ctx, jobject post, jobject cuerpo) \
	{ return peticion(e, ctx, post, #n, cuerpo, NULL); }

NATIVO(atention) NATIVO(changePassword) NATIVO(consultaSaldo) NATIVO(consultarRecargas) NATIVO(consultarTicket)
NATIVO(depositConsultation) NATIVO(createCashier) NATIVO(getBillingData) NATIVO(getCarriers) NATIVO(listBanks)
NATIVO(listCarrier) NATIVO(listCashier) NATIVO(listCashiers) NATIVO(listClient) NATIVO(location) NATIVO(login)
NATIVO(messageCount) NATIVO(paymentForService) NATIVO(paymentsInquiry) NATIVO(reloads) NATIVO(returnBalance)
NATIVO(sendBillingData) NATIVO(sendClientData) NATIVO(sendWin) NATIVO(transference) NATIVO(unreadMessages)
NATIVO(locationNative) NATIVO(statusMessage) NATIVO(lastLocation) NATIVO(nipClaveRequest) NATIVO(nipClaveRecycle)
NATIVO(requestCatalog) NATIVO(listClientData) NATIVO(listStatementAccount) NATIVO(sendTicket) NATIVO(seguimientoTicket)
NATIVO(respuestaTicket) NATIVO(closeTicket) NATIVO(terminal) NATIVO(consultarPerfil) NATIVO(blockTerminal)
NATIVO(actualizaPerfil) NATIVO(actualizarDireccionPerfil) NATIVO(solicitarAyuda) NATIVO(verifySchedule)
NATIVO(solicitarCredito) NATIVO(consultarGeolocalizacion) NATIVO(enviarMensaje) NATIVO(preregistro)

JNIEXPORT jstring JNICALL Java_com_mx_pelriza_comuxpress_service_impl_RestService_registerDeposit(
		JNIEnv *e, jobject self, jobject ctx, jobject post, jstring trama, jobject pares)
{
	return peticion(e, ctx, post, "registerDeposit", trama, pares);
}
