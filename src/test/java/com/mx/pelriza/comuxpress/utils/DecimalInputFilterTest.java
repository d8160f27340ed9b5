/*
 * Puts DecimalInputFilter(5, 2) on an EditText and checks its limit of five integer digits and two
 * decimals, both on text set whole and on text added to an existing value.
 */
package com.mx.pelriza.comuxpress.utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    @Test
    public void montoAdmiteHasta99999_99() {
        EditText monto = new EditText(RuntimeEnvironment.getApplication());
        monto.setFilters(new InputFilter[]{ new DecimalInputFilter(5, 2) });

        monto.setText("99999.99");
        assertEquals("99999.99", monto.getText().toString());

        // un tercer decimal no entra
        monto.getText().append("9");
        assertEquals("99999.99", monto.getText().toString());

        // ni un sexto entero
        monto.setText("12345");
        // Inserting "1" before "12345" would give 112345, six integer digits, so the insertion is
        // dropped.
        monto.getText().insert(0, "1");
        assertEquals("12345", monto.getText().toString());
    }
}
