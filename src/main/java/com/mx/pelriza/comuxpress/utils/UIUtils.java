/*
 * Static helpers for Android screens: themed alert and list dialogs, form-field validators, image
 * encoding and scaling, money and date formatting, network checks, and slide animations. The
 * validators share one convention: each takes the field text and an error view, makes the view
 * VISIBLE when the input fails and GONE when it passes, and returns true only on a pass. The
 * dialogs wrap their context in R.style.CustomThemeDialog and mostly show themselves, so callers
 * just pass text, views or list data. No method keeps state between calls, so they can be called
 * in any order.
 */
package com.mx.pelriza.comuxpress.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterCuentasBancarias;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterTicket;
import com.mx.pelriza.comuxpress.activity.adapter.DialogListAdapter;
import com.mx.pelriza.comuxpress.model.Bank;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.DateEnum;
import com.mx.pelriza.comuxpress.model.MenuItem;
import com.mx.pelriza.comuxpress.model.Ticket;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class UIUtils {

    /**
     * Marquee scrolling only runs on a selected, single-line view with MARQUEE ellipsizing, so all
     * three settings are applied together.
     */
    public static void animateMarquee(TextView view) {
        view.setSelected(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setSingleLine(true);
    }
    
    public static void animateMarquee(TextView view, String texto) {
        view.setSelected(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setText(texto);
        view.setSingleLine(true);
    }

    /**
     * Because the dialog is not cancelable, back and outside taps are ignored and only OK closes
     * it.
     */
    public static void alert(Context ctx, String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.CustomThemeDialog));
        alertBuilder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Same as alert, but OK also calls onBackPressed on the given activity, so the dialog closes
     * and the screen then goes back.
     */
    public static void alertBack(Context ctx, String title, String message,
            final AppCompatActivity activity) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.CustomThemeDialog));
        alertBuilder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                activity.onBackPressed();
                            }
                        });
        AlertDialog alert = alertBuilder.create();

        alert.show();
    }

    /**
     * Back and outside taps close this dialog, and the caller's view becomes its body beneath the
     * title.
     */
    public static void showList(Context ctx, String titulo, View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.CustomThemeDialog));
        alertBuilder.setCancelable(true);
        alertBuilder.setIcon(R.drawable.ic_launcher);
        alertBuilder.setTitle(titulo);
        alertBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertBuilder.setView(view);
        alertBuilder.show();
    }

    /**
     * Unlike the other builders, this one returns the created dialog without showing it, so the
     * caller must call show() and may keep it to dismiss later.
     */
    public static AlertDialog showSmiley(Context ctx, String titulo, View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.CustomThemeDialog));
        alertBuilder.setCancelable(true);
        alertBuilder.setIcon(R.drawable.ic_launcher);
        alertBuilder.setTitle(titulo);
        alertBuilder.setView(view);
        return alertBuilder.create();
    }

    public static void showListBank(Context ctx, String titulo,
            List<Bank> bancos) {
        AlertDialog.Builder alertListBank = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.CustomThemeDialog));
        alertListBank.setCancelable(true);
        alertListBank.setIcon(R.drawable.ic_launcher);
        alertListBank.setTitle(titulo);
        alertListBank.setAdapter(new AdapterCuentasBancarias(ctx, bancos), null);
        alertListBank.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertListBank.show();
    }

    /**
     * The delegate receives the tapped row's position in items as its which argument, so callers
     * index the same list they passed in.
     */
    public static void showSelectableItemList(Context ctx, String title,
            List<MenuItem> items, DialogInterface.OnClickListener delegate) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.CustomThemeDialog));

        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(title);
        alertBuilder.setAdapter(new DialogListAdapter(ctx, items), delegate);
        alertBuilder.show();
    }

    /**
     * Combines a ticket adapter list with a custom view in one dialog; taps on ticket rows go to
     * the delegate with the row position.
     */
    public static void showSelectableTicketList(Context ctx, String title,
            List<Ticket> items, View view,
            DialogInterface.OnClickListener delegate) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.CustomThemeDialog));

        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(title);
        alertBuilder.setAdapter(new AdapterTicket(ctx, items), delegate);

        alertBuilder.setView(view);
        alertBuilder.show();
    }

    public static void unavailableServiceAlert(Context ctx) {
        UIUtils.alert(ctx, "¡Advertencia!",
                "Servicio no disponible, por favor intenta mas tarde.");
    }

    public static void unavailableServiceAlert(Context ctx, String message) {
        UIUtils.alert(ctx, "¡Advertencia!", message);
    }

    /**
     * Passes any input of at least 10 characters after trimming, e.g. "5512345678" or a longer
     * string; a null phone throws NullPointerException from trim().
     */
    public static boolean validatePhoneError(String phone, TextView view) {

        boolean valid = false;
        if (phone.trim().length() < 10) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            valid = true;
        }
        return valid;
    }

    /**
     * Stricter than validatePhoneError: the trimmed length must be exactly 10, so 11 characters
     * fail. Only the length is checked, not whether the characters are digits.
     */
    public static boolean validatePhone(String phone, TextView view) {

        boolean valid = false;
        if (phone.trim().length() != 10) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            valid = true;
        }
        return valid;
    }

    /**
     * Requires at least 8 characters after trimming; null throws NullPointerException.
     */
    public static boolean validateclaveError(String clave, TextView view) {

        boolean valid = false;
        if (clave.trim().length() < 8) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            valid = true;
        }
        return valid;
    }

    /**
     * Null, empty and whitespace-only text all count as empty.
     */
    public static boolean validateNotEmptyError(String content, TextView view) {
        boolean valid = false;
        if (content == null || content.trim().equals("")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            valid = true;
        }
        return valid;
    }

    /**
     * Same rule as validateNotEmptyError, but the marker shown or hidden is an ImageView.
     */
    public static boolean validateNotEmptyImage(String content, ImageView view) {
        boolean valid = false;
        if (content == null || content.trim().equals("")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            valid = true;
        }
        return valid;
    }

    /**
     * Empty text and a lone "." are rejected before parsing because Double.parseDouble would throw
     * on them; other text that is not a number still throws NumberFormatException.
     */
    public static boolean validateMonto(String monto, TextView txtErrorMonto,
            double montoMinimo) {
        boolean valid;

        if (monto == null || monto.trim().equals("")
                || monto.trim().equals(".")) {
            txtErrorMonto.setVisibility(View.VISIBLE);
            valid = false;
            txtErrorMonto.setText(R.string.montoError);
        } else {
            // The message text changes with the failed rule; the R.string.montoError text is only
            // used for empty input.
            double amountd = Double.parseDouble(monto);
            // The montoMinimo argument is not consulted; the lower bound is fixed at 1.00, so
            // "0.99" fails and "1" passes.
            if (amountd < 1.00) {
                txtErrorMonto.setVisibility(View.VISIBLE);
                valid = false;
                txtErrorMonto.setText("El monto debe ser mayor a 1");

            } else {
                txtErrorMonto.setVisibility(View.GONE);
                valid = true;
            }
            // This check runs after the first one and overrides it: "150000" first sets valid true
            // and hides the view, then is re-marked invalid here.
            if (amountd > 99999.99) {
                txtErrorMonto.setVisibility(View.VISIBLE);
                valid = false;
                txtErrorMonto.setText("El monto debe ser menor a 100000");

            }
        }
        return valid;
    }

    /**
     * Prefixes zeros up to length tam, e.g. ("42", 5) gives "00042"; if cad already has tam or
     * more characters it is returned unchanged.
     */
    public static String paddinLeft(String cad, int tam) {
        String salida = "";
        if (cad.length() < tam) {
            for (int i = 0; i < tam - cad.length(); i++) {
                salida += "0";
            }
        }
        return salida + cad;
    }

    /**
     * The pair is appended to the caller's list and the entity is rebuilt from the whole list each
     * time, so after several calls the request body carries every pair added so far, form-encoded
     * in UTF-8.
     */
    public static void addBasicPairParam(HttpPost httppost,
            List<NameValuePair> nameValuePairs, BasicNameValuePair param)
            throws UnsupportedEncodingException {
        nameValuePairs.add(param);
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
    }

    /**
     * The pattern runs on the untrimmed text, so surrounding spaces make an otherwise valid
     * address fail.
     */
    public static boolean isValidEmailAddress(String email, TextView view) {
        boolean isValidEmail = false;
        if (email == null || email.trim().equals("")) {
            view.setVisibility(View.VISIBLE);
        } else {
            boolean ban = android.util.Patterns.EMAIL_ADDRESS.matcher(email)
                    .matches();
            if (!ban) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                isValidEmail = true;
            }
        }
        return isValidEmail;
    }

    /**
     * Patterns.PHONE is a loose pattern that allows digits with separators such as spaces, dashes
     * and parentheses, unlike the fixed-length checks above.
     */
    public static boolean isValidPhoneNumbre(String phoneNumber, TextView view) {
        boolean isValidPhoneNumbre = false;
        if (phoneNumber == null || phoneNumber.trim().equals("")) {
            view.setVisibility(View.VISIBLE);
        } else {
            boolean ban = Patterns.PHONE.matcher(phoneNumber).matches();
            if (!ban) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                isValidPhoneNumbre = true;
            }
        }
        return isValidPhoneNumbre;
    }

    public static boolean isValidName(String name, TextView view) {
        boolean isValidName = false;
        if (name == null || name.trim().equals("")) {
            view.setVisibility(View.VISIBLE);
        } else {

            // Accepts letters of any script plus space, period, apostrophe and hyphen, e.g. "José
            // O'Neil-Ruiz" passes while "Ana2" fails.
            String regx = "^[\\p{L} .'-]+$";

            if (!Pattern.matches(regx, name)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);

                isValidName = true;
            }
        }
        return isValidName;
    }

    /**
     * cancel adds a Cancel button that only closes the dialog; dismissable separately controls
     * whether back and outside taps close it. listener runs only for OK.
     */
    public static void alertWithListener(Context ctx, boolean cancel,
            boolean dismissable, String title, String message, View layout,
            DialogInterface.OnClickListener listener) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, R.style.CustomThemeDialog));
        alertBuilder.setTitle(title).setMessage(message)
                .setCancelable(dismissable).setIcon(R.drawable.ic_launcher)
                .setPositiveButton(android.R.string.ok, listener);

        if (cancel) {
            alertBuilder.setNegativeButton(R.string.cancel, null);
        }
        // A null layout leaves the dialog with just the title and message.
        if (layout != null) {
            alertBuilder.setView(layout);
        }

        AlertDialog alert = alertBuilder.create();
        alert.show();

    }

    /**
     * Null or empty input returns null without decoding; BitmapFactory also yields null when the
     * bytes are not a decodable image.
     */
    public static Bitmap decodeImage64(String image64) {
        Bitmap bitMap = null;
        if (image64 != null && !image64.equals("")) {
            byte[] decodedString = Base64
                    .decode(image64, Base64.DEFAULT);
            bitMap = BitmapFactory.decodeByteArray(decodedString, 0,
                    decodedString.length);
        }
        return bitMap;
    }

    /**
     * Compresses as JPEG at quality 80 and encodes with URL_SAFE, which swaps '+' and '/' for '-'
     * and '_' and, under that flag, still inserts line breaks.
     */
    public static String getImageBase64(Bitmap bitMap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.URL_SAFE);
    }

    /**
     * The comparison is exact and case-sensitive; a null password throws NullPointerException.
     */
    public static boolean validateSameText(String password,
            String confirmPassword, TextView errorView) {
        boolean valid;
        if (password.equals(confirmPassword)) {
            valid = true;
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            valid = false;
        }
        return valid;
    }

    // slide the view from below itself to the current position
    public static void slide_down(Context ctx, View v) {
        // Resetting the animation and clearing any running one on the view makes the slide start
        // again from its first frame on repeat calls.
        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
        if (a != null) {
            a.reset();
            if (v != null) {
                v.clearAnimation();
                v.startAnimation(a);
            }
        }
    }

    // slide the view from its current position to below itself
    public static void slide_up(Context ctx, View v) {
        // Same sequence as slide_down with the slide_up resource.
        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
        if (a != null) {
            a.reset();
            if (v != null) {
                v.clearAnimation();
                v.startAnimation(a);
            }
        }
    }

    /**
     * Only the untrimmed length is checked, so any five characters pass, including letters; the
     * trim is used just for the emptiness test.
     */
    public static boolean isValidCP(String codePostal, TextView view) {
        boolean isValidCP = false;
        if (codePostal == null || codePostal.trim().equals("")) {
            view.setVisibility(View.VISIBLE);
        } else {
            if (codePostal.length() == 5) {
                view.setVisibility(View.GONE);
                isValidCP = true;
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        return isValidCP;
    }

    /**
     * Returns true and enables every view when field is null or empty; any other value, even
     * whitespace, disables them and returns false.
     */
    public static boolean enableView(String field, View... views) {
        boolean enable = false;
        if (field == null || field.equals("")) {
            enable = true;
            for (View temp : views) {
                temp.setEnabled(true);
            }
        } else {
            for (View temp : views) {
                temp.setEnabled(false);
            }
        }
        return enable;

    }

    /**
     * Shrinks in two passes so both sides end up within reqSize with the aspect ratio kept.
     * Example: 2000 wide by 1000 high with reqSize 500 first becomes 1000 by 500, then 500 by 250.
     * Images already within bounds are returned as the same object.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int reqSize) {

        Bitmap resizedbitmap = bitmap;

        int height = resizedbitmap.getHeight();
        int width = resizedbitmap.getWidth();
        float scale;
        int newHeight;
        int newWidth;

        // Height is fitted first; the width pass then checks the result of this step, not the
        // original width.
        if (height > reqSize) {

            scale = ((float) reqSize) / height;

            newWidth = (int) (width * scale);
            newHeight = reqSize;

            resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, newWidth,
                    newHeight, true);
        }

        // Int truncation can make a side one pixel short of the exact ratio.
        if (resizedbitmap.getWidth() > reqSize) {

            scale = ((float) reqSize) / resizedbitmap.getWidth();

            newHeight = (int) (resizedbitmap.getHeight() * scale);
            newWidth = reqSize;

            resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, newWidth,
                    newHeight, true);
        }

        return resizedbitmap;
    }

    /**
     * The pattern must match the whole string: 3 or 4 leading characters from the letter class,
     * six digits in year-month-day shape, then up to three optional alphanumerics. The digit
     * classes check only shape, so month 19 or day 39 still pass; case is ignored.
     */
    public static boolean isRFCValid(String rfc) {
        boolean isValid = false;
        /*
         * Los primeros tres o cuatro caracteres, partiendo de la izquierda, son
         * letras. Los siguientes 6 son numeros. Los primeros 2 de esos 6 son el
         * año de nacimiento. Los 2 siguientes es el numero del mes (01 = Enero).
         * Los 2 siguientes es el numero del dia del mes (entre 01 y 31). Al
         * final pueden ir hasta 3 caracteres alfanumericos.
         */
        String expression = "[A-Z\ufffd\ufffd&]{3,4}[0-9]{2}[0-1][0-9][0-3][0-9][A-Z0-9]?[A-Z0-9]?[0-9A-Z]?";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(rfc);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;

    }

    /**
     * Only mobile and Wi-Fi are checked; a missing NetworkInfo for a type counts as disconnected,
     * so the result is true only when one of the two reports CONNECTED.
     */
    public static boolean connectionAllowed(Context mContext) {
        ConnectivityManager connec = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
        NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            mobile = mobileInfo.getState();
        }

        NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            wifi = wifiInfo.getState();
        }

        return mobile.equals(NetworkInfo.State.CONNECTED) || wifi.equals(NetworkInfo.State.CONNECTED);
    }

    /**
     * Fixed symbols keep '.' decimal and ',' grouping whatever the device locale is; "1234.5"
     * gives "$ 1,234.50" and "0.5" gives "$ 0.50". Non-numeric text throws NumberFormatException.
     */
    public static String moneyFormat(String monto) {
        // Cambio de formato
        DecimalFormatSymbols symbolos = new DecimalFormatSymbols();
        symbolos.setDecimalSeparator('.');
        symbolos.setGroupingSeparator(',');

        final DecimalFormat formateador = new DecimalFormat("#,###,##0.00",
                symbolos);

        return "$ " + formateador.format(Double.parseDouble(monto));
    }

    /**
     * Parses with the app date format in the es-MX locale and compares with the current moment;
     * unparseable text prints the stack trace and returns false.
     */
    public static boolean dateBeforeEqualToday(String dateStr) {
        boolean valid = false;
        SimpleDateFormat dt = new SimpleDateFormat(
                DateEnum.APP_FORMAT.getFormat(), new Locale("es", "MX"));

        Date date;

        try {
            date = dt.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return valid;
        }

        // If the format carries no time of day, the parsed value is midnight, so today's date
        // compares as earlier than now and passes.
        if (date.compareTo(new Date()) <= 0)
            valid = true;

        return valid;
    }
    
    
    /**
     * Moves the entry equal to a probe Catalogo with id 0 to the front, mutating and returning the
     * same list.
     */
    public static List<Catalogo> ordenaEstados(List<Catalogo> estados){
        Catalogo cat= new Catalogo();
        cat.setId(0);
        // indexOf relies on Catalogo's equals; when no element equals the probe it returns -1 and
        // remove throws IndexOutOfBoundsException.
        Catalogo temp= estados.remove(estados.indexOf(cat));
        estados.add(0,temp);
        return estados;
    }

}
