/*
 * Wraps a set of server calls for the app: each public method turns its arguments into a request
 * payload, hands it to a private native method from the comuxpress library, and parses the
 * returned string with Gson into model objects. Every public method creates its own HttpPost.
 * Payloads take one of two forms: an unseparated positional string built from fields padded with
 * UIUtils.paddinLeft, or a JsonObject whose keys are read from Android string resources. The
 * native library must be loaded by the static initializer before any call. Parse failures from
 * Gson, and casts of the parsed reply, surface to the caller as runtime exceptions.
 */
package com.mx.pelriza.comuxpress.service.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Bank;
import com.mx.pelriza.comuxpress.model.BillingData;
import com.mx.pelriza.comuxpress.model.Carrier;
import com.mx.pelriza.comuxpress.model.CarrierComision;
import com.mx.pelriza.comuxpress.model.Cashier;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Client;
import com.mx.pelriza.comuxpress.model.ClientData;
import com.mx.pelriza.comuxpress.model.Deposit;
import com.mx.pelriza.comuxpress.model.Device;
import com.mx.pelriza.comuxpress.model.DeviceStatus;
import com.mx.pelriza.comuxpress.model.InitialConfig;
import com.mx.pelriza.comuxpress.model.LocationData;
import com.mx.pelriza.comuxpress.model.MensajeTicket;
import com.mx.pelriza.comuxpress.model.Message;
import com.mx.pelriza.comuxpress.model.PaymentForService;
import com.mx.pelriza.comuxpress.model.Perfil;
import com.mx.pelriza.comuxpress.model.Reload;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.model.Rol;
import com.mx.pelriza.comuxpress.model.StatementAccount;
import com.mx.pelriza.comuxpress.model.TerminalGeo;
import com.mx.pelriza.comuxpress.model.Ticket;
import com.mx.pelriza.comuxpress.parser.CustomCatalogDeserializer;
import com.mx.pelriza.comuxpress.task.RequestNipClaveTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * Has no instance fields. Each call builds its own HttpPost, JsonObject and Gson, so calls share
 * no Java-side state apart from the static width constants.
 */
public class RestService {

    /**
     * Width passed to paddinLeft for every nip value, whether it goes into a positional payload or
     * into a JSON property. Changing it shifts the field positions in every positional payload and
     * changes the nip sent by every JSON call.
     */
    public static final int NIPL = 8;
    /**
     * Width passed to paddinLeft for passwords and for the clave fields in login, reloads and
     * changePassword. In changePassword it applies to both the old and the new password.
     */
    public static final int PAL = 8;
    private static final String TAG = RestService.class.getSimpleName();

    /**
     * Each native method receives the Context, the HttpPost already prepared by its public
     * wrapper, and the payload (a positional string, a JsonObject or, for location, a
     * LocationData). It returns the reply as a String, which the wrappers treat as JSON or, in a
     * few cases, as plain text.
     */
    private native String atention(Context context, HttpRequestBase post, String trama);

