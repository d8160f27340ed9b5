/*
 * Reads catalogs through CatalogSynchronizationService and checks how synchronizeCatalogs reacts
 * to the versions it is given. The first test follows estado, then municipio, then colonia for
 * Puebla, as the address screens do, and also reads the mood catalog. The other two pass version
 * lists and read the versions stored by VersionCatalogoDAO afterwards. Only the last starts the
 * backend, because only a newer version is expected to make the service contact the server.
 */
package com.mx.pelriza.comuxpress.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mx.pelriza.comuxpress.Pruebas;
import com.mx.pelriza.comuxpress.dao.impl.ColoniaDAO;
import com.mx.pelriza.comuxpress.dao.impl.MunicipioDAO;
import com.mx.pelriza.comuxpress.dao.impl.VersionCatalogoDAO;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.CatalogVersion;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Colonia;
import com.mx.pelriza.comuxpress.model.Municipio;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import stub.backend.Backend;

/** Los catalogos salen de la base comudb.db como los piden las pantallas de direccion y el menu. **/
@RunWith(RobolectricTestRunner.class)
public class CatalogSynchronizationServiceTest {

    /**
     * JUnit creates a new test instance for each method, so every test gets its own service.
     */
    private final CatalogSynchronizationService syncService =
            new CatalogSynchronizationService(RuntimeEnvironment.getApplication());

    @Test
    public void estadoMunicipiosYColoniasDePuebla() {
        List<Catalogo> estados = UIUtils.ordenaEstados(syncService.getCatalogByType(CatalogType.ESTADO));
        assertEquals(33, estados.size());
        assertEquals(0, estados.get(0).getId().intValue());
        Catalogo puebla = new Catalogo();
        puebla.setId(21);
        // The probe carries only an id, so this lookup works only if Catalogo equality matches on
        // id. With no match, indexOf gives -1 and get throws.
        puebla = estados.get(estados.indexOf(puebla));
        assertEquals("Puebla", puebla.getDescripcion());

        // getDAOToSync returns a map; its "DAO" entry is the DAO for that catalog type and is cast
        // to the concrete class.
        MunicipioDAO municipioDAO = (MunicipioDAO) syncService.getDAOToSync(CatalogType.MUNICIPIO).get("DAO");
        List<Municipio> municipios = municipioDAO.getMunicipiosByEstado(puebla.getId());
        Municipio municipio = new Municipio();
        municipio.setIdMunicipio(21114);
        assertEquals("Puebla", municipios.get(municipios.indexOf(municipio)).getNombreMunicipio());
        for (Municipio m : municipios)
            assertEquals(21, m.getIdEstado());

        ColoniaDAO coloniaDAO = (ColoniaDAO) syncService.getDAOToSync(CatalogType.COLONIA).get("DAO");
        List<Colonia> colonias = coloniaDAO.getColoniasByMunicipio(municipio.getIdMunicipio());
        assertEquals("Anzures", colonias.get(0).getNombreColonia());
        assertEquals("72530", colonias.get(0).getCodigoPostal());
        for (Colonia c : colonias)
            assertTrue(c.getMunicipioId() == 21114 && c.getCodigoPostal().matches("\\d{5}"));

        Catalogo feliz = new Catalogo();
        feliz.setId(1);
        List<Catalogo> moods = syncService.getCatalogByType(CatalogType.MOOD);
        assertEquals("Feliz", moods.get(moods.indexOf(feliz)).getDescripcion());
    }

    @Test
    public void catalogoSinVersionNuevaNoSeSolicita() {
        CatalogVersion estado = new CatalogVersion();
        estado.setDescripcion(CatalogType.ESTADO);
        estado.setVersion(1);
        CatalogVersion mood = new CatalogVersion();
        mood.setDescripcion(CatalogType.MOOD);
        mood.setVersion(0);

        // No backend runs in this test, so any request would fail. An empty log under the
        // service's tag is taken to mean none was made, and the stored MOOD version must stay 1
        // rather than take the offered 0.
        syncService.synchronizeCatalogs(Arrays.asList(estado, mood));

        assertTrue(ShadowLog.getLogsForTag("CatalogSynchronizationService").isEmpty());
        assertEquals(1, new VersionCatalogoDAO(RuntimeEnvironment.getApplication())
                .getCatalogVersionByType(CatalogType.MOOD).getVersion().intValue());
    }

    @Test
    public void catalogoConVersionNuevaSeVuelveACargarDelServidor() throws Exception {
        Backend backend = Pruebas.backend();
        try {
            CatalogVersion colonia = new CatalogVersion();
            colonia.setDescripcion(CatalogType.COLONIA);
            colonia.setVersion(2);

            // Version 2 of COLONIA is newer, so the colonias are reloaded through the backend's
            // requestCatalog and version 2 is recorded. The colonias of 21114 must still start
            // with Anzures after the reload.
            syncService.synchronizeCatalogs(Arrays.asList(colonia));

            assertEquals(2, new VersionCatalogoDAO(RuntimeEnvironment.getApplication())
                    .getCatalogVersionByType(CatalogType.COLONIA).getVersion().intValue());
            ColoniaDAO coloniaDAO = (ColoniaDAO) syncService.getDAOToSync(CatalogType.COLONIA).get("DAO");
            assertEquals("Anzures", coloniaDAO.getColoniasByMunicipio(21114).get(0).getNombreColonia());
        } finally {
            // Stopping the backend in finally keeps a failed assertion from leaving port 8089
            // taken for the next test that starts one.
            backend.detener();
        }
    }
}
