/*
 * Base class for the catalog DAOs. It holds the table and column names they query and one lazily
 * built SQLiteAssetHelper, which every instance shares through static fields. Subclasses call
 * open() to get a writable database and close() when finished, so each DAO method opens and closes
 * the shared helper around one operation. Because mContext and mDbHelper are static, creating any
 * subclass replaces the stored context, and all subclasses use one connection.
 */
package com.mx.pelriza.comuxpress.connection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mx.pelriza.comuxpress.model.CatalogType;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBAdapter {

    protected static final String DATABASE_NAME = "comudb.db";

    protected static final int DATABASE_VERSION = 1;

    private static final String TAG = DBAdapter.class.getSimpleName();

    protected static Context mContext;

    protected static DatabaseHelper mDbHelper;

    // Key colums names
    protected static final String KEY_ID = "id";

    protected static final String KEY_DESCRIPCION = "descripcion";

    /**
     * Projection for the generic catalog tables. Readers index the cursor in this order: id at 0
     * and descripcion at 1.
     */
    protected static final String[] COLUMNS_CATALOG = { KEY_ID, KEY_DESCRIPCION };

    //Table version catalogo
    protected static final String TABLE_VERSION_CATALOGO = "VersionCatalogo";

    // Column names for version catalogo
    protected static final String KEY_VERSION_CATALOGO_ID = "id_catalogo";

    protected static final String KEY_VERSION_CATALOGO_VERSION = "version";

    protected static final String KEY_VERSION_CATALOGO_DESCRIPCION = "descripcion";

    protected static final String[] COLUMNS_VERSION_CATALOGO = { KEY_VERSION_CATALOGO_ID, KEY_VERSION_CATALOGO_VERSION,
            KEY_VERSION_CATALOGO_DESCRIPCION };

    protected static final String TABLE_ESTADO = CatalogType.ESTADO.getTable();

    // Table Municipio
    protected static final String TABLE_MUNICIPIO = CatalogType.MUNICIPIO.getTable();

    // Column names for municipio
    protected static final String KEY_MUNICIPIO_ID = "idmunicipio";

    protected static final String KEY_ESTADO_ID = "idestado";

    protected static final String KEY_MUNICIPIO_NOMBRE = "nombre_municipio";

    protected static final String[] COLUMNS_MUNICIPIO = { KEY_MUNICIPIO_ID, KEY_ESTADO_ID, KEY_MUNICIPIO_NOMBRE };

    // Table colonia
    protected static final String TABLE_COLONIA = CatalogType.COLONIA.getTable();

    // Column names for colonia
    protected static final String KEY_COLONIA_ID = "idcolonia";

    protected static final String KEY_COLONIA_CODIGO_POSTAL = "codigo_postal";

    protected static final String KEY_COLONIA_NOMBRE = "nombre_colonia";

    /**
     * This column order sets the cursor indexes used in ColoniaDAO: idcolonia 0, idmunicipio 1,
     * codigo_postal 2, nombre_colonia 3. The idmunicipio column uses the same key name as the
     * municipio table.
     */
    protected static final String[] COLUMNS_COLONIA = { KEY_COLONIA_ID, KEY_MUNICIPIO_ID, KEY_COLONIA_CODIGO_POSTAL,
            KEY_COLONIA_NOMBRE };

    // Table escolaridad
    protected static final String TABLE_ESCOLARIDAD = CatalogType.GRADE.getTable();

    // Table giro
    protected static final String TABLE_GIRO = CatalogType.COMMERCIALBUSINESS.getTable();

    // Table ocupacion
    protected static final String TABLE_OCUPACION = CatalogType.OCCUPATION.getTable();

    // Table mood
    protected static final String TABLE_MOOD = CatalogType.MOOD.getTable();

    // Table Topic
    protected static final String TABLE_TOPIC = CatalogType.TOPIC.getTable();

    public DBAdapter(final Context context) {
        // The application context is stored instead of the caller's context, so the static field
        // does not hold on to an activity-scoped context.
        mContext = context.getApplicationContext();
    }

    /**
     * Builds the helper on the first call only and reuses it afterwards. getWritableDatabase
     * reopens the database after a previous close().
     */
    public SQLiteDatabase open() {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mContext);
        }
        return mDbHelper.getWritableDatabase();
    }

    /**
     * Requires open() to have run at least once, since mDbHelper stays null until then.
     */
    public void close() {
        mDbHelper.close();
    }

    public class DatabaseHelper extends SQLiteAssetHelper {

        public DatabaseHelper(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // With forced upgrade, raising DATABASE_VERSION makes the helper replace the installed
            // database with the copy shipped in the app assets, instead of running upgrade
            // scripts.
            setForcedUpgrade();
        }
    }
}
