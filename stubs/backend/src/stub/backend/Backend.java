package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stub.backend.Estado.Cuenta;
import stub.backend.Estado.Terminal;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the company's ComuXpress backend (not part of the app): a small working server
 * (JDK HttpServer + Gson) with in-memory state loaded from stubs/backend/seed.json.
 * libcomuxpress POSTs each RestService call to /{native method name}: a trama as text, registerDeposit
 * as a form (trama, comprobante), the rest as JSON whose keys are the values of the R.string keys.
 * Each endpoint below is a method of that name taking the request as a JsonObject (a trama comes as
 * "trama") and returning what is sent back as JSON. A refused request answers HTTP 400 with
 * {"errorCode":N,"messageError":"..."} (300 = no permission for reloads, 423 = outside deposit hours,
 * 401 wrong password or clave, 402 not enough balance, 403 not allowed, 404 not found).
 * Run: main [port] (8089 by default). Tests: Backend.iniciar(8089) ... detener().
 */
public class Backend {

    //tipos de movimiento: la posicion en el filtro del estado de cuenta (R.array.movimientos, 0 = todos);
    //los cargos por localizar o enviar mensajes a una terminal solo salen con "Todos"
    private static final int DEPOSITO = 1, RECARGA = 2, PAGO = 3, TRANSFERENCIA = 4, CARGO = 5;
    private static final int CLIENTE = 1, CAJERO = 2, DISTRIBUIDOR = 3;
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom AZAR = new SecureRandom();

    private final Estado estado;
    private HttpServer servidor;

    private static class Fallo extends RuntimeException {
        final int codigo;

        Fallo(int codigo, String mensaje) {
            super(mensaje);
            this.codigo = codigo;
        }
    }

