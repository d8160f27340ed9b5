package com.mx.pelriza.comuxpress.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/** Limita un campo de monto a digitsBeforeZero enteros y digitsAfterZero decimales (5,2: hasta 99999.99). **/
public class DecimalInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0," + digitsAfterZero + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String resultado = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (pattern.matcher(resultado).matches())
            return null;
        // se rechaza el cambio: queda lo que ya estaba
        return dest.subSequence(dstart, dend);
    }
}
