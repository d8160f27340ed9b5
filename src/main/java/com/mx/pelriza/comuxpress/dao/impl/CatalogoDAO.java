/*
 * Reads and writes the simple id/descripcion catalog tables, picking the table from a CatalogType
 * at construction. Every method opens the shared database from DBAdapter, runs one statement and
 * closes it again, so no call leaves a connection open. The SyncCatalogDAO methods forward to
 * addEntry and getAllEntrys, so generic sync code can treat this table like the municipio and
 * colonia ones.
 */
package com.mx.pelriza.comuxpress.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.DBAdapter;
import com.mx.pelriza.comuxpress.dao.SyncCatalogDAO;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;

import java.util.LinkedList;
import java.util.List;

public class CatalogoDAO extends DBAdapter implements SyncCatalogDAO{

    /**
     * Table name fixed at construction; every query in this class targets it.
     */
    private final String TABLE;

    public CatalogoDAO(Context context, CatalogType catalog) {
        super(context);
        // The municipio and colonia tables have extra columns and are handled by MunicipioDAO and
        // ColoniaDAO. They are refused here with a RuntimeException before any table is set.
        switch (catalog) {
            case MUNICIPIO:
            case COLONIA:
                throw new RuntimeException("No supported catalog.");
            default:
                TABLE = catalog.getTable();
                break;
        }
    }

    public void addEntry(Catalogo catalogItem) {
        Log.d("addEntry", catalogItem.toString());
        SQLiteDatabase db = open();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, catalogItem.getId());
        values.put(KEY_DESCRIPCION, catalogItem.getDescripcion());

        // insert
        db.insert(TABLE, null, values);

        // close
        close();
    }

    public Catalogo getEntry(int id) {
        SQLiteDatabase db = open();

        // Parameter binding turns id 7 into the argument "7". Only the first matching row is read.
        Cursor cursor = db.query(TABLE, COLUMNS_CATALOG, " id = ?", new String[] { String.valueOf(id) },
                null, null, null, null);

        Catalogo catalogo;
        // An absent id gives a null result. The cursor and database are closed on both branches.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            catalogo = new Catalogo();
            catalogo.setId(cursor.getInt(0));
            catalogo.setDescripcion(cursor.getString(1));

            Log.d("getEntry(" + id + ")", catalogo.toString());

            cursor.close();
            close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            close();
            catalogo = null;
        }
        return catalogo;
    }
    
    public List<Catalogo> getAllEntrys() {
        List<Catalogo> catalogItems = new LinkedList<Catalogo>();
        // SELECT * relies on the table's first two columns being id and descripcion, read at
        // indexes 0 and 1. Rows come sorted by description, and an empty table yields an empty
        // list.
        String query = "SELECT  * FROM " + TABLE + " ORDER BY " + KEY_DESCRIPCION;
        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery(query, null);
        Catalogo catalogItem = null;
        if (cursor.moveToFirst()) {
            do {
                catalogItem = new Catalogo();
                catalogItem.setId(cursor.getInt(0));
                catalogItem.setDescripcion(cursor.getString(1));

                // Add item to list
                catalogItems.add(catalogItem);
            } while (cursor.moveToNext());
        }

        // Only the last row read is logged.
        if (catalogItem != null) {
            Log.d("getAllEntrys()", catalogItem.toString());
        }
        cursor.close();
        close();
        return catalogItems;
    }
    
    public int updateEntry(Catalogo catalogItem) {
        SQLiteDatabase db = open();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, catalogItem.getId());
        values.put(KEY_DESCRIPCION, catalogItem.getDescripcion());

        // update
        int i = db.update(TABLE, values, KEY_ID + " = ?", new String[] { String.valueOf(catalogItem.getId()) });

        // close
        close();

        return i;
    }
    
    public void deleteEntry(Catalogo catalogItem) {
        // Delete item from the database
        SQLiteDatabase db = open();
        db.delete(TABLE, KEY_ID + " = ?", new String[] { String.valueOf(catalogItem.getId()) });
        close();
        Log.d("deleteEntry", catalogItem.toString());
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = open();
        // A null where clause deletes every row of the table.
        db.delete(TABLE, null, null);
        close();
        Log.d("deleteEntry", "Borrada");
    }

    @Override
    public void insert(Object item) {
        // Any object that is not a Catalogo throws ClassCastException here.
        Catalogo catalogItem = (Catalogo) item;
        addEntry(catalogItem);        
    }

    @Override
    public List getCatalog() {
        return getAllEntrys();
    }

}