    private Backend(Estado estado) {
        this.estado = estado;
    }

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        iniciar(puerto);
        System.out.println("Backend ComuXpress listo en http://127.0.0.1:" + puerto);
    }

    /** Starts a backend on the port with a fresh state from the seed. */
    public static Backend iniciar(int puerto) throws IOException, InterruptedException {
        Backend backend = new Backend(Estado.cargar(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"))));
        for (int intento = 0; backend.servidor == null; intento++) {
            try {
                backend.servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
            } catch (BindException e) {
                //otra corrida de pruebas tiene el puerto: se espera a que lo suelte
                if (intento == 1000) throw e;
                Thread.sleep(300);
            }
        }
        backend.servidor.createContext("/", backend::atender);
        backend.servidor.start();
        return backend;
    }

    public void detener() {
        servidor.stop(0);
    }

    /** The in-memory state: what the backend recorded (tests read it). */
    public Estado estado() {
        return estado;
    }

    /** Deposit registration hours, "HH:mm" both included. */
    public void horarioDepositos(String inicio, String fin) {
        estado.horarioDepositos.inicio = inicio;
        estado.horarioDepositos.fin = fin;
    }

    private void atender(HttpExchange intercambio) throws IOException {
        int codigo = 200;
        Object respuesta;
        try {
            String nombre = intercambio.getRequestURI().getPath().substring(1);
            Method metodo;
            try {
                metodo = Backend.class.getDeclaredMethod(nombre, JsonObject.class);
            } catch (NoSuchMethodException e) {
                throw new Fallo(404, "Servicio inexistente: " + nombre);
            }
            respuesta = metodo.invoke(this, peticion(intercambio));
        } catch (Exception e) {
            Throwable causa = e instanceof InvocationTargetException ? e.getCause() : e;
            if (causa instanceof Fallo) {
                codigo = ((Fallo) causa).codigo;
            } else {
                codigo = 500;
                causa.printStackTrace();
            }
            JsonObject sobre = new JsonObject();
            sobre.addProperty("errorCode", codigo);
            sobre.addProperty("messageError", causa instanceof Fallo ? causa.getMessage() : "Error interno: " + causa);
            respuesta = sobre;
            codigo = codigo == 500 ? 500 : 400;
        }
        byte[] cuerpo = GSON.toJson(respuesta).getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        intercambio.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    private static JsonObject peticion(HttpExchange intercambio) throws IOException {
        String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String tipo = String.valueOf(intercambio.getRequestHeaders().getFirst("Content-Type"));
        if (tipo.startsWith("application/json")) {
            return JsonParser.parseString(cuerpo).getAsJsonObject();
        }
        JsonObject json = new JsonObject();
        if (tipo.startsWith("application/x-www-form-urlencoded")) {
            for (String par : cuerpo.split("&")) {
                int igual = par.indexOf('=');
                json.addProperty(URLDecoder.decode(igual < 0 ? par : par.substring(0, igual), StandardCharsets.UTF_8),
                        igual < 0 ? "" : URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        } else {
            json.addProperty("trama", cuerpo);
        }
        return json;
    }

    // ---------------------------------------------------------------- helpers

    private static String s(JsonObject json, String llave) {
        JsonElement valor = json.get(llave);
        return valor == null || valor.isJsonNull() ? null : valor.getAsString();
    }

    private static JsonObject obj(Object... llavesValores) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < llavesValores.length; i += 2) {
            json.add((String) llavesValores[i], GSON.toJsonTree(llavesValores[i + 1]));
        }
        return json;
    }

    private static JsonObject respuesta(String response, String message) {
        return obj("response", response, "message", message);
    }

    private static String pad8(String valor) {
        return String.format("%8s", valor == null ? "" : valor).replace(' ', '0');
    }

    private static boolean mismoNip(String a, String b) {
        return a != null && b != null && a.trim().replaceFirst("^0+(?=.)", "").equals(b.trim().replaceFirst("^0+(?=.)", ""));
    }

    private static String fmt(BigDecimal monto) {
        return monto.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal monto(String monto) {
        try {
            BigDecimal valor = new BigDecimal(monto.trim());
            if (valor.signum() > 0) return valor;
        } catch (RuntimeException e) {
            //se rechaza abajo
        }
        throw new Fallo(400, "Monto inválido");
    }

    private static String ahora() {
        return LocalDateTime.now().format(FECHA);
    }

    private static String digitos(int n) {
        StringBuilder digitos = new StringBuilder();
        while (digitos.length() < n) digitos.append(AZAR.nextInt(10));
        return digitos.toString();
    }

    private String siguienteId() {
        return String.valueOf(estado.siguienteId++);
    }

    private Cuenta cuenta(String nip) {
        for (Cuenta cuenta : estado.cuentas) {
            if (mismoNip(cuenta.nip, nip)) return cuenta;
        }
        throw new Fallo(404, "La cuenta " + nip + " no existe");
    }

    private static void validaPassword(Cuenta cuenta, String password) {
        if (!pad8(cuenta.password).equals(pad8(password))) throw new Fallo(401, "La contraseña es incorrecta");
    }

    private static void validaClave(Cuenta cuenta, String clave) {
        if (!pad8(cuenta.clave).equals(pad8(clave))) throw new Fallo(401, "La clave de seguridad es incorrecta");
    }

    private static String nombre(Cuenta cuenta) {
        return (s(cuenta.perfil, "nombre") + " " + s(cuenta.perfil, "apePaterno") + " "
                + (s(cuenta.perfil, "apeMaterno") == null ? "" : s(cuenta.perfil, "apeMaterno"))).trim();
    }

    private static String correoDe(Cuenta cuenta) {
        return s(cuenta.perfil, "email");
    }

    private void correo(String para, String asunto, String texto) {
        estado.correos.add(obj("para", para, "asunto", asunto, "texto", texto, "fecha", ahora()));
        //el buzon del usuario: el correo "enviado" se lee en la consola del backend
        System.out.println("Correo para " + para + " (" + asunto + "): " + texto);
    }

    /** Adds the amount (negative: a charge) to the balance and writes it in the statement. */
    private void mover(Cuenta cuenta, BigDecimal monto, int tipo, String descripcion) {
        if (cuenta.saldo.add(monto).signum() < 0) throw new Fallo(402, "Saldo insuficiente");
        cuenta.saldo = cuenta.saldo.add(monto);
        cuenta.movimientos.add(obj("fecha", ahora(), "tipo", tipo, "movimiento", descripcion,
                "monto", fmt(monto), "saldo", fmt(cuenta.saldo)));
    }

    private List<Cuenta> hijos(Cuenta cuenta, int rol) {
        return estado.cuentas.stream().filter(h -> h.rol == rol && mismoNip(h.padre, cuenta.nip)).collect(Collectors.toList());
    }

    private boolean bajo(Cuenta cuenta, Cuenta arriba) {
        for (Cuenta c = cuenta; c.padre != null; c = cuenta(c.padre)) {
            if (mismoNip(c.padre, arriba.nip)) return true;
        }
        return false;
    }

    private Cuenta nuevaCuenta(Cuenta padre, int rol, JsonObject perfil, String portal, String android) {
        Cuenta nueva = new Cuenta();
        nueva.nip = String.valueOf(estado.cuentas.stream().mapToLong(c -> Long.parseLong(c.nip.trim())).max().orElse(1000) + 1);
        nueva.password = digitos(4);
        nueva.clave = digitos(8);
        nueva.rol = rol;
        nueva.padre = padre.nip;
        nueva.pagoAutorizado = padre.pagoAutorizado;
        nueva.permisoRecargas = padre.permisoRecargas;
        nueva.perfil = perfil;
        nueva.portal = portal;
        nueva.android = android;
        estado.cuentas.add(nueva);
        correo(correoDe(nueva), "Bienvenido a ComuXpress", "Tu nip es " + nueva.nip + ", tu contraseña " + nueva.password
                + " y tu clave de seguridad " + nueva.clave);
        return nueva;
    }

    private JsonObject cliente(Cuenta cuenta) {
        return obj("nip", cuenta.nip, "nombreCompleto", nombre(cuenta), "alias", s(cuenta.perfil, "alias"),
                "email", correoDe(cuenta), "saldo", fmt(cuenta.saldo), "saldoMostrado", "$" + fmt(cuenta.saldo),
                "bloqueo", cuenta.bloqueo);
    }

    private Terminal terminal(String imei) {
        for (Terminal terminal : estado.terminales) {
            if (mismoNip(terminal.imei, imei)) return terminal;
        }
        return null;
    }

    /** Terminals of the account and of the accounts under it. */
    private List<Terminal> ligadas(Cuenta cuenta) {
        return estado.terminales.stream().filter(t -> mismoNip(t.nip, cuenta.nip) || bajo(cuenta(t.nip), cuenta))
                .collect(Collectors.toList());
    }

    private Terminal ligada(Cuenta cuenta, String imei) {
        Terminal terminal = terminal(imei);
        if (terminal == null || !ligadas(cuenta).contains(terminal)) throw new Fallo(404, "La terminal no está ligada a tu cuenta");
        return terminal;
    }

    private JsonObject dispositivo(Terminal terminal) {
        JsonArray comisiones = new JsonArray();
        terminal.comisiones.forEach(c -> comisiones.add(obj("comision", c)));
        String fecha = terminal.localizacion.isEmpty() ? "" : s(terminal.localizacion.get(terminal.localizacion.size() - 1), "fecha");
        return obj("imei", terminal.imei, "alias", terminal.alias, "fecha", fecha, "comisiones", comisiones);
    }

    private JsonObject ticket(Cuenta cuenta, String idTicket) {
        return cuenta.tickets.stream().filter(t -> s(t, "idTicket").equals(idTicket)).findFirst()
                .orElseThrow(() -> new Fallo(404, "El ticket " + idTicket + " no existe"));
    }

    private JsonObject nuevoTicket(Cuenta cuenta, String tipo, String descripcion) {
        JsonArray mensajes = new JsonArray();
        mensajes.add(obj("idCliente", cuenta.nip, "idUsuario", nombre(cuenta), "mensaje", descripcion));
        JsonObject ticket = obj("idTicket", siguienteId(), "ticketType", tipo, "estatusTicket", "1",
                "fechaTicket", ahora(), "descripcion", descripcion, "mensajes", mensajes);
        cuenta.tickets.add(ticket);
        return ticket;
    }

    private boolean enHorario() {
        String ahora = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        return ahora.compareTo(estado.horarioDepositos.inicio) >= 0 && ahora.compareTo(estado.horarioDepositos.fin) <= 0;
    }

    private void validaHorario() {
        if (!enHorario()) throw new Fallo(423, "El registro de depósitos es de " + estado.horarioDepositos.inicio
                + " a " + estado.horarioDepositos.fin + " hrs.");
    }

    private static <T> List<T> recientes(List<T> lista) {
        List<T> copia = new ArrayList<>(lista);
        Collections.reverse(copia);
        return copia;
    }

    // ---------------------------------------------------------------- sesion y credenciales

    /** trama: pad8(password) pad8(clave) imei. An unknown device is linked to the account with that password and clave. */
    private Object login(JsonObject json) {
        String trama = s(json, "trama");
        String password = trama.substring(0, 8), clave = trama.substring(8, 16), imei = trama.substring(16);
        Terminal terminal = terminal(imei);
        if (terminal == null) {
            Cuenta duena = estado.cuentas.stream().filter(c -> pad8(c.password).equals(password) && pad8(c.clave).equals(clave))
                    .findFirst().orElseThrow(() -> new Fallo(401, "Contraseña o clave incorrecta"));
            terminal = new Terminal();
            terminal.imei = imei;
            terminal.nip = duena.nip;
            terminal.alias = "Terminal " + imei.substring(Math.max(0, imei.length() - 4));
            terminal.comisiones = new ArrayList<>(estado.comisionesTerminal);
            estado.terminales.add(terminal);
        }
        if (terminal.estatus == 0) throw new Fallo(423, "Esta terminal está bloqueada");
        Cuenta cuenta = cuenta(terminal.nip);
        if (!pad8(cuenta.password).equals(password) || !pad8(cuenta.clave).equals(clave)) {
            throw new Fallo(401, "Contraseña o clave incorrecta");
        }
        if (!"1".equals(cuenta.bloqueo)) throw new Fallo(403, "Tu cuenta no está activa");
        return obj("nip", pad8(cuenta.nip), "idRol", cuenta.rol, "pagoAutorizado", cuenta.pagoAutorizado,
                "estadoAnimo", s(cuenta.perfil, "estadoAnimo"), "foto", s(cuenta.perfil, "foto"), "aviso", cuenta.aviso,
                "catalogVersions", estado.versionesCatalogo);
    }

    private Object changePassword(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        validaPassword(cuenta, s(json, "currentPass"));
        validaClave(cuenta, s(json, "clave"));
        cuenta.password = s(json, "newPass");
        return obj("response", "Tu contraseña se cambió con éxito, ingresa de nuevo");
    }

    private Object nipClaveRequest(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        boolean nip = json.get("tipo").getAsInt() == 1;
        correo(correoDe(cuenta), nip ? "Tu nip" : "Tu clave de seguridad", nip ? "Tu nip es " + cuenta.nip : "Tu clave es " + cuenta.clave);
        return obj("response", "1");
    }

    private Object nipClaveRecycle(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        validaClave(cuenta, s(json, "clave"));
        if (json.get("tipo").getAsInt() == 1) {
            String nuevo = String.valueOf(estado.cuentas.stream().mapToLong(c -> Long.parseLong(c.nip.trim())).max().getAsLong() + 1);
            estado.terminales.stream().filter(t -> mismoNip(t.nip, cuenta.nip)).forEach(t -> t.nip = nuevo);
            estado.cuentas.stream().filter(c -> mismoNip(c.padre, cuenta.nip)).forEach(c -> c.padre = nuevo);
            cuenta.nip = nuevo;
            correo(correoDe(cuenta), "Tu nuevo nip", "Tu nuevo nip es " + nuevo);
        } else {
            cuenta.clave = digitos(8);
            correo(correoDe(cuenta), "Tu nueva clave de seguridad", "Tu nueva clave es " + cuenta.clave);
        }
        return obj("response", "1");
    }

    private Object preregistro(JsonObject json) {
        json.addProperty("fecha", ahora());
        estado.preregistros.add(json);
        String texto = "Gracias " + s(json, "nombre") + ", recibimos tu registro. Te enviaremos tus datos de acceso a "
                + s(json, "email");
        correo(s(json, "email"), "Registro ComuXpress", texto);
        return respuesta(texto, texto);
    }

    // ---------------------------------------------------------------- saldo, recargas y pagos

    /** trama: pad8(nip) pad8(password). */
    private Object consultaSaldo(JsonObject json) {
        String trama = s(json, "trama");
        Cuenta cuenta = cuenta(trama.substring(0, 8));
        validaPassword(cuenta, trama.substring(8));
        return respuesta("1", "Saldo:" + fmt(cuenta.saldo));
    }

    private Object listCarrier(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "trama"));
        if (!cuenta.permisoRecargas) throw new Fallo(300, "No tienes permisos para realizar esta operación");
        return estado.carriers;
    }

    /** trama: pad8(password) celular pad4(monto) pad3(idCarrier) pad8(clave) pad8(nip), read from the right. */
    private Object reloads(JsonObject json) {
        String trama = s(json, "trama");
        int n = trama.length();
        Cuenta cuenta = cuenta(trama.substring(n - 8));
        validaPassword(cuenta, trama.substring(0, 8));
        validaClave(cuenta, trama.substring(n - 16, n - 8));
        if (!cuenta.permisoRecargas) throw new Fallo(300, "No tienes permisos para realizar esta operación");
        String celular = trama.substring(8, n - 23);
        if (!celular.matches("\\d{10}")) throw new Fallo(400, "El número celular debe tener 10 dígitos");
        int idCarrier = Integer.parseInt(trama.substring(n - 19, n - 16));
        int importe = Integer.parseInt(trama.substring(n - 23, n - 19));
        JsonObject carrier = null;
        for (JsonElement c : estado.carriers) {
            if (c.getAsJsonObject().get("idCarrier").getAsInt() == idCarrier) carrier = c.getAsJsonObject();
        }
        if (carrier == null || !carrier.getAsJsonArray("montos").contains(GSON.toJsonTree(importe))) {
            throw new Fallo(400, "Monto no disponible para la compañía");
        }
        String compania = s(carrier, "carrier");
        BigDecimal monto = new BigDecimal(importe);
        mover(cuenta, monto.negate(), RECARGA, "Recarga " + compania + " " + celular);
        String folio = siguienteId();
        JsonObject recarga = obj("cel", celular, "amount", fmt(monto), "date", ahora(), "transaction", siguienteId(),
                "folio", folio, "carrier", compania,
                "message", "Recarga exitosa de $" + fmt(monto) + " " + compania + " al " + celular + ". Folio " + folio);
        cuenta.recargas.add(recarga);
        return recarga;
    }

    private Object consultarRecargas(JsonObject json) {
        return recientes(cuenta(s(json, "trama")).recargas);
    }

    private Object paymentsInquiry(JsonObject json) {
        return recientes(cuenta(s(json, "trama")).pagos);
    }

    /** trama: email=... & pad8(password) pad3(servicio) referencia pad7(centavos) 0000000000 pad8(nip). */
    private Object paymentForService(JsonObject json) {
        String trama = s(json, "trama");
        int amp = trama.indexOf('&');
        String email = trama.substring("email=".length(), amp);
        String datos = trama.substring(amp + 1);
        int n = datos.length();
        Cuenta cuenta = cuenta(datos.substring(n - 8));
        validaPassword(cuenta, datos.substring(0, 8));
        if (!"1".equals(cuenta.pagoAutorizado)) throw new Fallo(403, "No tiene permisos para ejecutar esta acción.");
        String servicio = estado.servicios.get(String.valueOf(Integer.parseInt(datos.substring(8, 11))));
        if (servicio == null) throw new Fallo(404, "Servicio no disponible");
        String referencia = datos.substring(11, n - 25);
        if (referencia.isEmpty()) throw new Fallo(400, "Referencia inválida");
        BigDecimal monto = monto(datos.substring(n - 25, n - 18)).movePointLeft(2);
        mover(cuenta, monto.negate(), PAGO, "Pago " + servicio + " " + referencia);
        JsonObject pago = obj("uid", siguienteId(), "transaction", siguienteId(), "folio", siguienteId(), "paymentDate", ahora(),
                "serviceName", servicio, "amount", fmt(monto), "reference", referencia);
        cuenta.pagos.add(pago);
        correo(email, "Comprobante de pago " + servicio, GSON.toJson(pago));
        return pago;
    }

    // ---------------------------------------------------------------- depositos

    private Object verifySchedule(JsonObject json) {
        cuenta(s(json, "nip"));
        validaHorario();
        return obj("response", "1");
    }

    private Object listBanks(JsonObject json) {
        cuenta(s(json, "trama"));
        return estado.bancos;
    }

    /** form trama: pad3(banco) pad25(referencia) pad7(centavos) fecha(10) hora(8) factura credito pad8(clave) pad8(nip); comprobante. */
    private Object registerDeposit(JsonObject json) {
        String trama = s(json, "trama");
        int n = trama.length();
        Cuenta cuenta = cuenta(trama.substring(n - 8));
        validaClave(cuenta, trama.substring(n - 16, n - 8));
        validaHorario();
        JsonObject banco = null;
        for (JsonElement b : estado.bancos) {
            if (mismoNip(s(b.getAsJsonObject(), "bankId"), trama.substring(0, 3))) banco = b.getAsJsonObject();
        }
        if (banco == null) throw new Fallo(404, "Banco inexistente");
        String comprobante = s(json, "comprobante");
        if ("1".equals(s(banco, "needsVoucher")) && (comprobante == null || comprobante.isEmpty())) {
            throw new Fallo(400, "Este banco requiere la imagen del comprobante");
        }
        String referencia = trama.substring(3, n - 43).replaceFirst("^0+(?=.)", "");
        BigDecimal monto = monto(trama.substring(n - 43, n - 36)).movePointLeft(2);
        String fecha = trama.substring(n - 36, n - 26);
        String fechaDeposito = fecha.equals("00/00/0000") ? ahora() : fecha + " " + trama.substring(n - 26, n - 18);
        mover(cuenta, monto, DEPOSITO, "Depósito " + s(banco, "name") + " " + referencia);
        cuenta.depositos.add(obj("bank", banco, "amount", fmt(monto), "depositDate", fechaDeposito, "referencia", referencia,
                "requiereFactura", trama.substring(n - 18, n - 17), "pagoCredito", trama.substring(n - 17, n - 16), "comprobante", comprobante != null && !comprobante.isEmpty()));
        JsonObject ticket = nuevoTicket(cuenta, "DEPOSIT", "Depósito " + s(banco, "name") + " referencia " + referencia);
        ticket.addProperty("amount", fmt(monto));
        ticket.add("bank", banco);
        return respuesta("1", "Tu depósito por $" + fmt(monto) + " quedó registrado con el folio " + s(ticket, "idTicket"));
    }

    private Object depositConsultation(JsonObject json) {
        return recientes(cuenta(s(json, "nip")).depositos);
    }

    // ---------------------------------------------------------------- transferencias, cajeros, clientes

    private Object listClient(JsonObject json) {
        return hijos(cuenta(s(json, "nip")), json.get("tipo").getAsInt()).stream().map(this::cliente).collect(Collectors.toList());
    }

    private Object listCashier(JsonObject json) {
        return listClient(json);
    }

    private Object listCashiers(JsonObject json) {
        return hijos(cuenta(s(json, "nip")), CAJERO).stream().map(this::cliente).collect(Collectors.toList());
    }

    private Object listClientData(JsonObject json) {
        return hijos(cuenta(s(json, "nip")), CLIENTE).stream().map(c -> obj("id", c.nip, "alias", s(c.perfil, "alias"),
                "email", correoDe(c), "nombreCompleto", nombre(c), "bloqueo", c.bloqueo)).collect(Collectors.toList());
    }

    private Cuenta hijo(Cuenta cuenta, String nip, int rol) {
        Cuenta hijo = cuenta(nip);
        if (hijo.rol != rol || !mismoNip(hijo.padre, cuenta.nip)) throw new Fallo(403, "La cuenta " + nip + " no depende de ti");
        if ("2".equals(hijo.bloqueo)) throw new Fallo(403, "La cuenta " + nip + " está bloqueada");
        return hijo;
    }

    private Object transference(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        validaClave(cuenta, s(json, "clave"));
        Cuenta destino = hijo(cuenta, s(json, "nipDestino"), json.get("tipo").getAsInt());
        BigDecimal monto = monto(s(json, "monto"));
        mover(cuenta, monto.negate(), TRANSFERENCIA, "Transferencia a " + nombre(destino));
        mover(destino, monto, TRANSFERENCIA, "Transferencia de " + nombre(cuenta));
        return obj("response", "Se transfirieron $" + fmt(monto) + " a " + nombre(destino));
    }

    private Object returnBalance(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        validaClave(cuenta, s(json, "clave"));
        Cuenta cajero = hijo(cuenta, s(json, "nipCajero"), CAJERO);
        BigDecimal monto = cajero.saldo;
        if (monto.signum() <= 0) throw new Fallo(400, "El cajero no tiene saldo");
        mover(cajero, monto.negate(), TRANSFERENCIA, "Regreso de saldo a " + nombre(cuenta));
        mover(cuenta, monto, TRANSFERENCIA, "Regreso de saldo de " + nombre(cajero));
        return obj("response", "Se regresaron $" + fmt(monto) + " de " + nombre(cajero) + " a tu saldo");
    }

    /** The account's own commissions, or the carriers' ones when it has none. */
    private JsonArray comisiones(Cuenta cuenta) {
        if (cuenta.comisiones.size() > 0) return cuenta.comisiones;
        JsonArray comisiones = new JsonArray();
        for (JsonElement c : estado.carriers) {
            JsonObject carrier = c.getAsJsonObject();
            comisiones.add(obj("idCarrier", s(carrier, "idCarrier"), "descripcion", s(carrier, "carrier"),
                    "comision", carrier.get("comision").getAsDouble()));
        }
        return comisiones;
    }

    private Object getCarriers(JsonObject json) {
        return obj("response", comisiones(cuenta(s(json, "nip"))));
    }

    /** The chosen commissions, none above the creator's own for that carrier. */
    private JsonArray comisionesElegidas(Cuenta creador, JsonArray elegidas) {
        for (JsonElement e : elegidas) {
            JsonObject elegida = e.getAsJsonObject();
            double tope = 0;
            for (JsonElement p : comisiones(creador)) {
                if (mismoNip(s(p.getAsJsonObject(), "idCarrier"), s(elegida, "idCarrier"))) tope = p.getAsJsonObject().get("comision").getAsDouble();
            }
            if (elegida.get("comision").getAsDouble() > tope) {
                throw new Fallo(400, "La comisión de " + s(elegida, "descripcion") + " no puede ser mayor a " + tope);
            }
        }
        return elegidas;
    }

    private Object createCashier(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        if (cuenta.rol == CAJERO) throw new Fallo(403, "No tiene permisos para ejecutar esta acción.");
        validaClave(cuenta, s(json, "clave"));
        JsonObject perfil = obj("nombre", s(json, "nombre"), "apePaterno", s(json, "apePaterno"), "apeMaterno", s(json, "apeMaterno"),
                "alias", s(json, "nombre"), "email", s(json, "email"), "telefono", s(json, "telefono"), "movil", s(json, "movil"),
                "puestoNegocio", s(json, "puestoNegocio"), "direcciones", new JsonArray());
        Cuenta cajero = nuevaCuenta(cuenta, CAJERO, perfil, s(json, "portal"), s(json, "android"));
        cajero.comisiones = comisionesElegidas(cuenta, json.getAsJsonArray("carriers"));
        return respuesta("1", "Se creó el cajero con nip " + cajero.nip);
    }

    private Object sendClientData(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        if (cuenta.rol != DISTRIBUIDOR) throw new Fallo(403, "No tiene permisos para ejecutar esta acción.");
        validaClave(cuenta, s(json, "clave"));
        boolean conocida = json.get("conocida").getAsBoolean();
        JsonArray direcciones = new JsonArray();
        direcciones.add(obj("idDireccion", siguienteId(), "idTipoDomicilio", "3", "calle", s(json, "calle"),
                "codigoPostal", s(json, "codigoPostal"), "noExterior", s(json, "noExterior"), "noInterior", s(json, "noInterior"),
                "idestado", s(json, "idEstado"), "idmunicipio", conocida ? s(json, "idMunicipio") : "0",
                "idcolonia", conocida ? s(json, "idColonia") : "0", "municipio", s(json, "municipioDesconocido"),
                "colonia", s(json, "coloniaDesconocida"), "conocida", String.valueOf(conocida)));
        JsonObject perfil = obj("nombre", s(json, "nombre"), "apePaterno", s(json, "apePaterno"), "apeMaterno", s(json, "apeMaterno"),
                "alias", s(json, "nombre"), "email", s(json, "email"), "telefono", s(json, "telefono"), "movil", s(json, "movil"),
                "estadoAnimo", "1", "direcciones", direcciones);
        JsonArray elegidas = comisionesElegidas(cuenta, json.getAsJsonArray("carriers"));
        Cuenta cliente = nuevaCuenta(cuenta, CLIENTE, perfil, s(json, "portal"), s(json, "android"));
        cliente.comisiones = elegidas;
        return respuesta("1", "Se creó el cliente con nip " + cliente.nip);
    }

    /** filtro: fechaInicio, fechaFin ("yyyy/dd/MM", both included), movimiento (tipo; "0" todos). */
    private Object listStatementAccount(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        JsonObject filtro = json.getAsJsonObject("filtro");
        DateTimeFormatter servicio = DateTimeFormatter.ofPattern("yyyy/dd/MM");
        LocalDate inicio = LocalDate.parse(s(filtro, "fechaInicio"), servicio), fin = LocalDate.parse(s(filtro, "fechaFin"), servicio);
        int tipo = Integer.parseInt(s(filtro, "movimiento"));
        return cuenta.movimientos.stream().filter(m -> {
            LocalDate dia = LocalDateTime.parse(s(m, "fecha"), FECHA).toLocalDate();
            return !dia.isBefore(inicio) && !dia.isAfter(fin) && (tipo == 0 || m.get("tipo").getAsInt() == tipo);
        }).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- mensajes

    private List<JsonObject> noLeidos(Cuenta cuenta) {
        return cuenta.mensajes.stream().filter(m -> !m.get("leido").getAsBoolean()).collect(Collectors.toList());
    }

    private Object messageCount(JsonObject json) {
        return obj("messageCount", noLeidos(cuenta(s(json, "trama"))).size());
    }

    private Object unreadMessages(JsonObject json) {
        return noLeidos(cuenta(s(json, "trama")));
    }

    private Object statusMessage(JsonObject json) {
        JsonObject mensaje = cuenta(s(json, "nip")).mensajes.stream().filter(m -> s(m, "messageId").equals(s(json, "idm")))
                .findFirst().orElseThrow(() -> new Fallo(404, "El mensaje no existe"));
        mensaje.addProperty("leido", true);
        return obj("response", "1");
    }

    // ---------------------------------------------------------------- tickets y ayuda

    private Object sendTicket(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        JsonObject ticket = nuevoTicket(cuenta, "CLIENT_ATETION", s(json, "descripcion"));
        for (String llave : new String[]{"email", "telefono", "celular", "idTema", "evidenciaNombre"}) {
            ticket.addProperty(llave, s(json, llave));
        }
        return respuesta("1", "Se creó el ticket " + s(ticket, "idTicket"));
    }

    private Object consultarTicket(JsonObject json) {
        return recientes(cuenta(s(json, "nip")).tickets);
    }

    private Object seguimientoTicket(JsonObject json) {
        return obj("response", ticket(cuenta(s(json, "nip")), s(json, "idTicket")).get("mensajes"));
    }

    private Object respuestaTicket(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        JsonObject ticket = ticket(cuenta, s(json, "idTicket"));
        if ("0".equals(s(ticket, "estatusTicket"))) throw new Fallo(400, "El ticket está cerrado");
        JsonObject mensaje = obj("idCliente", cuenta.nip, "idUsuario", nombre(cuenta), "mensaje", s(json, "mensaje"));
        ticket.getAsJsonArray("mensajes").add(mensaje);
        return obj("response", mensaje);
    }

    private Object closeTicket(JsonObject json) {
        JsonObject ticket = ticket(cuenta(s(json, "nip")), s(json, "idTicket"));
        if ("0".equals(s(ticket, "estatusTicket"))) throw new Fallo(400, "El ticket ya está cerrado");
        ticket.addProperty("estatusTicket", "0");
        ticket.addProperty("calificacion", s(json, "calificacion"));
        return respuesta("Gracias por calificar nuestra atención", "Ticket " + s(ticket, "idTicket") + " cerrado");
    }

    private Object solicitarAyuda(JsonObject json) {
        JsonObject ticket = nuevoTicket(cuenta(s(json, "nip")), "CLIENT_ATETION", "Solicitud de ayuda: " + s(json, "mensaje"));
        ticket.addProperty("idTema", s(json, "tema"));
        return obj("response", "Se creó el ticket " + s(ticket, "idTicket") + ", un ejecutivo te contactará");
    }

    /** trama: celular(10) pad8(nip) mensaje. */
    private Object atention(JsonObject json) {
        String trama = s(json, "trama");
        JsonObject ticket = nuevoTicket(cuenta(trama.substring(10, 18)), "CLIENT_ATETION", trama.substring(18));
        ticket.addProperty("celular", trama.substring(0, 10));
        return respuesta("1", "Se creó el ticket " + s(ticket, "idTicket"));
    }

    // ---------------------------------------------------------------- perfil y facturacion

    private Object consultarPerfil(JsonObject json) {
        return obj("response", cuenta(s(json, "nip")).perfil);
    }

    private static void copia(JsonObject de, JsonObject a, String... llaves) {
        for (int i = 0; i < llaves.length; i += 2) {
            if (de.has(llaves[i])) a.add(llaves[i + 1], de.get(llaves[i]));
        }
    }

    /** La app sube las imagenes en Base64 URL_SAFE y las lee en Base64 normal: se guardan en el normal. */
    private static void imagen(JsonObject json, String llave) {
        if (s(json, llave) != null) json.addProperty(llave, s(json, llave).replace('-', '+').replace('_', '/').replaceAll("\\s", ""));
    }

    /** Nombre de un elemento de catalogo por su id (null si no esta). */
    private String nombreEnCatalogo(String catalogo, String campoId, String id, String campoNombre) {
        for (JsonElement e : estado.catalogos.get(catalogo)) {
            if (s(e.getAsJsonObject(), campoId).equals(id)) return s(e.getAsJsonObject(), campoNombre);
        }
        return null;
    }

    private Object actualizaPerfil(JsonObject json) {
        JsonObject perfil = cuenta(s(json, "nip")).perfil;
        imagen(json, "foto");
        copia(json, perfil, "foto", "foto", "alias", "alias", "emailSecundario", "emailSecundario",
                "fechaNacimiento", "fechaNacimiento", "telefono", "telefono", "movil", "movil", "idEstadoAnimo", "estadoAnimo");
        return respuesta("1", "Cambios guardados");
    }

    private Object actualizarDireccionPerfil(JsonObject json) {
        JsonObject perfil = cuenta(s(json, "nip")).perfil;
        if (!perfil.has("direcciones")) perfil.add("direcciones", new JsonArray());
        JsonObject direccion = null;
        for (JsonElement d : perfil.getAsJsonArray("direcciones")) {
            if (s(d.getAsJsonObject(), "idTipoDomicilio").equals(s(json, "idTipoDomicilio"))) direccion = d.getAsJsonObject();
        }
        if (direccion == null) {
            direccion = obj("idDireccion", siguienteId(), "idTipoDomicilio", s(json, "idTipoDomicilio"));
            perfil.getAsJsonArray("direcciones").add(direccion);
        }
        copia(json, direccion, "calle", "calle", "codigoPostal", "codigoPostal", "noExterior", "noExterior",
                "noInterior", "noInterior", "idEstado", "idestado", "idMunicipio", "idmunicipio", "idColonia", "idcolonia",
                "municipioDesconocido", "municipio", "coloniaDesconocida", "colonia", "referencia", "referencia",
                "datosAdicionales1", "datosAdicionales1", "datosAdicionales2", "datosAdicionales2",
                "fotoNegocio", "fotoNegocio", "negocio", "negocio");
        imagen(direccion, "negocio");
        if (json.has("idEstado")) direccion.addProperty("estado", nombreEnCatalogo("ESTADO", "id", s(json, "idEstado"), "descripcion"));
        if (json.has("idMunicipio")) direccion.addProperty("conocida", String.valueOf(!"0".equals(s(json, "idMunicipio"))));
        if ("true".equals(s(direccion, "conocida")) && json.has("idMunicipio")) {
            direccion.addProperty("municipio", nombreEnCatalogo("MUNICIPIO", "idMunicipio", s(json, "idMunicipio"), "nombreMunicipio"));
            direccion.addProperty("colonia", nombreEnCatalogo("COLONIA", "coloniaId", s(json, "idColonia"), "nombreColonia"));
        }
        if (json.has("encargado") || json.has("horario") || json.has("telefono")) {
            JsonObject negocio = obj("encargado", s(json, "encargado"), "horario", s(json, "horario"), "telefono", s(json, "telefono"));
            direccion.add("negocioTO", negocio);
        }
        return respuesta("1", "Cambios guardados");
    }

    private Object getBillingData(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        return obj("response", cuenta.facturacion == null ? new JsonObject() : cuenta.facturacion);
    }

    private Object sendBillingData(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        boolean conocida = json.get("idMunicipio").getAsInt() != 0;
        JsonObject direccion = obj("calle", s(json, "calle"), "codigoPostal", s(json, "codigoPostal"),
                "noExterior", s(json, "noExterior"), "noInterior", s(json, "noInterior"), "idestado", s(json, "idEstado"),
                "idmunicipio", s(json, "idMunicipio"), "idcolonia", s(json, "idColonia"),
                "municipio", s(json, "municipioDesconocido"), "colonia", s(json, "coloniaDesconocida"),
                "conocida", String.valueOf(conocida));
        cuenta.facturacion = obj("razonSocial", s(json, "razonSocial"), "rfc", s(json, "rfc"), "email", s(json, "email"),
                "nombreImagen", s(json, "nombreImagen"), "direccion", direccion);
        return respuesta("1", "Datos de facturación guardados");
    }

    private Object sendWin(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        json.addProperty("fecha", ahora());
        estado.invitaciones.add(json);
        correo(s(json, "email"), nombre(cuenta) + " te invita a ComuXpress", s(json, "mensaje"));
        return respuesta("1", "Se envió la invitación a " + s(json, "email"));
    }

    /** A credit request goes to the account above (its inbox), or to the company for a distributor. */
    private Object solicitarCredito(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        validaClave(cuenta, s(json, "clave"));
        BigDecimal monto = monto(s(json, "monto"));
        estado.solicitudesCredito.add(obj("nip", cuenta.nip, "para", cuenta.padre, "monto", fmt(monto),
                "descripcion", s(json, "descripcion"), "fecha", ahora()));
        if (cuenta.padre != null) {
            cuenta(cuenta.padre).mensajes.add(obj("messageId", siguienteId(), "titulo", "Solicitud de crédito",
                    "message", nombre(cuenta) + " solicita un crédito de $" + fmt(monto) + ": " + s(json, "descripcion"),
                    "contentType", "TEXT", "leido", false));
        }
        return true;
    }

    // ---------------------------------------------------------------- terminales y localizacion

    private Object terminal(JsonObject json) {
        int estatus = json.get("estatus").getAsInt();
        return ligadas(cuenta(s(json, "nip"))).stream().filter(t -> t.estatus == estatus).map(this::dispositivo)
                .collect(Collectors.toList());
    }

    private Object blockTerminal(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        validaClave(cuenta, s(json, "clave"));
        Terminal terminal = ligada(cuenta, s(json, "imei"));
        terminal.estatus = 0;
        return obj("response", "Se bloqueó la terminal " + terminal.alias);
    }

    private Object lastLocation(JsonObject json) {
        return terminal(json);
    }

    private Object consultarGeolocalizacion(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        Terminal terminal = ligada(cuenta, s(json, "imei"));
        mover(cuenta, new BigDecimal(terminal.comisiones.get(0)).negate(), CARGO, "Localización de " + terminal.alias);
        return obj("response", obj("pila", terminal.pila, "senal", terminal.senal, "compania", terminal.compania,
                "localizacion", recientes(terminal.localizacion)));
    }

    private Object enviarMensaje(JsonObject json) {
        Cuenta cuenta = cuenta(s(json, "nip"));
        Terminal terminal = ligada(cuenta, s(json, "imei"));
        mover(cuenta, new BigDecimal(terminal.comisiones.get(1)).negate(), CARGO, "Mensaje a " + terminal.alias);
        cuenta(terminal.nip).mensajes.add(obj("messageId", siguienteId(), "titulo", "Mensaje de " + nombre(cuenta),
                "message", s(json, "mensaje"), "contentType", "TEXT", "leido", false));
        return respuesta("1", "Mensaje enviado");
    }

    /** nip, imei, latitud, longitud and optionally pila, senal, compania, fecha. */
    private Object locationNative(JsonObject json) {
        Terminal terminal = s(json, "imei") == null ? null : terminal(s(json, "imei"));
        if (terminal == null) throw new Fallo(404, "Terminal no registrada");
        terminal.localizacion.add(obj("fecha", s(json, "fecha") == null ? ahora() : s(json, "fecha"),
                "ultimaLatitud", json.get("latitud").getAsDouble(), "ultimaLongitud", json.get("longitud").getAsDouble()));
        if (json.has("pila")) terminal.pila = s(json, "pila");
        if (json.has("senal")) terminal.senal = s(json, "senal");
        if (json.has("compania")) terminal.compania = s(json, "compania");
        return obj("response", "1");
    }

    private Object location(JsonObject json) {
        return locationNative(json);
    }

    // ---------------------------------------------------------------- catalogos

    private Object requestCatalog(JsonObject json) {
        JsonArray catalogo = estado.catalogos.get(s(json, "catalogo"));
        if (catalogo == null) throw new Fallo(404, "Catálogo inexistente: " + s(json, "catalogo"));
        return catalogo;
    }
}
