/*
 * Stand-in for the phone's screen (part of the device stand-in, see Dispositivo): prints what is shown, one view a
 * line as "id  Clase  texto", walking the view tree of the activity's window, then the open dialog and new toasts.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.VideoView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

class Pantalla {

	private final Application app;
	private final Resources recursos;
	private int toastsVistos;

	Pantalla(Application app) {
		this.app = app;
		this.recursos = app.getResources();
	}

	void imprimir(Activity actividad, Dialog dialogo) {
		if (actividad == null) {
			System.out.println("== (sin actividad)");
		} else {
			System.out.println("== " + actividad.getClass().getName());
			recorrer(actividad.getWindow().getDecorView(), "");
		}
		if (dialogo != null) {
			System.out.println("-- diálogo " + dialogo.getClass().getName());
			recorrer(dialogo.getWindow().getDecorView(), "   ");
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsVistos < toasts.size(); toastsVistos++) {
			Toast t = toasts.get(toastsVistos);
			String texto = ReflectionHelpers.getField(Shadow.extract(t), "text");
			System.out.println("-- toast: " + (texto != null ? texto : textos(t.getView())));
		}
		System.out.println();
	}

	private void recorrer(View v, String sangria) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ViewPager) {
			ViewPager vp = (ViewPager) v;
			linea(sangria, v, "página " + vp.getCurrentItem() + " de " + (vp.getAdapter() == null ? 0 : vp.getAdapter().getCount()));
			View pagina = paginaActual(vp);
			for (int i = 0; i < vp.getChildCount(); i++) {
				if (pagina == null || vp.getChildAt(i) == pagina) {
					recorrer(vp.getChildAt(i), sangria);
				}
			}
			return;
		}
		if (v instanceof AdapterView || v instanceof DatePicker || v instanceof TimePicker || v instanceof WebView) {
			linea(sangria, v, texto(v));
			if (v instanceof AdapterView && !(v instanceof AbsSpinner) && ((AdapterView<?>) v).getAdapter() != null) {
				AdapterView<?> lista = (AdapterView<?>) v;
				for (int i = 0; i < lista.getAdapter().getCount(); i++) {
					System.out.println(sangria + "    " + i + "  " + textos(vistaDe(lista, i)));
				}
			}
			return;
		}
		if (v instanceof ViewGroup) {
			if (v.getId() != View.NO_ID && v.isClickable()) {
				linea(sangria, v, "(clic)");
			}
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				recorrer(g.getChildAt(i), sangria);
			}
			return;
		}
		boolean conTexto = v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText);
		boolean relleno = v instanceof Space || v.getClass() == View.class;
		if (conTexto || v.isClickable() || (v.getId() != View.NO_ID && !relleno)) {
			linea(sangria, v, texto(v));
		}
	}

	private void linea(String sangria, View v, String texto) {
		String clase = v.getClass().getSimpleName().replaceFirst("^AppCompat", "");
		System.out.println(sangria + nombre(v) + "  " + clase + "  " + texto + (v.isEnabled() ? "" : "  (deshabilitado)"));
	}

	private String nombre(View v) {
		if (v.getId() == View.NO_ID) {
			return "-";
		}
		try {
			return recursos.getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return "#" + Integer.toHexString(v.getId());
		}
	}

	private String texto(View v) {
		if (v instanceof AbsSpinner) {
			AbsSpinner s = (AbsSpinner) v;
			Adapter a = s.getAdapter();
			if (a == null) {
				return "(sin adaptador)";
			}
			StringBuilder b = new StringBuilder();
			int sel = s.getSelectedItemPosition();
			b.append(sel < 0 || sel >= a.getCount() ? "(nada)" : sel + " " + textos(vistaDe(s, sel))).append("   [");
			for (int i = 0; i < a.getCount(); i++) {
				b.append(i == 0 ? "" : " | ").append(i).append(' ').append(textos(a.getView(i, null, s)));
			}
			return b.append(']').toString();
		}
		if (v instanceof AdapterView) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			return a == null ? "(sin adaptador)" : "(" + a.getCount() + " elementos)";
		}
		if (v instanceof DatePicker) {
			DatePicker d = (DatePicker) v;
			return String.format("%04d-%02d-%02d", d.getYear(), d.getMonth() + 1, d.getDayOfMonth());
		}
		if (v instanceof TimePicker) {
			TimePicker t = (TimePicker) v;
			return String.format("%02d:%02d", t.getHour(), t.getMinute());
		}
		if (v instanceof WebView) {
			ShadowWebView w = Shadow.extract(v);
			String html = w.getLastLoadData() != null ? w.getLastLoadData().data
					: w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data : null;
			return html != null ? plano(html.replaceAll("<[^>]*>", " ")) : String.valueOf(w.getLastLoadedUrl());
		}
		if (v instanceof VideoView) {
			return "(video " + ((ShadowVideoView) Shadow.extract(v)).getVideoURIString() + ")";
		}
		if (v instanceof RatingBar) {
			return "calificación " + ((RatingBar) v).getRating();
		}
		if (v instanceof ProgressBar) {
			ProgressBar p = (ProgressBar) v;
			return p.isIndeterminate() ? "(cargando)" : p.getProgress() + "/" + p.getMax();
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String texto = plano(t.getText());
			String marca = v instanceof Checkable ? (((Checkable) v).isChecked() ? "[x] " : "[ ] ") : "";
			if (t.length() == 0 && t.getHint() != null) {
				return marca + "(pista: " + plano(t.getHint()) + ")";
			}
			return marca + (v instanceof EditText ? "\"" + texto + "\"" : texto);
		}
		if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
			String nombre = nombreDeImagen(d);
			if (nombre != null) {
				return "(imagen " + nombre + ")";
			}
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
				return "(imagen " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + ")";
			}
			return d == null ? "(sin imagen)" : "(imagen)";
		}
		if (v instanceof Checkable) {
			return ((Checkable) v).isChecked() ? "[x]" : "[ ]";
		}
		return "";
	}

	/** El drawable del recurso de la app del que salió la imagen (p. ej. "telmex"), si se sabe. */
	private String nombreDeImagen(Drawable d) {
		int id = 0;
		try {
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
				id = ((ShadowBitmap) Shadow.extract(((BitmapDrawable) d).getBitmap())).getCreatedFromResId();
			}
			if (id <= 0 && d != null) {
				id = ((ShadowDrawable) Shadow.extract(d)).getCreatedFromResId();
			}
			return id > 0 ? recursos.getResourceEntryName(id) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Los textos visibles de una vista (un renglón de lista), separados por " | "; sin textos, sus imágenes. */
	private String textos(View v) {
		List<String> partes = new ArrayList<>();
		juntar(v, partes);
		if (partes.isEmpty()) {
			imagenes(v, partes);
		}
		return String.join(" | ", partes);
	}

	private void imagenes(View v, List<String> partes) {
		if (v instanceof ImageView && v.getVisibility() == View.VISIBLE) {
			partes.add(texto(v));
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				imagenes(((ViewGroup) v).getChildAt(i), partes);
			}
		}
	}

	private void juntar(View v, List<String> partes) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				juntar(((ViewGroup) v).getChildAt(i), partes);
			}
			if (v instanceof Checkable) {
				partes.add(((Checkable) v).isChecked() ? "[x]" : "[ ]");
			}
		} else if (v instanceof TextView || v instanceof Checkable || v instanceof ProgressBar) {
			String t = texto(v);
			if (!t.trim().isEmpty()) {
				partes.add(t);
			}
		}
	}

	private static String plano(CharSequence s) {
		return s == null ? "" : s.toString().replace("\r", "").replace("\n", " / ");
	}

	/** La vista del elemento i: la que la lista muestra, o una que el adaptador hace para él. */
	static View vistaDe(AdapterView<?> lista, int i) {
		View hijo = lista.getChildAt(i - lista.getFirstVisiblePosition());
		return hijo != null && !(lista instanceof AbsSpinner) ? hijo : lista.getAdapter().getView(i, null, lista);
	}

	private static View paginaActual(ViewPager vp) {
		try {
			for (int i = 0; i < vp.getChildCount(); i++) {
				Object info = ReflectionHelpers.callInstanceMethod(vp, "infoForChild",
						ReflectionHelpers.ClassParameter.from(View.class, vp.getChildAt(i)));
				if (info != null && (int) ReflectionHelpers.getField(info, "position") == vp.getCurrentItem()) {
					return vp.getChildAt(i);
				}
			}
		} catch (RuntimeException e) {
			// sin página conocida se muestran todas
		}
		return null;
	}

	// ---------------------------------------------------------------- búsqueda de vistas

	/** La primera vista visible, en el orden del árbol, que cumple la condición. */
	static View primera(View v, Predicate<View> cumple) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (cumple.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View h = primera(((ViewGroup) v).getChildAt(i), cumple);
			if (h != null) {
				return h;
			}
		}
		return null;
	}

	/** La primera vista a la vista con ese id. */
	static View buscar(View v, int id) {
		return primera(v, h -> h.getId() == id);
	}

	static View primera(View v, Class<?> clase) {
		return primera(v, clase::isInstance);
	}

	/** La vista visible y cliqueable (un botón) con ese texto, sin distinguir mayúsculas. */
	static View conTexto(View v, String texto) {
		return primera(v, h -> h instanceof TextView && h.isClickable()
				&& ((TextView) h).getText().toString().trim().equalsIgnoreCase(texto.trim()));
	}

	/** El campo sin id con esa pista. */
	static EditText conPista(View v, String pista) {
		return (EditText) primera(v, h -> h instanceof EditText && ((EditText) h).getHint() != null
				&& pista.equals(((EditText) h).getHint().toString()));
	}
}
