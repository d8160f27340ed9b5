/*
 * Keeps the local catalog tables in step with the server. synchronizeCatalogs walks the server's
 * version list, compares each entry with the stored version, and for each newer or unknown catalog
 * uses getDAOToSync to pick the DAO and the array class, fetches the items through RestService,
 * replaces the table rows and records the new version. getCatalogByType only reads one catalog
 * from the local base.
 */
package com.mx.pelriza.comuxpress.service.impl;

import android.content.Context;
import android.util.Log;

import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.dao.SyncCatalogDAO;
import com.mx.pelriza.comuxpress.dao.impl.CatalogoDAO;
import com.mx.pelriza.comuxpress.dao.impl.ColoniaDAO;
import com.mx.pelriza.comuxpress.dao.impl.MunicipioDAO;
import com.mx.pelriza.comuxpress.dao.impl.VersionCatalogoDAO;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.CatalogVersion;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Colonia;
import com.mx.pelriza.comuxpress.model.Municipio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Servicio que lee los catalogos de la base local y los actualiza cuando el servidor tiene una version nueva
 */
public class CatalogSynchronizationService {

    private static final String TAG = CatalogSynchronizationService.class.getSimpleName();

    private Context context;

    public CatalogSynchronizationService(Context context) {
        this.context = context;
    }

    /**
     * Reads from the local base only; no server call is made.
     */
    public List<Catalogo> getCatalogByType(CatalogType catalogType) {
        return new CatalogoDAO(context, catalogType).getAllEntrys();
    }

    /**
     * Regresa el DAO del catalogo ("DAO") y la clase con la que el servidor lo envia ("CLASS")
     */
    public Map<String, Object> getDAOToSync(CatalogType catalogType) {
        // The "DAO" and "CLASS" keys are read back by synchronizeCatalogs, so renaming either one
        // breaks the sync.
        Map<String, Object> sync = new HashMap<String, Object>();
        switch (catalogType) {
            case MUNICIPIO:
                sync.put("DAO", new MunicipioDAO(context));
                sync.put("CLASS", Municipio[].class);
                break;
            case COLONIA:
                sync.put("DAO", new ColoniaDAO(context));
                sync.put("CLASS", Colonia[].class);
                break;
            // Every other catalog type shares the generic CatalogoDAO and is received as a
            // Catalogo array.
            default:
                sync.put("DAO", new CatalogoDAO(context, catalogType));
                sync.put("CLASS", Catalogo[].class);
                break;
        }
        return sync;
    }

    /**
     * Compara las versiones del servidor con las locales y vuelve a cargar los catalogos con version nueva
     */
    public void synchronizeCatalogs(List<CatalogVersion> catalogVersions) {
        VersionCatalogoDAO versionDAO = new VersionCatalogoDAO(context);
        for (CatalogVersion serverVersion : catalogVersions) {
            CatalogType catalogType = serverVersion.getDescripcion();
            CatalogVersion localVersion = versionDAO.getCatalogVersionByType(catalogType);
            // Skips when the stored version is equal or higher: local 3, server 3 is skipped;
            // local 3, server 4 is reloaded; no local row is always reloaded.
            if (localVersion != null && localVersion.getVersion() >= serverVersion.getVersion())
                continue;
            Log.d(TAG, "Actualizando catalogo " + catalogType);
            try {
                Map<String, Object> sync = getDAOToSync(catalogType);
                List items = new RestService().requestCatalog(context, catalogType, (Class) sync.get("CLASS"));
                SyncCatalogDAO dao = (SyncCatalogDAO) sync.get("DAO");
                // The request above runs before this delete, so a RestException leaves the old
                // rows untouched; once here, the catalog is fully replaced, not merged.
                dao.deleteAll();
                for (Object item : items) {
                    dao.insert(item);
                }
                // The version is written only after the inserts, so a catalog whose request failed
                // keeps its old version and is tried again on the next call.
                if (localVersion == null) {
                    versionDAO.addCatalogVersion(serverVersion);
                } else {
                    localVersion.setVersion(serverVersion.getVersion());
                    versionDAO.updateCatalogVersion(localVersion);
                }
            } catch (RestException e) {
                // A failed catalog is only logged; the loop goes on with the remaining ones.
                Log.e(TAG, "No se pudo actualizar el catalogo " + catalogType + ": " + e.getMessageError());
            }
        }
    }
}
