/*
 * Shows and edits the user's home address as a form with two modes. In the first, state,
 * municipality and colonia spinners are filled from the local catalogs. In the second, used when
 * the address is marked unknown with the checkbox, the user types the municipality and colonia and
 * can edit the postal code. update fills the form from a Direccion and decides whether the save
 * button appears. Picking a state reloads the municipalities, which reloads the colonias, which
 * sets the postal code. The save button validates the form and starts one
 * ActualizarDireccionPerfilTask at a time, and backtask blocks further saves until
 * actualizarDireccionPerfil clears it.
 */
package com.mx.pelriza.comuxpress.activity.tae.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterCatalogo;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterColonia;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterMunicipio;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.dao.impl.ColoniaDAO;
import com.mx.pelriza.comuxpress.dao.impl.MunicipioDAO;
import com.mx.pelriza.comuxpress.model.CatalogType;
import com.mx.pelriza.comuxpress.model.Catalogo;
import com.mx.pelriza.comuxpress.model.Colonia;
import com.mx.pelriza.comuxpress.model.Direccion;
import com.mx.pelriza.comuxpress.model.Municipio;
import com.mx.pelriza.comuxpress.service.impl.CatalogSynchronizationService;
import com.mx.pelriza.comuxpress.task.ActualizarDireccionPerfilTask;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.util.List;

