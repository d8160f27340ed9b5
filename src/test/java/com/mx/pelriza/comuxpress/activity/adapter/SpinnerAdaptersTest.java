package com.mx.pelriza.comuxpress.activity.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Spinner;

import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Colonia;
import com.mx.pelriza.comuxpress.model.Municipio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Las pantallas de dirección envían getSelectedItemId() como id (0 = ninguno). **/
@RunWith(RobolectricTestRunner.class)
public class SpinnerAdaptersTest {

    @Test
    public void elIdSeleccionadoEsElDeLaEntidad() {
        Context context = RuntimeEnvironment.getApplication();
        Catalogo ninguno = new Catalogo();
        ninguno.setId(0);
        Catalogo puebla = new Catalogo();
        puebla.setId(21);
        Spinner spEstado = new Spinner(context);
        spEstado.setAdapter(new AdapterCatalogo(context, new ArrayList<Catalogo>(Arrays.asList(ninguno, puebla))));
        assertEquals(0, spEstado.getSelectedItemId());
        spEstado.setSelection(1);
        assertEquals(21, spEstado.getSelectedItemId());

        Municipio municipio = new Municipio();
        municipio.setIdMunicipio(114);
        List<Municipio> municipios = Arrays.asList(municipio);
        assertEquals(114, new AdapterMunicipio(context, municipios).getItemId(0));

        Colonia colonia = new Colonia();
        colonia.setColoniaId(3050);
        List<Colonia> colonias = Arrays.asList(colonia);
        assertEquals(3050, new AdapterColonia(context, colonias).getItemId(0));
    }
}
