/*
 * Stores catalog version rows in the VersionCatalogo table, identifying each catalog by the text
 * form of its CatalogType in descripcion. Callers can read the stored version for a type with
 * getCatalogVersionByType or list all rows, then add, update or delete rows. As in the other DAOs,
 * each method opens the shared DBAdapter database, runs one statement and closes it. Unlike them,
 * this class does not implement SyncCatalogDAO.
 */
package com.mx.pelriza.comuxpress.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.DBAdapter;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.CatalogVersion;

import java.util.LinkedList;
import java.util.List;

public class VersionCatalogoDAO extends DBAdapter {

    public VersionCatalogoDAO(Context appContext) {
        super(appContext);
    }

    public void addCatalogVersion(CatalogVersion catalogVersion) {
        Log.d("addCatalogVersion", catalogVersion.toString());
        SQLiteDatabase db = open();

        ContentValues values = new ContentValues();
        // id_catalogo is not written, so its value comes from the table's own definition. A null
        // descripcion throws NullPointerException on toString.
        values.put(KEY_VERSION_CATALOGO_VERSION, catalogVersion.getVersion());
        values.put(KEY_VERSION_CATALOGO_DESCRIPCION, catalogVersion.getDescripcion().toString());

        // insert
        db.insert(TABLE_VERSION_CATALOGO, null, values);

        close();
    }

    public CatalogVersion getCatalogVersionByType(CatalogType catalogType) {
        SQLiteDatabase db = open();
        // Matching is on the CatalogType's toString text, the same form that add and update write,
        // so a row stored with any other spelling is not found. Only the first match is returned.
        Cursor cursor = db.query(TABLE_VERSION_CATALOGO, COLUMNS_VERSION_CATALOGO, " descripcion = ?",
                new String[] { catalogType.toString() }, null, null, null, null);
        CatalogVersion catalogVersion;
        // No match returns null after both the cursor and the database are closed.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            catalogVersion = new CatalogVersion();
            // The id column is parsed from text, so a null id raises NumberFormatException. The
            // stored description text is turned back into a CatalogType through
            // CatalogType.getType.
            catalogVersion.setVersionCatalogoId(Integer.parseInt(cursor.getString(0)));
            catalogVersion.setVersion(cursor.getInt(1));
            catalogVersion.setDescripcion(CatalogType.getType(cursor.getString(2)));

            // Log
            Log.d("getCatalogVersion(" + catalogType + ")", catalogVersion.toString());

            cursor.close();
            close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            close();
            catalogVersion = null;
        }
        return catalogVersion;
    }

    public List<CatalogVersion> getAllCatalogVersions() {
        List<CatalogVersion> catalogVersions = new LinkedList<CatalogVersion>();
        
        // Create String query
        String query = "SELECT  * FROM " + TABLE_VERSION_CATALOGO;

        // Get reference to writable DB
        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery(query, null);
        // Go over each row
        CatalogVersion catalogVersion = null;
        if (cursor.moveToFirst()) {
            do {
                catalogVersion = new CatalogVersion();
                catalogVersion.setVersionCatalogoId(Integer.parseInt(cursor.getString(0)));
                catalogVersion.setVersion(cursor.getInt(1));
                catalogVersion.setDescripcion(CatalogType.getType(cursor.getString(2)));

                // Add version to list
                catalogVersions.add(catalogVersion);
            } while (cursor.moveToNext());
        }

        // Only the last version read is logged.
        if (catalogVersion != null) {
            Log.d("getAllCatalogVersions()", catalogVersion.toString());
        }
        cursor.close();
        close();
        return catalogVersions;
    }

    public int updateCatalogVersion(CatalogVersion catalogVersion) {
        SQLiteDatabase db = open();

        ContentValues values = new ContentValues();
        values.put(KEY_VERSION_CATALOGO_ID, catalogVersion.getVersionCatalogoId());
        values.put(KEY_VERSION_CATALOGO_DESCRIPCION, catalogVersion.getDescripcion().toString());
        values.put(KEY_VERSION_CATALOGO_VERSION, catalogVersion.getVersion());

        // update
        int i = db.update(TABLE_VERSION_CATALOGO, values, KEY_VERSION_CATALOGO_ID + " = ?",
                new String[] { String.valueOf(catalogVersion.getVersionCatalogoId()) });

        // close
        close();

        return i;

    }

    public void deleteCatalogVersion(CatalogVersion catalogVersion) {
        // Delete version from the database
        SQLiteDatabase db = open();
        db.delete(TABLE_VERSION_CATALOGO, KEY_VERSION_CATALOGO_ID + " = ?",
                new String[] { String.valueOf(catalogVersion.getVersionCatalogoId()) });
        close();

        Log.d("deleteCatalogVersion", catalogVersion.toString());
    }

    public void deleteAll() {
        SQLiteDatabase db = open();
        // A null where clause removes every version row, after which getCatalogVersionByType
        // returns null for any type.
        db.delete(TABLE_VERSION_CATALOGO, null, null);
        close();
        Log.d("deleteCatalogVersion", "Borrada");

    }

}