    private native String changePassword(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String consultaSaldo(Context context, HttpRequestBase post, String trama);

    private native String consultarRecargas(Context context, HttpRequestBase post, String trama);

    private native String consultarTicket(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String depositConsultation(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String createCashier(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String getBillingData(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String getCarriers(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String listBanks(Context context, HttpRequestBase post, String trama);

    private native String listCarrier(Context context, HttpRequestBase post, String trama);

    private native String listCashier(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String listCashiers(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String listClient(Context context, HttpRequestBase post, JsonObject jsonObject);

    /**
     * The public location wrapper calls locationNative rather than this overload, because the
     * wrapper's payload is a JsonObject, not a LocationData.
     */
    private native String location(Context context, HttpRequestBase post, LocationData locationData);

    private native String login(Context context, HttpRequestBase post, String trama);

    private native String messageCount(Context context, HttpRequestBase post, String trama);

    private native String paymentForService(Context context, HttpRequestBase post, String trama);

    private native String paymentsInquiry(Context context, HttpRequestBase post, String trama);

    /**
     * Unlike the other natives, this one also takes a list of form name-value pairs, which carries
     * the receipt image that registerDeposit adds.
     */
    private native String registerDeposit(Context context, HttpRequestBase post, String trama, List<NameValuePair> nameValuePairs);

    private native String reloads(Context context, HttpRequestBase post, String trama);

    private native String returnBalance(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String sendBillingData(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String sendClientData(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String sendWin(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String transference(Context context, HttpRequestBase post, JsonObject jsonObject);

    private native String unreadMessages(Context context, HttpRequestBase post, String trama);

    static {
        // Runs once, when the class is initialised and before any instance method can call a
        // native. If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError
        // and the class cannot be used.
        System.loadLibrary("comuxpress");
    }

    /**
     * Native target of the public location wrapper; its returned string is discarded there.
     */
    private native String locationNative(Context context, HttpRequestBase httpRequestBase, JsonObject jsonObject);

    private native String statusMessage(Context context, HttpRequestBase httpRequestBase, JsonObject jsonRequest);

    private native String lastLocation(Context context, HttpRequestBase httpRequestBase, JsonObject jsonObject);

    private native String nipClaveRequest(Context context, HttpRequestBase httpRequestBase, JsonObject jsonObject);

    private native String nipClaveRecycle(Context context, HttpRequestBase httpRequestBase, JsonObject jsonObject);

    private native String requestCatalog(Context context, HttpRequestBase httpRequestBase, JsonObject jsonObject);

    private native String listClientData(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String listStatementAccount(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String sendTicket(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String seguimientoTicket(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String respuestaTicket(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String closeTicket(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String terminal(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String consultarPerfil(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String blockTerminal(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String actualizaPerfil(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String actualizarDireccionPerfil(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String solicitarAyuda(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String verifySchedule(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String solicitarCredito(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String consultarGeolocalizacion(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String enviarMensaje(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    private native String preregistro(Context context, HttpRequestBase httpRequestBase, JsonObject json);

    /**
     * Builds a positional login payload: the password padded to PAL, then clave padded to PAL,
     * then the imei appended unpadded. The fields are joined without separators, so their order
     * and widths are what the receiver relies on.
     */
    public InitialConfig login(Context context, String password, String clave, String imei) throws Exception {
        HttpPost post = new HttpPost();
        // Example: for password p, clave c and imei i, the string is paddinLeft(p, 8) +
        // paddinLeft(c, 8) + i. Swapping the first two arguments would silently send the clave in
        // the password slot.
        String trama = login(context, post, UIUtils.paddinLeft(password, PAL) + UIUtils.paddinLeft(clave, PAL) + imei);
        Gson gson = new Gson();
        // The reply is mapped directly onto InitialConfig. Malformed JSON makes Gson throw, and
        // that exception propagates out of the declared throws clause.
        InitialConfig response = gson.fromJson(trama, InitialConfig.class);
        return response;
    }

    /**
     * Sends only the padded nip as a positional payload and expects a JSON array of Reload objects
     * in reply.
     */
    public List<Reload> consultarRecargas(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        String trama = consultarRecargas(context, post, UIUtils.paddinLeft(nip, NIPL));
        Gson gson = new Gson();
        Reload[] response = gson.fromJson(trama, Reload[].class);
        // Arrays.asList returns a fixed-size view of the array, so callers cannot add to or remove
        // from this list. listCarrier, unreadMessageList, listClient, listCashier and getCarriers
        // copy their results into an ArrayList instead.
        return Arrays.asList(response);
    }

    /**
     * Field order here is nip first, then password. This is the reverse of the password-first
     * order used by login and reloads, so the two payload builders must not be unified without
     * checking the receiver.
     */
    public ResponseMessage consultaSaldo(Context context, String password, String nip) throws Exception {
        HttpPost post = new HttpPost();
        // Example: nip n and password p produce paddinLeft(n, 8) + paddinLeft(p, 8), with no
        // delimiter between them.
        String trama = consultaSaldo(context, post, UIUtils.paddinLeft(nip, NIPL) + UIUtils.paddinLeft(password, PAL));
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Positional request carrying only the padded nip; the reply is read as a JSON array of Bank
     * objects and returned as a fixed-size list.
     */
    public List<Bank> listBanks(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        String trama = listBanks(context, post, UIUtils.paddinLeft(nip, NIPL));
        Gson gson = new Gson();
        Bank[] response = gson.fromJson(trama, Bank[].class);
        return Arrays.asList(response);
    }

    /**
     * Same single-nip query as the positional calls, but sent as a JSON object with one property
     * whose key comes from the consulta_depositos_nip resource.
     */
    public List<Deposit> depositConsultation(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        // JSON-payload calls set this header on the HttpPost before handing it to the native.
        // Positional calls leave the header unset on the Java side.
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        // The key is read from string resources, so renaming the property the server expects means
        // editing the resource, not this code.
        json.addProperty(context.getResources().getString(R.string.consulta_depositos_nip), trama);
        trama = depositConsultation(context, post, json);
        Gson gson = new Gson();
        Deposit[] response = gson.fromJson(trama, Deposit[].class);
        return Arrays.asList(response);
    }

    /**
     * Concatenates celular, then the padded nip, then mensaje. Only the nip is padded, so
     * celular's length decides where the nip starts. A celular of a different length moves every
     * later field.
     */
    public ResponseMessage atention(Context context, String celular, String nip, String mensaje) throws Exception {
        HttpPost post = new HttpPost();
        String trama = atention(context, post, celular + UIUtils.paddinLeft(nip, NIPL) + mensaje);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Sends the padded nip in a one-property JSON object and parses the reply as an array of
     * Ticket objects.
     */
    public List<Ticket> consultarTicket(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.consulta_ticket_nip), trama);
        trama = consultarTicket(context, post, json);
        Gson gson = new Gson();
        Ticket[] response = gson.fromJson(trama, Ticket[].class);
        return Arrays.asList(response);
    }

    /**
     * Builds the recharge payload in this exact order: padded password, destinationNumber, amount,
     * idCompany, padded clave, padded nip. Only the password, clave and nip pass through
     * paddinLeft; the three middle fields go in as given.
     */
    public Reload reloads(Context context, String password, String destinationNumber, String amount
            , String idCompany, String clave, String nip) throws Exception {
        HttpPost post = new HttpPost();
        // The password and nip are padded up front so that the concatenation below reads in
        // payload order.
        String pass = UIUtils.paddinLeft(password, PAL); String paddedNip = UIUtils.paddinLeft(nip, NIPL);
        // Example: with password p, number d, amount a, company k, clave c and nip n, the payload
        // is pad8(p)+d+a+k+pad8(c)+pad8(n).
        String trama = reloads(context, post, pass + destinationNumber + amount + idCompany
        + UIUtils.paddinLeft(clave, PAL) + paddedNip);
        Gson gson = new Gson();
        // The reply is a single Reload object, unlike consultarRecargas, which expects an array.
        Reload response = gson.fromJson(trama, Reload.class);
        return response;
    }

    /**
     * Positional request with the padded nip. The reply array is copied into an ArrayList so
     * callers may modify the returned list.
     */
    public List<Carrier> listCarrier(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        String trama = listCarrier(context, post, UIUtils.paddinLeft(nip, NIPL));
        Gson gson = new Gson();
        Carrier[] response = gson.fromJson(trama, Carrier[].class);
        return new ArrayList<Carrier>(Arrays.asList(response));
    }

    /**
     * Reads only the messageCount member of the reply object. getAsInt accepts either a JSON
     * number or a numeric string for that member.
     */
    public Integer unreadMessageCount(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        String trama = messageCount(context, post, UIUtils.paddinLeft(nip, NIPL));
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(trama, JsonObject.class);
        // If the reply has no messageCount member, get returns null and the chained call throws
        // NullPointerException.
        return json.get("messageCount").getAsInt();
    }

    /**
     * Positional nip request whose reply is an array of Message objects, returned as a modifiable
     * ArrayList.
     */
    public List<Message> unreadMessageList(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        String trama = unreadMessages(context, post, UIUtils.paddinLeft(nip, NIPL));
        Gson gson = new Gson();

        Message[] response = gson.fromJson(trama, Message[].class);
        return new ArrayList<Message>(Arrays.asList(response));
    }

    /**
     * The trama argument is forwarded untouched, with no padding applied here, so the caller must
     * supply the already formatted positional payload. The same variable is then reused to hold
     * the reply.
     */
    public ResponseMessage registerDeposit(Context context, String trama, String imagen) throws Exception {
        HttpPost httpRequestBase = new HttpPost();
        // This call is form-encoded rather than JSON, because the image travels as a form field
        // alongside the positional payload.
        httpRequestBase.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The image string is added under the literal form name comprobante; it is the only
        // request key in this class not read from string resources.
        nameValuePairs.add(new BasicNameValuePair("comprobante", imagen));
        trama = registerDeposit(context, httpRequestBase, trama, nameValuePairs);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Positional nip request; the reply is an array of PaymentForService entries returned as a
     * fixed-size list.
     */
    public List<PaymentForService> paymentsInquiry(Context context, String nip) throws Exception {
        HttpPost httpRequestBase = new HttpPost();
        String trama = paymentsInquiry(context, httpRequestBase, UIUtils.paddinLeft(nip, NIPL));
        Gson gson = new Gson();
        PaymentForService[] response = gson.fromJson(trama, PaymentForService[].class);
        return Arrays.asList(response);
    }

    /**
     * Builds the service-payment payload, which is prefixed with an email query pair before the
     * positional fields.
     */
    public PaymentForService paymentForService(Context context, String nip, String password, String idservice
            , String amount, String reference, String email) throws Exception {
        HttpPost httpRequestBase = new HttpPost();
        String paddedNip = UIUtils.paddinLeft(nip, NIPL);
        String paddedPassword = UIUtils.paddinLeft(password, PAL);
        // Order: email=<email>&, padded password, idservice, reference, amount padded to width 7,
        // ten literal zeros, padded nip. Example: email e, password p, service s, reference r,
        // amount 150, nip n gives "email=e&"+pad8(p)+s+r+pad7("150")+"0000000000"+pad8(n).
        String trama = "email="+email+"&"+paddedPassword + idservice + reference + UIUtils.paddinLeft(amount, 7) + "0000000000" + paddedNip;
        trama = paymentForService(context, httpRequestBase, trama);
        Gson gson = new Gson();
        // The reply is decoded as a single PaymentForService object describing the payment result.
        PaymentForService response = gson.fromJson(trama, PaymentForService.class);
        return response;
    }

    /**
     * Sends the padded nip and the message id under resource-defined keys. Returns the native
     * reply string as-is, with no JSON parsing, so the caller interprets it.
     */
    public String statusMessage(Context context, String clave, String nip) {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.statusMessage_nip), trama);
        json.addProperty(context.getResources().getString(R.string.statusMessage_idm), clave);
        trama = statusMessage(context, post, json);
        return trama;
    }

    /**
     * Forwards the caller-built location object through locationNative. The reply is ignored and
     * nothing is parsed, so this call cannot report a server-side failure to its caller.
     */
    public void location(Context context, JsonObject locationData) {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        locationNative(context, post, locationData);
    }

    /**
     * Sends the padded nip and a status code and decodes the reply as an array of Device. The
     * return type is written fully qualified but is the same Device class imported at the top.
     */
    public List<com.mx.pelriza.comuxpress.model.Device> lastLocation(Context context, String nip, DeviceStatus estatus){
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.ultima_locacion_nip), trama);
        // estatus must not be null, because getStatus is called on it directly.
        json.addProperty(context.getResources().getString(R.string.ultima_locacion_estatus), estatus.getStatus());
        trama = lastLocation(context, post, json);
        Gson gson = new Gson();
        com.mx.pelriza.comuxpress.model.Device[] locations = gson.fromJson(trama, com.mx.pelriza.comuxpress.model.Device[].class);
        return  Arrays.asList(locations);
    }

    /**
     * Sends the padded nip and the request type value. The reply is assigned to a local and
     * dropped, so the caller receives no result from the server.
     */
    public void nipClaveRequest(Context context, String nip, RequestNipClaveTask.RequestNipClaveType type){
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.nip_clave_request_nip), trama);
        json.addProperty(context.getResources().getString(R.string.nip_clave_request_tipo), type.getValue());
        trama = nipClaveRequest(context, post, json);
    }

    /**
     * Like nipClaveRequest, but also sends the clave unpadded. The server reply is not returned to
     * the caller.
     */
    public void nipClaveRecycle(Context context, String nip, RequestNipClaveTask.RequestNipClaveType type, String clave){
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.nip_clave_recycle_nip), trama);
        json.addProperty(context.getResources().getString(R.string.nip_clave_recycle_tipo), type.getValue());
        json.addProperty(context.getResources().getString(R.string.nip_clave_recycle_clave), clave);
        trama = nipClaveRecycle(context, post, json);
    }

    /**
     * Requests the catalog named by catalogType.toString() and decodes the reply into the array
     * class passed as resultType.
     */
    public List requestCatalog(Context context, CatalogType catalogType, Class resultType){
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.request_catalog), catalogType.toString());
        String trama = requestCatalog(context, post, json);
        Gson gson = new Gson();
        GsonBuilder builder = new GsonBuilder();
        // The custom deserializer is registered only for Catalogo[]. It is built with the current
        // catalogType, so each call gets a Gson configured for that one catalog. Any other
        // resultType uses default Gson mapping.
        builder.registerTypeAdapter(Catalogo[].class, new CustomCatalogDeserializer(catalogType));
        gson = builder.create();
        // resultType must be an array class such as Catalogo[].class. Otherwise the cast to
        // Object[] throws ClassCastException.
        Object items[] = (Object[]) gson.fromJson(trama, resultType);
        return Arrays.asList(items);
    }

    /**
     * Sends the padded nip, the old and new passwords each padded to PAL, and the clave unpadded.
     * Returns the string value of the reply's response member.
     */
    public String changePassword(Context context, String nip, String oldpass, String newpass, String clave){
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        String oldpassword = UIUtils.paddinLeft(oldpass, PAL);
        String newpassword = UIUtils.paddinLeft(newpass, PAL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.change_password_nip), trama);
        json.addProperty(context.getResources().getString(R.string.change_password_current_pass), oldpassword);
        json.addProperty(context.getResources().getString(R.string.change_password_newpass), newpassword);
        json.addProperty(context.getResources().getString(R.string.change_password_clave), clave);
        String resultado = changePassword(context, post, json);
        Gson gson = new Gson();
        JsonObject object = gson.fromJson(resultado, JsonObject.class);
        // A reply without a response member makes get return null, and the chained getAsString
        // then throws NullPointerException.
        String response = object.get("response").getAsString();
        return response;
    }

    /**
     * Sends the padded nip and the role value under the lista_clientes keys. Returns the Client
     * array as a modifiable ArrayList.
     */
    public List<Client> listClient(Context context, String nip, Rol rol) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.lista_clientes_nip), trama);
        json.addProperty(context.getResources().getString(R.string.lista_clientes_tipo), rol.getValue());
        trama = listClient(context, post, json);
        Gson gson = new Gson();
        Client[] clients = gson.fromJson(trama, Client[].class);
        return new ArrayList<Client>(Arrays.asList(clients));
    }

    /**
     * Same shape as listClient, but uses the list_cashier keys and its own native. It still
     * decodes Client objects, not Cashier.
     */
    public List<Client> listCashier(Context context, String nip, Rol rol) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.list_cashier_nip), trama);
        json.addProperty(context.getResources().getString(R.string.list_cashier_tipo), rol.getValue());
        trama = listCashier(context, post, json);
        Gson gson = new Gson();
        Client[] clients = gson.fromJson(trama, Client[].class);
        return new ArrayList<Client>(Arrays.asList(clients));
    }

    /**
     * The caller supplies the complete JSON body; nothing is padded or added here. The result is
     * the response member of the reply as a string.
     */
    public String transference(Context context, JsonObject jsonObject) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = transference(context, post, jsonObject);
        Gson gson = new Gson();
        JsonObject tramaResponse = gson.fromJson(trama, JsonObject.class);
        String response = tramaResponse.get("response").getAsString();
        return response;
    }

    /**
     * Identical flow to transference but through the returnBalance native: the caller builds the
     * JSON body, and the response member is returned as a string.
     */
    public String returnBalance(Context context, JsonObject jsonObject) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = returnBalance(context, post, jsonObject);
        Gson gson = new Gson();
        JsonObject tramaResponse = gson.fromJson(trama, JsonObject.class);
        String response = tramaResponse.get("response").getAsString();
        return response;
    }

    /**
     * Sends the padded nip plus seven contact and message fields, each unpadded, under send_win
     * resource keys. The reply maps to ResponseMessage.
     */
    public ResponseMessage sendWin(Context context, String nip, String nombre, String apPaterno, String apMaterno, String telefono, String email, String movil, String mensaje) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.send_win_nip), trama);
        json.addProperty(context.getResources().getString(R.string.send_win_nombre), nombre);
        json.addProperty(context.getResources().getString(R.string.send_win_ape_paterno), apPaterno);
        json.addProperty(context.getResources().getString(R.string.send_win_ape_materno), apMaterno);
        json.addProperty(context.getResources().getString(R.string.send_win_telefono), telefono);
        json.addProperty(context.getResources().getString(R.string.send_win_email), email);
        json.addProperty(context.getResources().getString(R.string.send_win_movil), movil);
        json.addProperty(context.getResources().getString(R.string.send_win_mensaje), mensaje);
        trama = sendWin(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Builds a cashier-creation request: the padded nip, the unpadded security clave, contact
     * fields, a fixed rol value, web and android flags, and an array of the selected carriers with
     * their commissions.
     */
    public ResponseMessage createCashier(Context context, String nip, String nombre, String apePaterno, String apeMaterno, String telefono, String email, String movil, String puestoNegocio, String claveSeguridad, boolean isAndroid, boolean isWeb, boolean isPlugin, List<CarrierComision> carrierComisions) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.create_cashier_nip), trama);
        json.addProperty(context.getResources().getString(R.string.create_cashier_clave), claveSeguridad);
        json.addProperty(context.getResources().getString(R.string.create_cashier_nombre), nombre);
        json.addProperty(context.getResources().getString(R.string.create_cashier_apePaterno), apePaterno);
        json.addProperty(context.getResources().getString(R.string.create_cashier_apeMaterno), apeMaterno);
        json.addProperty(context.getResources().getString(R.string.create_cashier_telefono), telefono);
        json.addProperty(context.getResources().getString(R.string.create_cashier_email), email);
        json.addProperty(context.getResources().getString(R.string.create_cashier_movil), movil);
        // The rol value is fixed here rather than taken from a parameter; sendClientData sends a
        // different fixed value under its own key.
        json.addProperty(context.getResources().getString(R.string.create_cashier_rol), "2");
        json.addProperty(context.getResources().getString(R.string.create_cashier_puesto_negocio), puestoNegocio);
        // Booleans are sent as the strings "1" and "0", not as JSON booleans. isWeb drives the
        // portal key and isAndroid drives the android key.
        if(isWeb){
            json.addProperty(context.getResources().getString(R.string.create_cashier_portal), "1");
        }
        else{
            json.addProperty(context.getResources().getString(R.string.create_cashier_portal), "0");
        }
        if(isAndroid){
            json.addProperty(context.getResources().getString(R.string.create_cashier_android), "1");
        }
        else{
            json.addProperty(context.getResources().getString(R.string.create_cashier_android), "0");
        }

        // Only carriers whose isChecked is true are included. If none are checked, an empty array
        // is still sent under the carriers key.
        JsonArray jsonArray = new JsonArray();
        for (CarrierComision carrierComision : carrierComisions) {
            if (carrierComision.isChecked()) {
                JsonObject carrier = new JsonObject();
                // The carrier entry keys reuse the send_client_data resources, so renaming them
                // also changes the payload built by sendClientData.
                carrier.addProperty(context.getResources().getString(R.string.send_client_data_idCarrier),
                        carrierComision.getIdCarrier());
                // Takes the commission from getComision, whereas sendClientData reads
                // getComisionIngresada for the same key.
                carrier.addProperty(context.getResources().getString(R.string.send_client_data_comision),
                        carrierComision.getComision());
                carrier.addProperty(context.getResources().getString(R.string.send_client_data_descripcion),
                        carrierComision.getDescripcion());
                jsonArray.add(carrier);
            }
        }
        json.add(context.getResources().getString(R.string.send_client_data_carriers), jsonArray);
        trama = createCashier(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Sends only the padded nip under the list_cashier_nip key (shared with listCashier) and
     * decodes Cashier objects into a fixed-size list.
     */
    public List<Cashier> listCashiers(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.list_cashier_nip), trama);
        trama = listCashiers(context, post, json);
        Gson gson = new Gson();
        Cashier[] cashiers = gson.fromJson(trama, Cashier[].class);
        return Arrays.asList(cashiers);
    }

    /**
     * Sends the padded nip, then unwraps the reply: the response member is extracted and decoded
     * as BillingData.
     */
    public BillingData getBillingData(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.get_billing_data_nip), trama);
        trama = getBillingData(context, post, json);
        JsonParser jsonParser = new JsonParser();
        // The reply must be a JSON object; a top-level array or primitive makes this cast throw
        // ClassCastException.
        JsonObject jo = (JsonObject)jsonParser.parse(trama);
        // toString re-serialises the response member to JSON text so it can be handed back to
        // Gson. If the member is missing, get returns null and this line throws
        // NullPointerException.
        trama = jo.get("response").toString();
        Gson gson = new Gson();
        BillingData billingData = gson.fromJson(trama, BillingData.class);
        return billingData;
    }

    /**
     * Sends billing details under send_billing_data keys. The image and image name are optional.
     * The state, municipality and colony ids go as numbers, and the free-text municipality and
     * colony names are always included. The edita parameter is not written to the payload.
     */
    public ResponseMessage sendBillingData(Context context, String nip, String razonSocial, String rfc, String email, String image64, String calle, String codigoPostal, String numeroExterior, String numeroInterior, int estado, int idMunicipio, int idColonia, boolean edita, String nombreMunicipio, String nombreColonia, String nombreImagen) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.send_billing_data_nip), trama);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_razonSocial), razonSocial);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_rfc), rfc);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_email), email);
        // A null image or image name leaves the key out entirely. By contrast, addProperty with a
        // null string value would add the key with a JSON null.
        if (image64 != null) {
            json.addProperty(context.getResources().getString(R.string.send_billing_data_rfcImagen), image64);
        }
        if (nombreImagen != null) {
            json.addProperty(context.getResources().getString(R.string.send_billing_data_nombreImagen), nombreImagen);
        }
        json.addProperty(context.getResources().getString(R.string.send_billing_data_calle), calle);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_codigoPostal), codigoPostal);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_noExterior), numeroExterior);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_noInterior), numeroInterior);
        // The ids are int parameters, so they are sent as JSON numbers, unlike the string ids used
        // by sendClientData.
        json.addProperty(context.getResources().getString(R.string.send_billing_data_idEstado), estado);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_idMunicipio), idMunicipio);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_idColonia), idColonia);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_municipioDesconocido), nombreMunicipio);
        json.addProperty(context.getResources().getString(R.string.send_billing_data_coloniaDesconocida), nombreColonia);
        trama = sendBillingData(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Builds a client registration with contact and address fields, a fixed rol, the isKnown flag,
     * free-text municipality and colony names, the unpadded clave, platform flags and the selected
     * carriers.
     */
    public ResponseMessage sendClientData(Context context, String nip, String nombre, String apePaterno, String apeMaterno
            , String email, String telefono, String movil, String calle, String cp, String noExt
            , String noInt, String idEstado, boolean isKnown, String idMunicipio, String idColonia
            , String municipio, String colonia, boolean isAndroid, boolean isWeb, boolean isPlugin
            , String clave, List<CarrierComision> carrierComisions) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.send_client_data_nip), trama);
        json.addProperty(context.getResources().getString(R.string.send_client_data_nombre), nombre);
        json.addProperty(context.getResources().getString(R.string.send_client_data_apePaterno), apePaterno);
        json.addProperty(context.getResources().getString(R.string.send_client_data_apeMaterno), apeMaterno);
        json.addProperty(context.getResources().getString(R.string.send_client_data_email), email);
        json.addProperty(context.getResources().getString(R.string.send_client_data_telefono), telefono);
        json.addProperty(context.getResources().getString(R.string.send_client_data_movil), movil);
        // The rol value is hard-coded; createCashier sends a different fixed value.
        json.addProperty(context.getResources().getString(R.string.send_client_data_rol), "1");
        json.addProperty(context.getResources().getString(R.string.send_client_data_calle), calle);
        json.addProperty(context.getResources().getString(R.string.send_client_data_codigoPostal), cp);
        json.addProperty(context.getResources().getString(R.string.send_client_data_noExterior), noExt);
        // The key resource name is spelled noInetrior; it must match the resource as it stands.
        json.addProperty(context.getResources().getString(R.string.send_client_data_noInetrior), noInt);
        json.addProperty(context.getResources().getString(R.string.send_client_data_idEstado), idEstado);
        // isKnown is sent as a JSON boolean, while the web and android flags below are sent as "1"
        // and "0" strings.
        json.addProperty(context.getResources().getString(R.string.send_client_data_conocida), isKnown);
        json.addProperty(context.getResources().getString(R.string.send_client_data_idMunicipio), idMunicipio);
        json.addProperty(context.getResources().getString(R.string.send_client_data_idColonia), idColonia);
        json.addProperty(context.getResources().getString(R.string.send_client_data_municipioDesconocido), municipio);
        json.addProperty(context.getResources().getString(R.string.send_client_data_coloniaDesconocida), colonia);
        json.addProperty(context.getResources().getString(R.string.send_client_data_clave), clave);

        JsonArray jsonArray = new JsonArray();
        // Only carriers marked checked are added, using the commission the user entered
        // (getComisionIngresada). An empty selection still sends an empty array.
        for(CarrierComision carrierComision: carrierComisions){
            if(carrierComision.isChecked()) {
                JsonObject carrier = new JsonObject();
                carrier.addProperty(context.getResources().getString(R.string.send_client_data_idCarrier),
                        carrierComision.getIdCarrier());
                carrier.addProperty(context.getResources().getString(R.string.send_client_data_comision),
                        carrierComision.getComisionIngresada());
                carrier.addProperty(context.getResources().getString(R.string.send_client_data_descripcion),
                        carrierComision.getDescripcion());
                jsonArray.add(carrier);
            }
        }
        // The flags are added after the carrier array is built but before it is attached; JSON
        // object key order does not change their meaning.
        if(isWeb){
            json.addProperty(context.getResources().getString(R.string.send_client_data_portal), "1");
        }
        else{
            json.addProperty(context.getResources().getString(R.string.send_client_data_portal), "0");
        }
        if(isAndroid){
            json.addProperty(context.getResources().getString(R.string.send_client_data_android), "1");
        }
        else{
            json.addProperty(context.getResources().getString(R.string.send_client_data_android), "0");
        }
        json.add(context.getResources().getString(R.string.send_client_data_carriers), jsonArray);
        trama = sendClientData(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Single padded nip request under the list_client_data key; the reply array maps to ClientData
     * as a fixed-size list.
     */
    public List<ClientData> listClientData(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.list_client_data_nip), trama);
        trama = listClientData(context, post, json);
        Gson gson = new Gson();
        ClientData[] clientData = gson.fromJson(trama, ClientData[].class);
        return Arrays.asList(clientData);
    }

    /**
     * Sends the padded nip at the top level and nests the date range and movement type in a
     * separate filter object. The dates and type are passed through as given, with no validation.
     */
    public List<StatementAccount> listStatementAccount(Context context, String nip, String fechaInicio, String fechaFin, String tipoMovimiento) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.list_statement_account_nip), trama);
        JsonObject filtro = new JsonObject();
        filtro.addProperty(context.getResources().getString(R.string.list_statement_account_fechainicio), fechaInicio);
        filtro.addProperty(context.getResources().getString(R.string.list_statement_account_fechafin), fechaFin);
        filtro.addProperty(context.getResources().getString(R.string.list_statement_account_movimiento), tipoMovimiento);
        // The filter object is attached under its own resource key, so the server receives {nip,
        // filter:{start, end, type}}.
        json.add(context.getResources().getString(R.string.list_statement_account_filtro), filtro);
        trama = listStatementAccount(context, post, json);
        Gson gson = new Gson();
        StatementAccount[] statementAccount = gson.fromJson(trama, StatementAccount[].class);
        return Arrays.asList(statementAccount);
    }

    /**
     * Posts a caller-built ticket JSON unchanged and maps the reply to ResponseMessage.
     */
    public ResponseMessage sendTicket(Context context, JsonObject jsonObject) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = sendTicket(context, post, jsonObject);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Sends the padded nip and ticket id, then decodes the reply's response member as a list of
     * conversation messages.
     */
    public List<MensajeTicket> seguimientoTicket(Context context, String nip, String idTicket) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.seguimiento_ticket_nip), trama);
        json.addProperty(context.getResources().getString(R.string.seguimiento_ticket_idTicket), idTicket);
        String response = seguimientoTicket(context, post, json);
        JsonParser jsonParser = new JsonParser();
        JsonElement jo = jsonParser.parse(response);
        // A TypeToken is needed because ArrayList<MensajeTicket>.class cannot express the element
        // type; without it Gson would produce untyped maps.
        Type listType = new TypeToken<ArrayList<MensajeTicket>>(){}.getType();
        Gson gson = new Gson();
        // The reply must be a JSON object. If it lacks a response member, Gson receives null and
        // returns null rather than an empty list.
        List<MensajeTicket> listaConversacion = gson.fromJson(((JsonObject)jo).get("response"), listType);
        return listaConversacion;
    }

    /**
     * Sends the padded nip, ticket id and reply text. Decodes the single new message from the
     * reply's response member, which yields null if that member is absent.
     */
    public MensajeTicket respuestaTicket(Context context, String nip, String idTicket, String mensaje) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.respuesta_ticket_nip), trama);
        json.addProperty(context.getResources().getString(R.string.respuesta_ticket_idTicket), idTicket);
        json.addProperty(context.getResources().getString(R.string.respuesta_ticket_mensaje), mensaje);
        String response = respuestaTicket(context, post, json);
        JsonParser jsonParser = new JsonParser();
        JsonElement jo = jsonParser.parse(response);
        Gson gson = new Gson();
        MensajeTicket mensajeTicket = gson.fromJson(((JsonObject)jo).get("response"), MensajeTicket.class);
        return mensajeTicket;
    }

    /**
     * Sends the padded nip, ticket id and rating string, and maps the reply to ResponseMessage.
     */
    public ResponseMessage closeTicket(Context context, String nip, String idTicket, String calificacion) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.close_ticket_nip), trama);
        json.addProperty(context.getResources().getString(R.string.close_ticket_idTicket), idTicket);
        json.addProperty(context.getResources().getString(R.string.close_ticket_calificacion), calificacion);
        trama = closeTicket(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Sends the padded nip and a numeric status, and decodes the reply array into a modifiable
     * ArrayList of Device via a TypeToken.
     */
    public List<Device> terminal(Context context, String nip, int status) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.terminal_nip), trama);
        // status is an int, so it goes out as a JSON number; lastLocation instead sends whatever
        // DeviceStatus.getStatus returns.
        json.addProperty(context.getResources().getString(R.string.terminal_estatus), status);
        trama = terminal(context, post, json);
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Device>>(){}.getType();
        List<Device> terminalArray = gson.fromJson(trama, listType);
        return terminalArray;
    }

    /**
     * Sends the padded nip and decodes the profile from the reply's response member. The cast
     * requires an object reply, and a missing member yields a null Perfil.
     */
    public Perfil consultarPerfil(Context context, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.consultar_perfil_nip), trama);
        String tramaPerfil = consultarPerfil(context, post, json);
        JsonParser jsonParser = new JsonParser();
        JsonElement jo = jsonParser.parse(tramaPerfil);
        Gson gson = new Gson();
        Perfil perfil = gson.fromJson(((JsonObject)jo).get("response"), Perfil.class);
        return perfil;
    }

    /**
     * Sends the padded nip, the terminal imei padded to width 18 and the unpadded clave, and
     * returns the response member as a string.
     */
    public String blockTerminal(Context context, String nip, String terminalImei, String clave) {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        // The imei uses its own width of 18, not NIPL or PAL; changing NIPL does not affect it.
        String paddedImei = UIUtils.paddinLeft(terminalImei, 18);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.block_terminal_nip), trama);
        json.addProperty(context.getResources().getString(R.string.block_terminal_imei), paddedImei);
        json.addProperty(context.getResources().getString(R.string.block_terminal_clave), clave);
        trama = blockTerminal(context, post, json);
        Gson gson = new Gson();
        JsonObject object = gson.fromJson(trama, JsonObject.class);
        String response = object.get("response").getAsString();
        return response;
    }

    /**
     * Updates personal profile fields. All values go as strings under actualizar_perfil keys, with
     * the padded nip added last.
     */
    public ResponseMessage actualizaPerfil(Context context, String alias, String mailSecundario, String fechaNac, String tel, String movil, String estadoAnimo, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_alias), alias);
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_emailSec), mailSecundario);
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_fechaNac), fechaNac);
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_telefono), tel);
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_movil), movil);
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_idEstadoAnimo), estadoAnimo);
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_nip), trama);
        String tramaResponse = actualizaPerfil(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(tramaResponse, ResponseMessage.class);
        return response;
    }

    /**
     * Overload for the profile photo: sends only the photo name, the Base64 image and the padded
     * nip. It uses the same native as the field update, so the server distinguishes the two by the
     * keys present.
     */
    public ResponseMessage actualizaPerfil(Context context, String fotoNombre, String fotoBase64, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_fotoNombre), fotoNombre);
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_foto), fotoBase64);
        json.addProperty(context.getResources().getString(R.string.actualizar_perfil_nip), trama);
        String tramaResponse = actualizaPerfil(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(tramaResponse, ResponseMessage.class);
        return response;
    }

    /**
     * Full address update. idTipoDireccion selects the address type, and the colony id goes under
     * the idColonia key from the colonia parameter. Encargado, horario and telefono are optional.
     */
    public ResponseMessage actualizarDireccionPerfil(Context context, String idTipoDireccion
            , String calle, String codigoPostal, String noExt, String noInt, String estado
            , String idMunicipio, String municipioDesconocido, String colonia
            , String coloniaDesconocida, String encargado, String horario, String telefono, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_idTipoDomicilio), idTipoDireccion);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_calle), calle);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_codigoPostal), codigoPostal);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_noExterior), noExt);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_noInterior), noInt);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_idEstado), estado);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_idMunicipio), idMunicipio);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_municipioDesconocido), municipioDesconocido);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_idColonia), colonia);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_coloniaDesconocida), coloniaDesconocida);
        // Null optional values leave their keys out of the payload instead of sending JSON nulls,
        // so the server sees those fields as not supplied.
        if (encargado != null) {
            json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_encargado), encargado);
        }
        if (horario != null) {
            json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_horario), horario);
        }
        if (telefono != null) {
            json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_telefono), telefono);
        }
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_nip), trama);
        String tramaResponse = actualizarDireccionPerfil(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(tramaResponse, ResponseMessage.class);
        return response;
    }

    /**
     * Overload with five strings after the Context. It sends the two additional-data fields and a
     * reference for the given address type through the same native as the full address update.
     */
    public ResponseMessage actualizarDireccionPerfil(Context context, String idTipoDireccion, String datosAdicionales1, String referencia, String datosAdicionales2, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_idTipoDomicilio), idTipoDireccion);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_datosAdicionales1), datosAdicionales1);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_referencia), referencia);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_datosAdicionales2), datosAdicionales2);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_nip), trama);

        String tramaResponse = actualizarDireccionPerfil(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(tramaResponse, ResponseMessage.class);
        return response;
    }

    /**
     * Sends the help message, the numeric topic and the padded nip. Returns the response member of
     * the reply as a string.
     */
    public String solicitarAyuda(Context context, String ticketMessage, int problemType, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.solicitar_ayuda_mensaje), ticketMessage);
        json.addProperty(context.getResources().getString(R.string.solicitar_ayuda_tema), problemType);
        json.addProperty(context.getResources().getString(R.string.solicitar_ayuda_nip), trama);
        trama = solicitarAyuda(context, post, json);
        Gson gson = new Gson();
        JsonObject object = gson.fromJson(trama, JsonObject.class);
        String response = object.get("response").getAsString();
        return response;
    }

    /**
     * Overload with four strings after the Context, told apart from the others by arity. It sends
     * a business photo and business name for the given address type.
     */
    public ResponseMessage actualizarDireccionPerfil(Context context, String idTipoDireccion, String fotoNegocio, String negocio, String nip) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_idTipoDomicilio), idTipoDireccion);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_fotoNegocio), fotoNegocio);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_negocio), negocio);
        json.addProperty(context.getResources().getString(R.string.actualizar_direccion_perfil_nip), trama);
        String tramaResponse = actualizarDireccionPerfil(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(tramaResponse, ResponseMessage.class);
        return response;
    }

    /**
     * Sends only the padded nip and returns the response member as a string. A reply without that
     * member throws NullPointerException.
     */
    public String verifySchedule(Context context, String nip) {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.verify_schedule_nip), trama);
        String resultado = verifySchedule(context, post, json);
        Gson gson = new Gson();
        JsonObject object = gson.fromJson(resultado, JsonObject.class);
        String response = object.get("response").getAsString();
        return response;
    }

    /**
     * Sends the padded nip, amount, trade clave and description, all amounts and descriptions as
     * strings. The reply is treated as plain text, not JSON.
     */
    public boolean solicitarCredito(Context context, String nip, String monto, String tradeClave, String descripcion) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.solicitar_credito_nip), trama);
        json.addProperty(context.getResources().getString(R.string.solicitar_credito_monto), monto);
        json.addProperty(context.getResources().getString(R.string.solicitar_credito_clave), tradeClave);
        json.addProperty(context.getResources().getString(R.string.solicitar_credito_descripcion), descripcion);
        trama = solicitarCredito(context, post, json);
        // Boolean.valueOf returns true only for "true" in any letter case. Any other reply,
        // including "1", a JSON object or null, yields false.
        return Boolean.valueOf(trama);
    }

    /**
     * Sends the padded nip and the target imei. Decodes a TerminalGeo from the reply's response
     * member, which is null if absent.
     */
    public TerminalGeo consultarGeolocalizacion(Context context, String nip, String imeiGeo) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.consultar_geolocalizacion_nip), trama);
        json.addProperty(context.getResources().getString(R.string.consultar_geolocalizacion_imeiGeo), imeiGeo);
        String tramaConsulta = consultarGeolocalizacion(context, post, json);
        JsonParser jsonParser = new JsonParser();
        JsonElement jo = jsonParser.parse(tramaConsulta);
        Gson gson = new Gson();
        TerminalGeo response = gson.fromJson(((JsonObject)jo).get("response"), TerminalGeo.class);
        return response;
    }

    /**
     * Sends the padded nip, the destination imei and the message text, and maps the reply to
     * ResponseMessage.
     */
    public ResponseMessage enviarMensaje(Context context, String nip, String imeiMensaje, String mensaje) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = UIUtils.paddinLeft(nip, NIPL);
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.enviar_mensaje_nip), trama);
        json.addProperty(context.getResources().getString(R.string.enviar_mensaje_imeiMensaje), imeiMensaje);
        json.addProperty(context.getResources().getString(R.string.enviar_mensaje_mensaje), mensaje);
        trama = enviarMensaje(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Builds a pre-registration request from personal fields only; unlike the other calls that
     * build their own JSON, it includes no nip.
     */
    public ResponseMessage preregistro(Context context, String nombre, String apePaterno, String apeMaterno, String email, String tel, String sexo, String fechaNac, String movil) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        JsonObject json = new JsonObject();
        json.addProperty(context.getResources().getString(R.string.pre_nombre), nombre);
        json.addProperty(context.getResources().getString(R.string.pre_apePaterno), apePaterno);
        json.addProperty(context.getResources().getString(R.string.pre_apeMaterno), apeMaterno);
        json.addProperty(context.getResources().getString(R.string.pre_telefono), tel);
        json.addProperty(context.getResources().getString(R.string.pre_email), email);
        json.addProperty(context.getResources().getString(R.string.pre_sexo), sexo);
        json.addProperty(context.getResources().getString(R.string.pre_dateOfBirth), fechaNac);
        json.addProperty(context.getResources().getString(R.string.pre_movil), movil);
        String trama = preregistro(context, post, json);
        Gson gson = new Gson();
        ResponseMessage response = gson.fromJson(trama, ResponseMessage.class);
        return response;
    }

    /**
     * Posts a caller-built JSON body, unwraps the reply's response member and decodes it into
     * CarrierComision entries.
     */
    public List<CarrierComision> getCarriers(Context context, JsonObject jsonObject) throws Exception {
        HttpPost post = new HttpPost();
        post.setHeader("Content-Type", "application/json");
        String trama = getCarriers(context, post, jsonObject);
        JsonParser jsonParser = new JsonParser();
        JsonObject jo = (JsonObject)jsonParser.parse(trama);
        // The response member is turned back into JSON text before the second parse. A reply that
        // is not an object fails at the cast, and one without the member fails here.
        trama = jo.get("response").toString();
        Gson gson = new Gson();
        CarrierComision[] costos = gson.fromJson(trama, CarrierComision[].class);
        // Copies into an ArrayList so callers can modify the returned list, for example to toggle
        // or filter entries before passing them to createCashier or sendClientData.
        return new ArrayList<CarrierComision>(Arrays.asList(costos));
    }
}