public class PersonalAddressFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = Grid_Menu.class.getSimpleName();

    private EditText etCalle;
    private EditText etCP;
    private EditText etNoExt;
    private EditText etNoInt;
    private Spinner spEstados;
    private Spinner spMunicipios;
    private Spinner spColonia;
    private EditText etMunicipio;
    private EditText etColonia;
    private CheckBox cbDesconocida;
    private Button btnGuardar;
    private BackAsyncTask backtask;
    private AdapterCatalogo adapter;
    private CatalogSynchronizationService syncService;
    private TextView tvCalleError;
    private TextView tvCPError;
    private TextView tvExteriorError;
    private TextView tvInteriorError;
    private TextView tvMunicipioError;
    private TextView tvColoniaError;
    private TextView tvEstadoError;
    /**
     * Postal code of the colonia last picked in spColonia; DesconocidaListener puts it back into
     * etCP when the unknown-address box is unchecked.
     */
    private String cp;
    List<Catalogo> listEstados;
    List<Municipio> municipios;
    List<Colonia> colonias;
    /**
     * Placeholders built by update that hold only the saved ids. The state and municipality
     * listeners look them up with indexOf after each list reloads, so whether they match depends
     * on how Municipio and Colonia define equals.
     */
    Municipio municipio;
    Colonia colonia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_address_fragment, container, false);

        tvCalleError = (TextView) view.findViewById(R.id.tvPersonalAddressCalleError);
        tvCPError = (TextView) view.findViewById(R.id.tvPersonalAddressCPError);
        tvExteriorError = (TextView) view.findViewById(R.id.tvPersonalAddressExteriorError);
        tvInteriorError = (TextView) view.findViewById(R.id.tvPersonalAddressInteriorError);
        tvEstadoError = (TextView) view.findViewById(R.id.tvPersonalAddressEstadoError);
        tvMunicipioError = (TextView) view.findViewById(R.id.tvPersonalAddressMunicipioError);
        tvColoniaError = (TextView) view.findViewById(R.id.tvPersonalAddressColoniaError);

        spEstados = (Spinner) view.findViewById(R.id.spDomicilioPersonalEstado);
        spMunicipios = (Spinner) view.findViewById(R.id.spDomicilioPersonalMunicipio);
        spColonia = (Spinner) view.findViewById(R.id.spDomicilioPersonalLocalidad);
        etCalle = (EditText) view.findViewById(R.id.etPersonalAddressCalle);
        etCP = (EditText) view.findViewById(R.id.etPersonalAddressCP);
        etNoExt = (EditText) view.findViewById(R.id.etPersonalAddressNoExterior);
        etNoInt = (EditText) view.findViewById(R.id.etPersonalAddressNoInterior);
        etMunicipio = (EditText) view.findViewById(R.id.etPersonalAddressMunicipio);
        etColonia = (EditText) view.findViewById(R.id.etPersonalAddressColonia);
        cbDesconocida = (CheckBox) view.findViewById(R.id.cbDireccionDesconocida);
        btnGuardar = (Button) view.findViewById(R.id.btnPersonalAddressGuardar);
        btnGuardar.setOnClickListener(this);
        // Stays hidden until update finds a field to fill in or gets no address at all.
        btnGuardar.setVisibility(View.GONE);

        //Por default esconder los componentes
        etMunicipio.setVisibility(View.GONE);
        etColonia.setVisibility(View.GONE);
        //Bloquear el codigo postal inicialmente (se usa cuando no se conoce la direccion)
        etCP.setEnabled(false);

        // The states come from the local catalog store, and the adapter receives them after
        // UIUtils.ordenaEstados has run on the list.
        syncService = new CatalogSynchronizationService(getActivity());
        //De aqui vendre a obtener los estados con los que cuanta la aplicacion movil
        listEstados = syncService.getCatalogByType(CatalogType.ESTADO);
        //Ahora los voy a mostrar en el spinner
        adapter = new AdapterCatalogo(getActivity(), UIUtils.ordenaEstados(listEstados));
        spEstados.setAdapter(adapter);

        //Seleccionar un estado
        spEstados.setOnItemSelectedListener(new EstadosListener());
        //seleccionar un municipio
        spMunicipios.setOnItemSelectedListener(new MunicipiosListener());

        //Marcar una direccion como desconocida
        cbDesconocida.setOnCheckedChangeListener(new DesconocidaListener());

        // Picking a colonia is the last step of the cascade: it stores that colonia's postal code
        // and shows it, which is why etCP stays locked in spinner mode.
        spColonia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Desplegar el codigo postal
                cp = ((Colonia) parent.getItemAtPosition(position)).getCodigoPostal();
                etCP.setText(cp);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * Si algun campo de la direccion esta vacio, entonces mostrar el boton para guardar
     *
     * @param direccion
     */
    private void allowUpdate(Direccion direccion) {
        // Uses |= instead of a short-circuit so every enableView call still runs and sets up its
        // own field, even after an earlier one has returned true.
        boolean update = false;
        update |= UIUtils.enableView(direccion.getCalle(), etCalle);
        update |= UIUtils.enableView(direccion.getCodigoPostal(), etCP);
        update |= UIUtils.enableView(direccion.getNoExterior(), etNoExt);
        update |= UIUtils.enableView(direccion.getNoInterior(), etNoInt);
        update |= UIUtils.enableView(direccion.getConocida(), cbDesconocida);
        update |= UIUtils.enableView(direccion.getEstado(), spEstados);
        update |= UIUtils.enableView(direccion.getMunicipio(), etMunicipio, spMunicipios);
        update |= UIUtils.enableView(direccion.getColonia(), etColonia, spColonia);

        if (update) {
            btnGuardar.setVisibility(View.VISIBLE);
            btnGuardar.setEnabled(true);
        }
    }

    /**
     * Fills the form from a saved address; allowUpdate runs first so each field is enabled or
     * disabled before its text is set.
     */
    public void update(Direccion direccion) {
        if (direccion != null) {
            allowUpdate(direccion);

            etCalle.setText(direccion.getCalle());
            etCP.setText(direccion.getCodigoPostal());
            etNoExt.setText(direccion.getNoExterior());
            etNoInt.setText(direccion.getNoInterior());
            //Para obtener el estado al que pertenece el usuario
            Catalogo cat = new Catalogo();
            // Integer.valueOf throws NumberFormatException if the saved state id is null or not
            // numeric; the Catalogo holds only the id so indexOf can find the state in
            // listEstados.
            cat.setId(Integer.valueOf(direccion.getIdestado()));

            // A conocida value of the string "false" means the address is unknown, so the box is
            // checked and the free-text fields take the place of the spinners. setChecked calls
            // DesconocidaListener only when the checked state actually changes.
            if (direccion.getConocida().equals("false")) {
                cbDesconocida.setChecked(true);
                spColonia.setVisibility(View.GONE);
                spMunicipios.setVisibility(View.GONE);
                etMunicipio.setVisibility(View.VISIBLE);
                etColonia.setVisibility(View.VISIBLE);
                etMunicipio.setText(direccion.getMunicipio());
                etColonia.setText(direccion.getColonia());
                //Colocar el estado en su lugar
                spEstados.setSelection(listEstados.indexOf(cat));
            } else {
                cbDesconocida.setChecked(false);
                spColonia.setVisibility(View.VISIBLE);
                spMunicipios.setVisibility(View.VISIBLE);
                etMunicipio.setVisibility(View.GONE);
                etColonia.setVisibility(View.GONE);
                spEstados.setSelection(listEstados.indexOf(cat));
                // These are not applied here. EstadosListener and MunicipiosListener read them
                // when the spinners fire after the new selection, so the saved municipality and
                // colonia are reselected once their lists have loaded.
                municipio = new Municipio();
                municipio.setIdMunicipio(Integer.valueOf(direccion.getIdmunicipio()));
                colonia = new Colonia();
                colonia.setColoniaId(Integer.valueOf(direccion.getIdcolonia()));
                etMunicipio.setText(direccion.getMunicipio());
                etColonia.setText(direccion.getColonia());
            }

        } else {
            // With no saved address the save button is shown so the user can enter one.
            btnGuardar.setVisibility(View.VISIBLE);
        }
    }

    private boolean validate() {
        boolean isValid = false;
        // The single & runs every check so each field shows its own error in one pass; for
        // example, an empty street and a bad postal code both show their messages together.
        isValid = UIUtils.validateNotEmptyError(etCalle.getText().toString(), tvCalleError)
                & UIUtils.isValidCP(etCP.getText().toString(), tvCPError)
                & UIUtils.validateNotEmptyError(etNoExt.getText().toString(), tvExteriorError)
                & UIUtils.validateNotEmptyError(etNoInt.getText().toString(), tvInteriorError);

        // The location checks run only after the street, postal code and both numbers have passed.
        if (isValid) {
            if (cbDesconocida.isChecked()) {
                isValid = UIUtils.validateNotEmptyError(etMunicipio.getText().toString(), tvMunicipioError)
                        & UIUtils.validateNotEmptyError(etColonia.getText().toString(), tvColoniaError);
                if (isValid) {
                    // A selected item id of 0 is treated as no state chosen.
                    if (spEstados.getSelectedItemId() == 0) {
                        isValid = false;
                        tvEstadoError.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (spEstados.getSelectedItemId() == 0) {
                    isValid = false;
                    tvEstadoError.setVisibility(View.VISIBLE);
                    // In spinner mode the municipality and colonia depend on the state, so all
                    // three errors appear together.
                    tvMunicipioError.setVisibility(View.VISIBLE);
                    tvColoniaError.setVisibility(View.VISIBLE);
                }
            }
        }
        return isValid;
    }

    /**
     * Cuando se de click en guardar entonces tomar los datos y mandarlos al server
     */
    @Override
    public void onClick(View v) {
        if (btnGuardar.getId() == v.getId()) {
            if (validate()) {
                if (cbDesconocida.isChecked()) {
                    // In unknown mode the municipality and colonia ids are sent as "0" together
                    // with their typed names. In spinner mode the ids come from the spinners and
                    // the names are sent empty. The state id is sent the same way in both modes.
                    doExecuteTask(new ActualizarDireccionPerfilTask(getActivity(),
                            "3", etCalle.getText().toString(), etCP.getText().toString(),
                            etNoExt.getText().toString(), etNoInt.getText().toString(), String.valueOf(spEstados.getSelectedItemId()),
                            "0", etMunicipio.getText().toString(), "0", etColonia.getText().toString(), null, null, null, getResources()
                            .getString(R.string.postActualizarDireccionPerfil)));
                } else {
                    doExecuteTask(new ActualizarDireccionPerfilTask(getActivity(),
                            "3", etCalle.getText().toString(), etCP.getText().toString(),
                            etNoExt.getText().toString(), etNoInt.getText().toString(), String.valueOf(spEstados.getSelectedItemId()),
                            String.valueOf(spMunicipios.getSelectedItemId()), "", String.valueOf(spColonia.getSelectedItemId()), "", null, null,
                            null, getResources().getString(R.string.postActualizarDireccionPerfil)));
                }

            }
        }
    }

    /**
     * Metodo usado para manejar el exito de actualizar el domicilio personal
     */
    public void actualizarDireccionPerfil() {
        // Clearing backtask lets doExecuteTask start the next save.
        backtask = null;
        UIUtils.alert(getActivity(), "Actualizar", "Cambios Guardados");
    }

    /**
     * Metodo usado para ejecutar el AsyncTask
     *
     * @param task
     */
    private void doExecuteTask(BackAsyncTask task) {
        // Ignores a new task while one is held, so repeated taps on save start only one request.
        if (backtask == null) {
            backtask = task;
            backtask.execute((Void[]) null);
        }
    }

    /**
     * Escucha para cuando se seleccione un estado
     */
    private final class EstadosListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Choosing the first position leaves the errors as they are, while any other state
            // hides all three location errors.
            if (position != 0) {
                tvEstadoError.setVisibility(View.GONE);
                tvMunicipioError.setVisibility(View.GONE);
                tvColoniaError.setVisibility(View.GONE);
            }

            int estadoId = ((Catalogo) parent.getItemAtPosition(position)).getId();
            // Runs for every selection, the first included, and replaces the municipality adapter.
            // That makes MunicipiosListener reload the colonias in turn, and the municipality
            // saved by update is reselected if set.
            MunicipioDAO municipioDAO = (MunicipioDAO) syncService.getDAOToSync(CatalogType.MUNICIPIO).get("DAO");
            municipios = municipioDAO.getMunicipiosByEstado(estadoId);
            spMunicipios.setAdapter(new AdapterMunicipio(getActivity(), municipios));
            if (municipio != null) {
                spMunicipios.setSelection(municipios.indexOf(municipio));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Escucha para cuando se seleccione un municipio
     */
    private final class MunicipiosListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int municipioId = ((Municipio) parent.getItemAtPosition(position)).getIdMunicipio();
            // The same pattern one level down: the colonias of the chosen municipality replace the
            // adapter, and the colonia saved by update is reselected if set.
            ColoniaDAO coloniaDAO = (ColoniaDAO) syncService.getDAOToSync(CatalogType.COLONIA).get("DAO");
            colonias = coloniaDAO.getColoniasByMunicipio(municipioId);
            spColonia.setAdapter(new AdapterColonia(getActivity(), colonias));
            if (colonia != null) {
                spColonia.setSelection(colonias.indexOf(colonia));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Hara una accion si se marca o desmarca que se desconoce la direccion
     */
    private final class DesconocidaListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means the address is unknown, so the postal code becomes editable and the
            // typed municipality and colonia replace the spinners.
            if (isChecked) {
                etCP.setEnabled(true);
                spColonia.setVisibility(View.GONE);
                spMunicipios.setVisibility(View.GONE);
                etMunicipio.setVisibility(View.VISIBLE);
                etColonia.setVisibility(View.VISIBLE);
            } else {
                // Unchecking locks the postal code again, restores the code of the last picked
                // colonia and hides the location errors left from the other mode.
                etCP.setEnabled(false);
                etCP.setText(cp);
                spColonia.setVisibility(View.VISIBLE);
                spMunicipios.setVisibility(View.VISIBLE);
                etMunicipio.setVisibility(View.GONE);
                etColonia.setVisibility(View.GONE);
                tvEstadoError.setVisibility(View.GONE);
                tvMunicipioError.setVisibility(View.GONE);
                tvColoniaError.setVisibility(View.GONE);
            }
        }
    }
}
