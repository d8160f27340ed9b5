/*
 * Maps Colonia objects to rows of the colonia table and back, using column indexes that follow
 * COLUMNS_COLONIA (idcolonia, idmunicipio, codigo_postal, nombre_colonia). Each method opens the
 * shared DBAdapter database, runs one statement and closes it, so the methods can be called in any
 * order. Besides lookup by id and a full listing, getColoniasByMunicipio filters by the parent
 * municipio id. The SyncCatalogDAO methods delegate to addColonia, getAllColonias and a full
 * delete, so sync code can rebuild the table.
 */
package com.mx.pelriza.comuxpress.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.DBAdapter;
import com.mx.pelriza.comuxpress.dao.SyncCatalogDAO;
import com.mx.pelriza.comuxpress.model.Colonia;

import java.util.LinkedList;
import java.util.List;

public class ColoniaDAO extends DBAdapter implements SyncCatalogDAO {

    public ColoniaDAO(Context appContext) {
        super(appContext);
    }

    public void addColonia(Colonia colonia) {
        Log.d("addColonia", colonia.toString());
        SQLiteDatabase db = open();

        ContentValues values = new ContentValues();
        // All four columns are written, including the id, so each row carries the id supplied by
        // the caller.
        values.put(KEY_COLONIA_ID, colonia.getColoniaId());
        values.put(KEY_MUNICIPIO_ID, colonia.getMunicipioId());
        values.put(KEY_COLONIA_CODIGO_POSTAL, colonia.getCodigoPostal());
        values.put(KEY_COLONIA_NOMBRE, colonia.getNombreColonia());

        // insert
        db.insert(TABLE_COLONIA, null, values);
        // close
        close();
    }

    public Colonia getColonia(int coloniaId) {
        SQLiteDatabase db=open();

        // The projection COLUMNS_COLONIA fixes the indexes read below. The postal code is read as
        // a string.
        Cursor cursor = db.query(TABLE_COLONIA, COLUMNS_COLONIA, " idcolonia = ?",
                new String[] { String.valueOf(coloniaId) }, null, null, null, null);
        Colonia colonia;
        // No match returns null after closing the cursor and the database.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            colonia = new Colonia();
            colonia.setColoniaId(cursor.getInt(0));
            colonia.setMunicipioId(cursor.getInt(1));
            colonia.setCodigoPostal(cursor.getString(2));
            colonia.setNombreColonia(cursor.getString(3));

            // Log
            Log.d("getBook(" + coloniaId + ")", colonia.toString());

            cursor.close();
            close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            close();
            colonia = null;
        }
        return colonia;
    }

    public List<Colonia> getAllColonias() {
        List<Colonia> colonias = new LinkedList<Colonia>();

        // SELECT * depends on the table's column order matching COLUMNS_COLONIA. Results are
        // ordered by colony name, and an empty table gives an empty list.
        String query = "SELECT  * FROM " + TABLE_COLONIA + " ORDER BY " + KEY_COLONIA_NOMBRE;

        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery(query, null);
        Colonia colonia = null;
        if (cursor.moveToFirst()) {
            do {
                colonia = new Colonia();
                colonia.setColoniaId(cursor.getInt(0));
                colonia.setMunicipioId(cursor.getInt(1));
                colonia.setCodigoPostal(cursor.getString(2));
                colonia.setNombreColonia(cursor.getString(3));

                // Add colonia to list
                colonias.add(colonia);
            } while (cursor.moveToNext());
        }

        // Only the last colonia read is logged.
        if (colonia != null) {
            Log.d("getAllColonias()", colonia.toString());
        }
        cursor.close();
        close();
        return colonias;
    }
    
    public List<Colonia> getColoniasByMunicipio(Integer municipio) {
        List<Colonia> colonias = new LinkedList<Colonia>();

        // The id is written straight into the SQL: municipio 12 gives WHERE idmunicipio=12. A null
        // argument gives idmunicipio=null, which matches no row in SQL, so the list comes back
        // empty.
        String query = "SELECT  * FROM " + TABLE_COLONIA + " WHERE " + KEY_MUNICIPIO_ID + "=" + municipio + " ORDER BY " + KEY_COLONIA_NOMBRE;

        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery(query, null);
        Colonia colonia = null;
        if (cursor.moveToFirst()) {
            do {
                colonia = new Colonia();
                colonia.setColoniaId(cursor.getInt(0));
                colonia.setMunicipioId(cursor.getInt(1));
                colonia.setCodigoPostal(cursor.getString(2));
                colonia.setNombreColonia(cursor.getString(3));

                // Add colonia to list
                colonias.add(colonia);
            } while (cursor.moveToNext());
        }

        if (colonia != null) {
            Log.d("getAllColonias()", colonia.toString());
        }
        cursor.close();
        close();
        return colonias;
    }

    public int updateColonia(Colonia colonia) {
        SQLiteDatabase db= open();

        ContentValues values = new ContentValues();
        values.put(KEY_COLONIA_ID, colonia.getColoniaId());
        values.put(KEY_MUNICIPIO_ID, colonia.getMunicipioId());
        values.put(KEY_COLONIA_CODIGO_POSTAL, colonia.getCodigoPostal());
        values.put(KEY_COLONIA_NOMBRE, colonia.getNombreColonia());

        // update
        int i = db.update(TABLE_COLONIA, values, KEY_COLONIA_ID + " = ?", new String[] { String.valueOf(colonia.getColoniaId()) });

        // close
        close();

        return i;

    }

    public void deleteColonia(Colonia colonia) {

        // Delete colonia from the database
        SQLiteDatabase db = open();
        // Only the id of the passed colonia is used for the delete.
        db.delete(TABLE_COLONIA, KEY_COLONIA_ID + " = ?", new String[] { String.valueOf(colonia.getColoniaId()) });
        close();

        Log.d("deleteColonia", colonia.toString());

    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = open();
        // A null where clause removes every colonia.
        db.delete(TABLE_COLONIA, null, null);
        close();

        Log.d("deleteColonia", "deleteColonia");
        
    }

    @Override
    public void insert(Object item) {
        // Throws ClassCastException for anything other than a Colonia.
        Colonia colonia = (Colonia) item;
        addColonia(colonia);
    }

    @Override
    public List getCatalog() {
        // Sync reads go through the full list sorted by name.
        return getAllColonias();
    }

}
