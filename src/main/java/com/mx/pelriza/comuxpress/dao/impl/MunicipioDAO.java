/*
 * Maps Municipio objects to rows of the municipio table, whose column order follows
 * COLUMNS_MUNICIPIO (idmunicipio, idestado, nombre_municipio). Every method opens the shared
 * DBAdapter database for one statement and closes it afterwards. Lookups go by municipio id, by
 * parent estado id through getMunicipiosByEstado, or return the whole table sorted by name. The
 * SyncCatalogDAO methods delegate to addMunicipio, getAllMunicipios and a full delete.
 */
package com.mx.pelriza.comuxpress.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.DBAdapter;
import com.mx.pelriza.comuxpress.dao.SyncCatalogDAO;
import com.mx.pelriza.comuxpress.model.Municipio;

import java.util.LinkedList;
import java.util.List;

public class MunicipioDAO extends DBAdapter implements SyncCatalogDAO {

    public MunicipioDAO(Context appContext) {
        super(appContext);
    }

    public void addMunicipio(Municipio municipio) {
        Log.d("addMunicipio", municipio.toString());
        SQLiteDatabase db = open();

        ContentValues values = new ContentValues();
        // The caller's id is written as the row key, so later lookups and updates by that id find
        // this row.
        values.put(KEY_MUNICIPIO_ID, municipio.getIdMunicipio());
        values.put(KEY_ESTADO_ID, municipio.getIdEstado());
        values.put(KEY_MUNICIPIO_NOMBRE, municipio.getNombreMunicipio());

        // insert
        db.insert(TABLE_MUNICIPIO, null, values);

        close();
    }

    public Municipio getMunicipio(int municipioId) {
        SQLiteDatabase db = open();

        // Bound argument: municipioId 5 becomes "5" in the where clause. Only the first match is
        // read.
        Cursor cursor = db.query(TABLE_MUNICIPIO, COLUMNS_MUNICIPIO, " idmunicipio = ?",
                new String[] { String.valueOf(municipioId) }, null, null, null, null);
        Municipio municipio;
        // No match yields null, with the cursor and database closed first.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            municipio = new Municipio();
            // Ids are read as text and parsed, so a null or non-numeric value in these columns
            // raises NumberFormatException.
            municipio.setIdMunicipio(Integer.parseInt(cursor.getString(0)));
            municipio.setIdEstado(Integer.parseInt(cursor.getString(1)));
            municipio.setNombreMunicipio(cursor.getString(2));

            Log.d("getBook(" + municipioId + ")", municipio.toString());

            cursor.close();
            close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            close();
            municipio = null;
        }
        return municipio;

    }
    
    public List<Municipio> getAllMunicipios() {
        List<Municipio> municipios = new LinkedList<Municipio>();

        // SELECT * assumes the table's columns come in COLUMNS_MUNICIPIO order, since indexes 0 to
        // 2 are read below. An empty table returns an empty list.
        String query = "SELECT  * FROM " + TABLE_MUNICIPIO + " ORDER BY " + KEY_MUNICIPIO_NOMBRE;
        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery(query, null);
        Municipio municipio = null;
        if (cursor.moveToFirst()) {
            do {
                municipio = new Municipio();
                municipio.setIdMunicipio(Integer.parseInt(cursor.getString(0)));
                municipio.setIdEstado(Integer.parseInt(cursor.getString(1)));
                municipio.setNombreMunicipio(cursor.getString(2));

                // Add municipio to list
                municipios.add(municipio);
            } while (cursor.moveToNext());
        }

        // Only the last municipio read is logged.
        if (municipio != null) {
            Log.d("getAllMunicipios()", municipio.toString());
        }
        cursor.close();
        close();
        return municipios;
    }

    public List<Municipio> getMunicipiosByEstado(Integer estado) {
        List<Municipio> municipios = new LinkedList<Municipio>();

        // The estado id is concatenated into the SQL: estado 9 gives WHERE idestado=9 ORDER BY
        // nombre_municipio. A null argument becomes idestado=null, which matches nothing, so the
        // result is empty.
        String query = "SELECT  * FROM " + TABLE_MUNICIPIO + " WHERE " + KEY_ESTADO_ID + "=" + estado + " ORDER BY " + KEY_MUNICIPIO_NOMBRE;
        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery(query, null);
        Municipio municipio = null;
        if (cursor.moveToFirst()) {
            do {
                municipio = new Municipio();
                municipio.setIdMunicipio(Integer.parseInt(cursor.getString(0)));
                municipio.setIdEstado(Integer.parseInt(cursor.getString(1)));
                municipio.setNombreMunicipio(cursor.getString(2));

                // Add municipio to list
                municipios.add(municipio);
            } while (cursor.moveToNext());
        }

        if (municipio != null) {
            Log.d("getAllMunicipios()", municipio.toString());
        }
        cursor.close();
        close();
        return municipios;
    }

    public int updateMunicipio(Municipio municipio) {
        SQLiteDatabase db = open();

        ContentValues values = new ContentValues();
        values.put(KEY_MUNICIPIO_ID, municipio.getIdMunicipio());
        values.put(KEY_ESTADO_ID, municipio.getIdEstado());
        values.put(KEY_MUNICIPIO_NOMBRE, municipio.getNombreMunicipio());

        // update
        int i = db.update(TABLE_MUNICIPIO, values, KEY_MUNICIPIO_ID + " = ?",
                new String[] { String.valueOf(municipio.getIdMunicipio()) });

        // close
        close();

        return i;

    }

    public void deleteMunicipio(Municipio municipio) {

        // Delete municipio from the database
        SQLiteDatabase db = open();
        // Deletes by id only; the other fields of the argument are ignored.
        db.delete(TABLE_MUNICIPIO, KEY_MUNICIPIO_ID + " = ?", new String[] { String.valueOf(municipio.getIdMunicipio()) });
        close();

        Log.d("deleteMunicipio", municipio.toString());

    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = open();
        // A null where clause clears the whole table.
        db.delete(TABLE_MUNICIPIO, null, null);
        close();
        Log.d("deleteMunicipio", "Borrada");        
    }

    @Override
    public void insert(Object item) {
        // Arguments that are not Municipio objects throw ClassCastException.
        Municipio municipio = (Municipio) item;
        addMunicipio(municipio);        
    }

    @Override
    public List getCatalog() {
        return getAllMunicipios();
    }

}
