/*
 * Stand-in for the phone and the user's fingers (not part of the app, see shared/DESIGN.md "Device stand-in
 * commands"): boots the app in Robolectric from the manifest's launcher activity and takes typed commands, one a
 * line on standard input. After each one it runs the pending background tasks and the main looper, follows the
 * started and finished activities, and prints the screen (Pantalla). Started by stubs/device/run.
 *
 *   screen | type <id|"pista"> <texto> | click <id|texto> | item <id> <n> | dialog <n|texto> | dialog type <texto> | back
 *   | swipe (the finger from the left edge: opens the side menu)
 *
 * Options (arguments or system properties): --imei <imei> (dispositivo.imei), the IMEI TelephonyManager.getDeviceId
 * returns; --imagen <archivo> (dispositivo.imagen), the picture the camera or the gallery hands back; --gps <lat,lon>
 * (dispositivo.gps), the phone's last known GPS location.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rMX")
public class Dispositivo {

	static final String IMEI = "352099001761481";

	/** Una actividad de la pila: su controlador, el intent que la inició y quién espera su resultado. */
	private static class Tarea {
		ActivityController<? extends Activity> control;
		int requestCode;
		Activity origen;
		int estado; // NUEVA, RESUMIDA, PAUSADA, DETENIDA
		final List<Runnable> resultados = new ArrayList<>();

		Activity actividad() {
			return control.get();
		}
	}

	private static final int NUEVA = 0, RESUMIDA = 1, PAUSADA = 2, DETENIDA = 3;

	private final List<Tarea> pila = new ArrayList<>();
	private final PausedExecutorService fondo = new PausedExecutorService();
	private Application app;
	private String imei;
	private File imagen;
	private Location posicion;
	private Pantalla pantalla;

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			String a = args[i].replaceFirst("^--?", "");
			String valor = a.contains("=") ? a.substring(a.indexOf('=') + 1) : (i + 1 < args.length ? args[++i] : "");
			a = a.contains("=") ? a.substring(0, a.indexOf('=')) : a;
			if (a.equals("imei")) {
				System.setProperty("dispositivo.imei", valor);
			} else if (a.equals("imagen") && new File(valor).isFile()) {
				System.setProperty("dispositivo.imagen", new File(valor).getAbsolutePath());
			} else if (a.equals("gps") && valor.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
				System.setProperty("dispositivo.gps", valor);
			} else {
				System.err.println("uso: Dispositivo [--imei <imei>] [--imagen <archivo existente>] [--gps <lat,lon>]");
				System.exit(2);
			}
		}
		Result r = new JUnitCore().run(Dispositivo.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void usar() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		app = RuntimeEnvironment.getApplication();
		imei = System.getProperty("dispositivo.imei", IMEI);
		String ruta = System.getProperty("dispositivo.imagen", "");
		imagen = ruta.isEmpty() ? null : new File(ruta);
		String gps = System.getProperty("dispositivo.gps", "");
		if (!gps.isEmpty()) {
			String[] latLon = gps.split(",");
			posicion = new Location(LocationManager.GPS_PROVIDER);
			posicion.setLatitude(Double.parseDouble(latLon[0]));
			posicion.setLongitude(Double.parseDouble(latLon[1]));
			posicion.setTime(System.currentTimeMillis());
		}
		// una app con targetSdk < 23 recibe al instalarse los permisos que pide su manifiesto
		PackageInfo paquete = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (paquete.requestedPermissions != null) {
			shadowOf(app).grantPermissions(paquete.requestedPermissions);
		}
		ponerTelefono(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cargadorDelSistema(app);
		Robolectric.buildContentProvider(Medios.class).create(MediaStore.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(fondo);
		pantalla = new Pantalla(app);

		Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ejecutar(() -> cambiar(() -> nueva(inicio, -1, null)));
		BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String linea;
		while (!pila.isEmpty() && (linea = entrada.readLine()) != null) {
			String comando = linea.trim();
			if (comando.isEmpty() || comando.startsWith("#")) {
				continue;
			}
			System.out.println("> " + comando);
			ejecutar(() -> comando(comando));
		}
	}

	/** Corre la acción, deja que la app termine lo que empezó e imprime la pantalla. */
	private void ejecutar(Runnable accion) {
		try {
			accion.run();
			asentar();
		} catch (UsoIncorrecto e) {
			System.out.println("?? " + e.getMessage());
		} catch (Throwable t) {
			excepcion(t);
			try {
				asentar();
			} catch (Throwable t2) {
				excepcion(t2);
			}
		}
		pantalla.imprimir(tope() == null ? null : tope().actividad(), dialogoAbierto());
		System.out.flush();
	}

	/** En el teléfono la app se cerraría; aquí se muestra la excepción (sus primeras líneas) y se sigue. */
	private static void excepcion(Throwable t) {
		System.out.println("!! la app lanzó una excepción:");
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			System.out.println((c == t ? "   " : "   causada por: ") + c);
			StackTraceElement[] pila = c.getStackTrace();
			for (int i = 0; i < Math.min(6, pila.length); i++) {
				System.out.println("      at " + pila[i]);
			}
		}
	}

	/** Tareas en segundo plano, looper principal y actividades, hasta que no quede nada pendiente. */
	private void asentar() {
		for (int vuelta = 0; vuelta < 100; vuelta++) {
			pasarTiempo();
			boolean algo = fondo.runAll() > 0;
			shadowMainLooper().idle();
			algo |= seguirActividades();
			if (!algo && !fondo.hasQueuedTasks()) {
				return;
			}
		}
	}

	// ---------------------------------------------------------------- comandos

	private void comando(String linea) {
		String[] p = linea.split("\\s+", 3);
		String resto = p.length > 2 ? p[2] : "";
		switch (p[0]) {
			case "screen":
				return;
			case "type":
				if (linea.trim().startsWith("type \"")) {
					// un campo sin id, por su pista: type "Comisión para Telcel" 5.5
					String[] q = linea.trim().substring(6).split("\"\\s*", 2);
					EditText campo = Pantalla.conPista(raiz(), q[0]);
					if (campo == null) {
						throw new UsoIncorrecto("ningún campo con la pista \"" + q[0] + "\" a la vista");
					}
					teclear(campo, q.length > 1 ? q[1] : "");
				} else {
					teclear(vista(argumento(p, 1)), resto);
				}
				return;
			case "click":
				clic(linea.trim().substring(5).trim());
				return;
			case "swipe":
				deslizar();
				return;
			case "item":
				elemento(vista(argumento(p, 1)), numero(argumento(p, 2)));
				return;
			case "dialog":
				dialogo(linea.trim().substring(6).trim());
				return;
			case "back":
				atras();
				return;
			default:
				throw new UsoIncorrecto("comandos: screen, type <id> <texto>, click <id|texto>, item <id> <n>, "
						+ "dialog <n|texto>, dialog type <texto>, back, swipe");
		}
	}

	/** Por id; un botón sin id, por su texto. */
	private void clic(String nombre) {
		if (nombre.isEmpty()) {
			throw new UsoIncorrecto("falta un argumento");
		}
		boolean esId = nombre.matches("\\w+") && idSiExiste(nombre) != 0;
		View v = esId ? Pantalla.buscar(raiz(), idSiExiste(nombre)) : Pantalla.conTexto(raiz(), nombre);
		if (v == null) {
			throw new UsoIncorrecto(nombre + " no está a la vista" + (dialogoAbierto() != null ? " (hay un diálogo encima)" : ""));
		}
		if (!v.isEnabled()) {
			throw new UsoIncorrecto(nombre + " está deshabilitado");
		}
		v.performClick();
	}

	/** El dedo desde el borde izquierdo: abre el menú lateral (DrawerLayout) de la pantalla. */
	private void deslizar() {
		View cajon = Pantalla.primera(raiz(), DrawerLayout.class);
		if (cajon == null || dialogoAbierto() != null) {
			throw new UsoIncorrecto("no hay menú lateral a la vista");
		}
		((DrawerLayout) cajon).openDrawer(Gravity.START);
	}

	/** 300 ms de reloj, cuadro por cuadro; aquí no se dibuja, así que se anima a mano lo que el dibujo haría (computeScroll). */
	private void pasarTiempo() {
		View cajon = tope() == null ? null : Pantalla.primera(tope().actividad().getWindow().getDecorView(), DrawerLayout.class);
		for (int cuadro = 0; cuadro < 20; cuadro++) {
			shadowMainLooper().idleFor(Duration.ofMillis(15));
			if (cajon != null) {
				cajon.computeScroll();
			}
		}
	}

	private void teclear(View v, String texto) {
		if (v instanceof DatePicker) {
			String[] f = texto.split("[-/]");
			if (f.length != 3) {
				throw new UsoIncorrecto("fecha: AAAA-MM-DD");
			}
			((DatePicker) v).updateDate(numero(f[0]), numero(f[1]) - 1, numero(f[2]));
		} else if (v instanceof TimePicker) {
			String[] h = texto.split(":");
			if (h.length != 2) {
				throw new UsoIncorrecto("hora: HH:MM");
			}
			((TimePicker) v).setHour(numero(h[0]));
			((TimePicker) v).setMinute(numero(h[1]));
		} else if (v instanceof EditText) {
			if (!v.isEnabled()) {
				throw new UsoIncorrecto("el campo está deshabilitado");
			}
			v.requestFocus();
			Editable e = ((EditText) v).getText();
			e.clear();
			// letra por letra, como un teclado: pasan los filtros y los TextWatcher de cada una
			texto.codePoints().forEach(c -> {
				Editable actual = ((EditText) v).getText();
				int pos = Selection.getSelectionEnd(actual);
				pos = pos < 0 ? actual.length() : pos;
				actual.replace(pos, pos, new String(Character.toChars(c)));
			});
		} else {
			throw new UsoIncorrecto("no se puede escribir en " + v.getClass().getSimpleName());
		}
	}

	private void elemento(View v, int n) {
		if (v instanceof ViewPager) {
			((ViewPager) v).setCurrentItem(n);
			return;
		}
		if (!(v instanceof AdapterView) || ((AdapterView<?>) v).getAdapter() == null) {
			throw new UsoIncorrecto("no es una lista, rejilla ni spinner");
		}
		AdapterView<?> lista = (AdapterView<?>) v;
		if (n < 0 || n >= lista.getAdapter().getCount()) {
			throw new UsoIncorrecto("no hay elemento " + n + " (hay " + lista.getAdapter().getCount() + ")");
		}
		if (lista instanceof AbsSpinner) {
			lista.setSelection(n);
			return;
		}
		View hijo = lista.getChildAt(n - lista.getFirstVisiblePosition());
		if (hijo == null) {
			hijo = lista.getAdapter().getView(n, null, lista);
		}
		lista.performItemClick(hijo, n, lista.getAdapter().getItemId(n));
	}

	private void dialogo(String arg) {
		Dialog d = dialogoAbierto();
		if (arg.isEmpty()) {
			throw new UsoIncorrecto("falta un argumento");
		}
		if (d == null) {
			throw new UsoIncorrecto("no hay diálogo abierto");
		}
		View raiz = d.getWindow().getDecorView();
		if (arg.startsWith("type ") || arg.equals("type")) {
			// los selectores de fecha y hora guardan EditText en sus ruedas: primero ellos
			View campo = Pantalla.primera(raiz, DatePicker.class);
			campo = campo != null ? campo : Pantalla.primera(raiz, TimePicker.class);
			campo = campo != null ? campo : Pantalla.primera(raiz, EditText.class);
			if (campo == null) {
				throw new UsoIncorrecto("el diálogo no tiene campo de texto");
			}
			teclear(campo, arg.substring(4).trim());
			return;
		}
		if (arg.matches("\\d+")) {
			View lista = Pantalla.primera(raiz, AdapterView.class);
			if (lista == null) {
				throw new UsoIncorrecto("el diálogo no tiene lista");
			}
			elemento(lista, Integer.parseInt(arg));
			return;
		}
		View boton = Pantalla.conTexto(raiz, arg);
		if (boton == null) {
			throw new UsoIncorrecto("el diálogo no tiene botón \"" + arg + "\"");
		}
		boton.performClick();
	}

	private void atras() {
		Dialog d = dialogoAbierto();
		KeyEvent baja = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent sube = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		View cajon = Pantalla.primera(tope().actividad().getWindow().getDecorView(), DrawerLayout.class);
		if (d != null) {
			d.dispatchKeyEvent(baja);
			d.dispatchKeyEvent(sube);
		} else if (cajon != null && ((DrawerLayout) cajon).isDrawerOpen(Gravity.START)) {
			// el DrawerLayout, que en el teléfono tiene el foco, cierra su menú con la tecla atrás
			((DrawerLayout) cajon).closeDrawers();
		} else {
			tope().actividad().dispatchKeyEvent(baja);
			tope().actividad().dispatchKeyEvent(sube);
		}
	}

	private View vista(String nombre) {
		View v = Pantalla.buscar(raiz(), id(nombre));
		if (v == null) {
			throw new UsoIncorrecto(nombre + " no está a la vista" + (dialogoAbierto() != null ? " (hay un diálogo encima)" : ""));
		}
		return v;
	}

	private int idSiExiste(String nombre) {
		int id = app.getResources().getIdentifier(nombre, "id", app.getPackageName());
		return id != 0 ? id : app.getResources().getIdentifier(nombre, "id", "android");
	}

	private int id(String nombre) {
		int id = idSiExiste(nombre);
		if (id == 0) {
			throw new UsoIncorrecto("no existe el id " + nombre);
		}
		return id;
	}

	/** Donde se puede tocar: el diálogo abierto (tapa la actividad) o la ventana de la actividad. */
	private View raiz() {
		Dialog d = dialogoAbierto();
		return d != null ? d.getWindow().getDecorView() : tope().actividad().getWindow().getDecorView();
	}

	/** El último diálogo abierto sobre la actividad de arriba. */
	private Dialog dialogoAbierto() {
		Dialog abierto = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (d.isShowing() && tope() != null && (c == tope().actividad() || !(c instanceof Activity))) {
				abierto = d;
			}
		}
		return abierto;
	}

	private static String argumento(String[] p, int i) {
		if (p.length <= i) {
			throw new UsoIncorrecto("falta un argumento");
		}
		return p[i];
	}

	private static int numero(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new UsoIncorrecto("no es un número: " + s);
		}
	}

	/** Un error de quien teclea, no de la app. */
	static class UsoIncorrecto extends RuntimeException {
		UsoIncorrecto(String mensaje) {
			super(mensaje);
		}
	}

	// ---------------------------------------------------------------- actividades

	private Tarea tope() {
		return pila.isEmpty() ? null : pila.get(pila.size() - 1);
	}

	/** Sigue las actividades que la app inició y las que terminó; true si algo cambió. */
	private boolean seguirActividades() {
		if (pila.isEmpty()) {
			return false;
		}
		List<IntentForResult> iniciadas = new ArrayList<>();
		IntentForResult ir;
		while ((ir = shadowOf(tope().actividad()).getNextStartedActivityForResult()) != null) {
			iniciadas.add(0, ir);
		}
		while (shadowOf(app).getNextStartedActivity() != null) {
			// la otra lista de Robolectric con las mismas actividades
		}
		for (IntentForResult i : iniciadas) {
			iniciar(i.intent, i.requestCode);
		}
		boolean terminadas = false;
		for (Tarea t : new ArrayList<>(pila)) {
			if (t.estado != NUEVA && t.actividad().isFinishing()) {
				terminadas = true;
			}
		}
		if (terminadas) {
			cambiar(() -> {
				for (Tarea t : new ArrayList<>(pila)) {
					if (t.estado != NUEVA && t.actividad().isFinishing()) {
						quitar(t);
					}
				}
			});
		}
		if (pila.isEmpty()) {
			System.out.println("(la app terminó su última actividad)");
		}
		return !iniciadas.isEmpty() || terminadas;
	}

	private void iniciar(Intent intent, int requestCode) {
		Activity origen = tope().actividad();
		PackageManager pm = app.getPackageManager();
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = pm.resolveActivity(intent, 0);
			cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			otraApp(intent, requestCode, origen);
			return;
		}
		ActivityInfo info;
		try {
			info = pm.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("actividad no declarada en el manifiesto: " + cn.getClassName());
		}
		String clase = cn.getClassName();
		int f = intent.getFlags();
		boolean singleTop = (f & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
		cambiar(() -> {
			if ((f & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
				while (!pila.isEmpty()) {
					quitar(tope());
				}
			} else if ((f & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && buscar(clase) != null) {
				Tarea t = buscar(clase);
				while (tope() != t) {
					quitar(tope());
				}
				if (singleTop) {
					t.control.newIntent(intent);
					return;
				}
				quitar(t);
			} else if (singleTop && tope() != null && tope().actividad().getClass().getName().equals(clase)) {
				tope().control.newIntent(intent);
				return;
			}
			nueva(intent, requestCode, origen);
		});
	}

	private Tarea buscar(String clase) {
		for (int i = pila.size() - 1; i >= 0; i--) {
			if (pila.get(i).actividad().getClass().getName().equals(clase)) {
				return pila.get(i);
			}
		}
		return null;
	}

	private void nueva(Intent intent, int requestCode, Activity origen) {
		Tarea t = new Tarea();
		t.requestCode = requestCode;
		t.origen = origen;
		try {
			Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			t.control = Robolectric.buildActivity(clase, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no existe la actividad " + intent.getComponent().getClassName());
		}
		ponerTelefono(t.actividad());
		cargadorDelSistema(t.actividad());
		pila.add(t);
	}

	/** Saca una actividad de la pila; si alguien esperaba su resultado, se lo deja pendiente. */
	private void quitar(Tarea t) {
		pila.remove(t);
		if (t.estado == NUEVA) {
			return;
		}
		if (t.requestCode >= 0) {
			for (Tarea o : pila) {
				if (o.actividad() == t.origen) {
					int codigo = shadowOf(t.actividad()).getResultCode();
					Intent datos = shadowOf(t.actividad()).getResultIntent();
					o.resultados.add(() -> shadowOf(o.actividad()).internalCallDispatchActivityResult(null,
							t.requestCode, codigo, datos));
				}
			}
		}
		detener(t);
		t.control.destroy();
	}

	/** Un cambio de pila con el ciclo de vida de Android: pausa la de arriba, cambia, reanuda la nueva de arriba y detiene la anterior. */
	private void cambiar(Runnable cambio) {
		Tarea antes = tope();
		if (antes != null && antes.estado == RESUMIDA) {
			antes.control.pause();
			antes.estado = PAUSADA;
		}
		cambio.run();
		Tarea ahora = tope();
		try {
			if (ahora != null) {
				reanudar(ahora);
			}
		} catch (RuntimeException e) {
			// la nueva actividad falló al crearse: se queda la de antes
			if (ahora.estado == NUEVA) {
				pila.remove(ahora);
				if (tope() != null) {
					reanudar(tope());
				}
			}
			throw e;
		}
		if (antes != null && antes != ahora && pila.contains(antes)) {
			detener(antes);
		}
	}

	private void reanudar(Tarea t) {
		if (t.estado == NUEVA) {
			t.control.create().start().postCreate(null);
		} else if (t.estado == DETENIDA) {
			t.control.restart();
		}
		for (Runnable r : t.resultados) {
			r.run();
		}
		t.resultados.clear();
		if (t.estado != RESUMIDA) {
			t.control.resume().postResume();
			if (t.estado == NUEVA) {
				t.control.visible();
			}
			t.control.topActivityResumed(true);
		}
		t.estado = RESUMIDA;
	}

	private void detener(Tarea t) {
		if (t.estado == RESUMIDA) {
			t.control.pause();
		}
		if (t.estado == RESUMIDA || t.estado == PAUSADA) {
			t.control.stop();
		}
		t.estado = DETENIDA;
	}

	/** Cámara y galería: devuelven la imagen de --imagen; otras apps no están en el teléfono. */
	private void otraApp(Intent intent, int requestCode, Activity origen) {
		String accion = String.valueOf(intent.getAction());
		boolean camara = accion.equals(MediaStore.ACTION_IMAGE_CAPTURE);
		boolean galeria = accion.equals(Intent.ACTION_PICK) || accion.equals(Intent.ACTION_GET_CONTENT);
		int codigo = Activity.RESULT_CANCELED;
		Intent datos = null;
		if ((camara || galeria) && imagen == null) {
			System.out.println("(" + (camara ? "cámara" : "galería") + ": no hay imagen, use --imagen; se cancela)");
		} else if (camara) {
			Uri salida = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			datos = new Intent();
			try {
				if (salida != null) {
					File destino = new File(salida.getPath());
					destino.getParentFile().mkdirs();
					Files.copy(imagen.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
					datos.setData(salida);
				} else {
					datos.putExtra("data", BitmapFactory.decodeFile(imagen.getPath()));
				}
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			codigo = Activity.RESULT_OK;
			System.out.println("(cámara: foto " + imagen.getName() + (salida != null ? " -> " + salida : "") + ")");
		} else if (galeria) {
			datos = new Intent().setData(Uri.fromFile(imagen));
			codigo = Activity.RESULT_OK;
			System.out.println("(galería: elegida " + imagen.getName() + ")");
		} else {
			System.out.println("(otra app, no instalada en el dispositivo: " + intent + ")");
		}
		if (requestCode < 0) {
			return;
		}
		Tarea t = tope();
		int c = codigo;
		Intent d = datos;
		cambiar(() -> {
			detener(t);
			t.resultados.add(() -> shadowOf(origen).internalCallDispatchActivityResult(null, requestCode, c, d));
		});
	}

	/**
	 * En el teléfono el cargador de clases del sistema conoce las de Android; en Robolectric es el del JVM, y los
	 * Resources que AppCompat crea (TintResources) no inflarían drawables con clase (la barra de un ProgressDialog).
	 */
	private static void cargadorDelSistema(Context contexto) {
		ReflectionHelpers.setField(Resources.class, contexto.getResources(), "mClassLoader", Resources.class.getClassLoader());
	}

	/** El MediaStore del teléfono, solo lo que pide Android al pasar un file:// a la cámara (scan_file): el mismo archivo. */
	public static class Medios extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String metodo, String arg, Bundle extras) {
			Bundle respuesta = new Bundle();
			respuesta.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return respuesta;
		}

		@Override
		public Cursor query(Uri uri, String[] proyeccion, String seleccion, String[] args, String orden) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		@Override
		public int delete(Uri uri, String seleccion, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String seleccion, String[] args) {
			return 0;
		}
	}

	/** Lo que el teléfono dice de sí: su IMEI y, con --gps, su última posición GPS. */
	private void ponerTelefono(Context contexto) {
		shadowOf((TelephonyManager) contexto.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		if (posicion != null) {
			shadowOf((LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, posicion);
		}
	}
}
