/*
 * Shows a statement-account list passed in as JSON and lets the user query it again by date range
 * and a spinner choice. onCreate decodes the "statementAccounts" extra with Gson into the list the
 * adapter wraps, sets both date fields to today, and wires up the spinner and the filter toggle.
 * consultar validates the fields, converts the dates to the service format, and starts
 * StatementAccounTask. The task reports back through postStatementAccount, which refills that same
 * list and clears the task field so another query can run. The static date fields let the two
 * picker fragments write the chosen day.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterStatementAccountList;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.GridMenuPS;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.DateEnum;
import com.mx.pelriza.comuxpress.model.StatementAccount;
import com.mx.pelriza.comuxpress.task.StatementAccounTask;
import com.mx.pelriza.comuxpress.utils.ExpandableHeightListView;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatementAccountListActivity extends BaseDrawerActivity {

    private static final String TAG = GridMenuPS.class.getSimpleName();

    /**
     * Replaced in onCreate by the decoded list. The adapter keeps that instance, so results are
     * applied by clearing and refilling it rather than by reassigning the field.
     */
    private List<StatementAccount> statementAccounts = new ArrayList<StatementAccount>();
    private ExpandableHeightListView listView;
    private AdapterStatementAccountList adapter;
    /**
     * Non-null while a query runs; consultar starts nothing until postStatementAccount sets it
     * back to null.
     */
    private StatementAccounTask task = null;
    private Context context;
    private TextView tvListaVacia;
    String name="ESTADO DE CUENTA";
    /**
     * Service-format copies of the chosen dates. They are set only when validaFecha succeeds and
     * are read by consultar right after.
     */
    private String fechaInicioServicio;
    private String fechaFinServicio;
    private ImageButton imageDrop;
    private LinearLayout layout_desplegable;
    List<String> mov;
    /**
     * Index of the selected spinner entry as a decimal string (the third entry gives "2"), passed
     * to the task as is.
     */
    private String movimiento;
    String[] movimientos;
    /**
     * Static so the static DateDesde and DateHasta fragments can set them; each onCreate
     * overwrites them with the views of the newest instance.
     */
    private static EditText fechainicio;
    private static EditText fechafin;
    private static TextView fechaError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.inflateNewLayout(R.layout.activity_list_statementaccount);
        context = this;
        tvListaVacia=(TextView) findViewById(R.id.tvListaEstadoCuentaVacia);
        fechainicio = (EditText) findViewById(R.id.fechaDesde);
        fechafin = (EditText) findViewById(R.id.fechaHasta);
        layout_desplegable = (LinearLayout) findViewById(R.id.layout_desplegable);
        layout_desplegable.setVisibility(View.GONE);
        // Both ends default to today in the app format, so an immediate query covers only the
        // current day.
        String fecha= new SimpleDateFormat(DateEnum.APP_FORMAT.getFormat(),new Locale("es", "MX")).format(new Date());
        fechainicio.setText(fecha);
        fechafin.setText(fecha);
        fechaError=(TextView) findViewById(R.id.fechadError);
        Bundle bun = getIntent().getExtras();

        Spinner spinnerMov = (Spinner) findViewById(R.id.spinnerConcept);
        ArrayAdapter<CharSequence> movimientosAdapter = ArrayAdapter.createFromResource(this,
                R.array.movimientos, android.R.layout.simple_spinner_item);
        movimientosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMov.setAdapter(movimientosAdapter);
        spinnerMov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                movimiento =String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String accounts=bun.getString("statementAccounts");
        Gson gson = new Gson();
        // The TypeToken keeps the element type of the generic list for Gson; a raw ArrayList class
        // would decode the elements as maps instead of StatementAccount objects.
        Type listType = new TypeToken<ArrayList<StatementAccount>>(){}.getType();
            statementAccounts = gson.fromJson(accounts,listType);
        listView= (ExpandableHeightListView) findViewById(R.id.layout_statementaccount);
        // The empty text shows in place of the list whenever the adapter has no rows.
        listView.setEmptyView(tvListaVacia);
        adapter= new AdapterStatementAccountList (context,statementAccounts);
        listView.setAdapter(adapter);
        listView.setExpanded(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){
            }
        });


        imageDrop = (ImageButton) findViewById(R.id.dropFilters);
        imageDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               toggle_contents(view);
            }
        });


    }

    /**
     * Collapses the filter panel if it is on screen, otherwise expands it, and swaps the arrow
     * icon to match; isShown also takes the parents' visibility into account. On expand, the panel
     * is made visible before slide_down so the animation has a visible view to move.
     */
    public void toggle_contents(View v){
        if(layout_desplegable.isShown())
        {
            UIUtils.slide_up(this, layout_desplegable);
            layout_desplegable.setVisibility(View.GONE);
            imageDrop.setImageResource(R.drawable.dw);

        } else {
            layout_desplegable.setVisibility(View.VISIBLE);
            UIUtils.slide_down(this, layout_desplegable);
            imageDrop.setImageResource(R.drawable.up);
        }
    }
    /**
     * Both checks must pass before the task is built, because validaFecha is what fills
     * fechaInicioServicio and fechaFinServicio. Taps while a query is in flight are ignored.
     */
    public void consultar(View view) {
        if(task==null){
            if (validFields()&&validaFecha(fechainicio.getText().toString(),fechafin.getText().toString())) {

                        task = new StatementAccounTask(context, getResources().getString(R.string.postStatementAccount), fechaInicioServicio, fechaFinServicio, movimiento);
                        task.execute((Void[]) null);
            }
        }
    }

    public void creaCajero(View view){

    }

    /**
     * Parses both texts with the app format; a ParseException is logged and leaves the result
     * false with the error label unchanged. The start must not be after the end (equal days pass)
     * and must not be earlier than three calendar months before now, time of day included. For
     * example, on the 20th of a month the cutoff is the 20th three months back at the current
     * hour. Only on success are the dates rewritten in the service format and the label hidden.
     */
    public boolean validaFecha(String fechaInicio,String fechaFin){
        boolean valid = false;
        SimpleDateFormat format= new SimpleDateFormat(DateEnum.APP_FORMAT.getFormat(),new Locale("es", "MX"));
        SimpleDateFormat formatSvc= new SimpleDateFormat(DateEnum.SERVICE_FORMAT.getFormat(),new Locale("es", "MX"));
        Date dateInit=null;
        Date dateEnd= null;
        try {
            dateInit= format.parse(fechaInicio);
            dateEnd= format.parse(fechaFin);

            if(dateInit.compareTo(dateEnd)<=0){
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, -3);
                if(dateInit.before(cal.getTime())){
                    fechaError.setText("Fecha inicial anterior a 90 días");
                    fechaError.setVisibility(View.VISIBLE);
                }else{
                    fechaError.setVisibility(View.GONE);
                    fechaInicioServicio=formatSvc.format(dateInit);
                    fechaFinServicio=formatSvc.format(dateEnd);
                    valid=true;
                }
            }else{
                fechaError.setVisibility(View.VISIBLE);
                fechaError.setText("Fecha inicial posterior a fecha final");
            }

        } catch (ParseException ex) {
            Log.e(TAG,ex.getMessage());
        }
        return valid;
    }

    /**
     * Uses &= rather than && so both fields are always checked and each can update the shared
     * error label.
     */
    public boolean validFields() {
        boolean valid = true;
        valid &= UIUtils.validateNotEmptyError(fechainicio.getText().toString(), fechaError);
        valid &= UIUtils.validateNotEmptyError(fechafin.getText().toString(), fechaError);
        return valid;
    }
    public void desde(View v){
        DialogFragment newFragment = new DateDesde();
        newFragment.show(getSupportFragmentManager(), "Fecha");
    }

    public void hasta(View v){
        DialogFragment newFragment = new DateHasta();
        newFragment.show(getSupportFragmentManager(), "Fecha");
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing menu instance and drops the activities
        // above it instead of stacking a new menu; finish then removes this screen.
        Intent in = new Intent(this, Grid_Menu.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
        finish();
    }

    /**
     * Task callback. A RestException shows its own message. A null list with no error shows the
     * generic unavailable alert and leaves the rows untouched. An empty list clears the rows,
     * shows the empty text and tells the user nothing matched the filters.
     */
    public void postStatementAccount(List<StatementAccount> liststatement, RestException error){
        // Cleared first so a new query is allowed whatever the outcome.
        task=null;
        if(error!=null){
            UIUtils.unavailableServiceAlert(this, error.getMessageError());
        }else{
            if(liststatement==null){
                UIUtils.unavailableServiceAlert(this);
            } else if (liststatement.size() > 0) {
                tvListaVacia.setVisibility(View.GONE);
                statementAccounts.clear();
                statementAccounts.addAll(liststatement);
                adapter.notifyDataSetChanged();
            }else{
                tvListaVacia.setVisibility(View.VISIBLE);
                statementAccounts.clear();
                adapter.notifyDataSetChanged();
                UIUtils.alert(this, "Aviso", "No hay datos que coincidan con los filtros");
            }
        }
    }

    @Override
    public ConfigBaseDrawer getHelpConfig(){
        ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();;
        helpConfig.setShowHelp(true);
        helpConfig.setTicketMessage(name);
        helpConfig.setShowTutorial(true);
        helpConfig.setTutorialURL("android/estado_cuenta.mp4");
        return helpConfig;
    }

    /**
     * Picker for the end date; it opens on today and writes the choice into fechafin.
     */
    public static class DateHasta extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // DatePicker months are zero-based, hence month+1. Day and month are padded to two
            // digits and the year to four, so day 5 of month index 2 becomes "05/03/" followed by
            // the year.
            fechafin.setText(UIUtils.paddinLeft(String.valueOf(day),2) + "/" +
                             UIUtils.paddinLeft(String.valueOf(month+1),2) + "/" +
                             UIUtils.paddinLeft(String.valueOf(year),4));
        }
    }


    /**
     * Same as DateHasta, but it fills fechainicio.
     */
    public static class DateDesde extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
         fechainicio.setText(UIUtils.paddinLeft(String.valueOf(day),2) + "/" +
                             UIUtils.paddinLeft(String.valueOf(month+1),2) + "/" +
                             UIUtils.paddinLeft(String.valueOf(year),4));
        }
    }
}
