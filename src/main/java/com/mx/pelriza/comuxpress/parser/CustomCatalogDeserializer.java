/*
 * Gson deserializer that turns a JSON array of objects with "id" and "descripcion" into a Catalogo
 * array of the same length and order, then logs the count next to the catalog type it was built
 * for.
 */
package com.mx.pelriza.comuxpress.parser;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;

import java.lang.reflect.Type;

/**
 * Convierte la respuesta del catalogo solicitado ([{"id":1,"descripcion":"..."}]) en un arreglo de Catalogo
 */
public class CustomCatalogDeserializer implements JsonDeserializer<Catalogo[]> {

    private static final String TAG = CustomCatalogDeserializer.class.getSimpleName();

    /**
     * Used only to label the debug log line; it does not change how items are parsed.
     */
    private final CatalogType catalogType;

    public CustomCatalogDeserializer(CatalogType catalogType) {
        this.catalogType = catalogType;
    }

    @Override
    public Catalogo[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Gson throws here if the element is not an array; an empty array yields an empty Catalogo
        // array.
        JsonArray items = json.getAsJsonArray();
        Catalogo[] catalogo = new Catalogo[items.size()];
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            catalogo[i] = new Catalogo();
            // JsonObject.get returns null for a missing key, so an item without "id" (or, on the
            // next line, without "descripcion") makes the call throw.
            catalogo[i].setId(item.get("id").getAsInt());
            catalogo[i].setDescripcion(item.get("descripcion").getAsString());
        }
        Log.d(TAG, catalogType + ": " + catalogo.length);
        return catalogo;
    }
}
