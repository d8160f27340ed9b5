package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the company's backend data (not part of the app): the in-memory state of
 * {@link Backend}, loaded fresh from stubs/backend/seed.json on every start.
 */
public class Estado {

    public static class Horario {
        //"HH:mm", ambos incluidos
        public String inicio;
        public String fin;
    }

    public static class Cuenta {
        public String nip;
        public String password;
        public String clave;
        //1 CLIENTE, 2 CAJERO, 3 DISTRIBUIDOR
        public int rol;
        //nip de la cuenta de arriba (null para un distribuidor)
        public String padre;
        public BigDecimal saldo = BigDecimal.ZERO;
        //"1" activa, "0" inactiva, "2" bloqueada
        public String bloqueo = "1";
        public String pagoAutorizado = "0";
        public boolean permisoRecargas;
        public String portal = "0";
        public String android = "1";
        public String aviso;
        public JsonObject perfil = new JsonObject();
        public JsonObject facturacion;
        //CarrierComision: idCarrier, descripcion, comision
        public JsonArray comisiones = new JsonArray();
        //StatementAccount + tipo (indice de movimientos)
        public List<JsonObject> movimientos = new ArrayList<>();
        //Message + leido
        public List<JsonObject> mensajes = new ArrayList<>();
        //Ticket + mensajes (MensajeTicket)
        public List<JsonObject> tickets = new ArrayList<>();
        public List<JsonObject> recargas = new ArrayList<>();
        public List<JsonObject> pagos = new ArrayList<>();
        public List<JsonObject> depositos = new ArrayList<>();
    }

    public static class Terminal {
        public String imei;
        public String nip;
        public String alias;
        //1 activa, 0 bloqueada
        public int estatus = 1;
        public String pila;
        public String senal;
        public String compania;
        //[0] costo de localizacion, [1] costo de mensaje
        public List<String> comisiones;
        //fecha, ultimaLatitud, ultimaLongitud; la mas reciente al final
        public List<JsonObject> localizacion = new ArrayList<>();
    }

    public Horario horarioDepositos;
    public List<String> comisionesTerminal;
    public int siguienteId;
    public List<Cuenta> cuentas;
    public List<Terminal> terminales;
    //Carrier + comision por omision
    public JsonArray carriers;
    public JsonArray bancos;
    //id de servicio -> nombre
    public Map<String, String> servicios;
    public Map<String, JsonArray> catalogos;
    public JsonArray versionesCatalogo;
    //correos que el backend "envia": para, asunto, texto
    public List<JsonObject> correos = new ArrayList<>();
    public List<JsonObject> preregistros = new ArrayList<>();
    public List<JsonObject> invitaciones = new ArrayList<>();
    public List<JsonObject> solicitudesCredito = new ArrayList<>();

    public static Estado cargar(Path semilla) throws IOException {
        try (Reader reader = Files.newBufferedReader(semilla, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Estado.class);
        }
    }
}
