/*
 * Shows a drawer screen with a grid of bill-payment services and sends the user to the matching
 * payment flow. onCreate fills the grid from the list built by getModel, and a tap passes the
 * tapped position to paid, which maps it through a switch. Position 0 opens the payments inquiry
 * screen; every other position opens PaidActivity with extras naming the service, its marquee
 * texts, its catalog id and an image index. The order of items in getModel and the case numbers in
 * paid must stay in step, because only the position links a tile to its payment data. Back always
 * returns to Grid_Menu.
 */
package com.mx.pelriza.comuxpress.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.payments.PaidActivity;
import com.mx.pelriza.comuxpress.activity.payments.PaymentsInquiryActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.MenuItem;
import com.mx.pelriza.comuxpress.model.ServiceCatalog;
import com.mx.pelriza.comuxpress.utils.ExpandableHeightGridView;
import com.mx.pelriza.comuxpress.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GridMenuPS extends BaseDrawerActivity {

    /**
     * Log tag taken from the class's simple name, so every case's debug line in paid is filed
     * under "GridMenuPS".
     */
    private static final String TAG = GridMenuPS.class.getSimpleName();

    /**
     * Builds the screen in a set order: the base drawer setup first, then this screen's layout,
     * then the grid lookup and wiring.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById below, because the grid with id layout_MenuPS is looked up
        // in this layout; without it the lookup finds no view and the cast call that follows would
        // fail.
        super.inflateNewLayout(R.layout.grid_menu_ps);
        final ExpandableHeightGridView gridView = (ExpandableHeightGridView) findViewById(R.id.layout_MenuPS);
        // The adapter receives the 23-item list from getModel, so adapter position n is list index
        // n, which paid relies on.
        gridView.setAdapter(new Adapter_MenuPS(this, getModel()));
        gridView.setExpanded(true);
        // Each click hands only the adapter position to paid; the view and row id are ignored.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // For example, a tap on the sixth tile gives position 5, which paid maps to
                // IUSACEL.
                paid(position);
            }
        });
    }

    /**
     * Turns a grid position into a screen launch: position 0 returns early with its own intent,
     * and positions 1 to 22 each fill the shared PaidActivity intent before the single
     * startActivity at the end. A position with no case still reaches startActivity, carrying only
     * the flags and no extras. Public, so it can also be called directly with a position.
     */
    public void paid(int position) {
        Intent intent = new Intent(this, PaidActivity.class);
        // With these two flags, if PaidActivity is already in the task, the activities above it
        // are cleared and the existing instance gets the new intent instead of a second copy being
        // created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        switch (position) {
            // The inquiry screen gets a separate intent without the clear-top and single-top
            // flags, and the return skips the PaidActivity launch at the bottom.
            case 0:
                Intent intentPaymentsInquiry = new Intent(this, PaymentsInquiryActivity.class);
                startActivity(intentPaymentsInquiry);
                return;
            // Each payment case sets the same five extras: paymentType is the label, montoMarquee
            // and referenciaMarquee are loaded from string resources, idPaymentType comes from the
            // ServiceCatalog entry, and index_image is always the position minus one.
            case 1:
                Log.d(TAG, "telmex");

                intent.putExtra("paymentType", "TELMEX");
                intent.putExtra("montoMarquee", getResources().getString(R.string.telmexMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.telmexReferenciaMarquee));
                // The catalog id is turned into text and passed through UIUtils.paddinLeft with 3,
                // so PaidActivity receives a string, not the numeric id.
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.TELMEX.getId().toString(), 3));
                intent.putExtra("index_image", 0);
                break;
            case 2:
                Log.d(TAG, "cfe");

                intent.putExtra("paymentType", "CFE");
                intent.putExtra("montoMarquee", getResources().getString(R.string.cfeMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.cfeReferenciaMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.CFE.getId().toString(), 3));
                intent.putExtra("index_image", 1);
                break;
            case 3:
                Log.d(TAG, "sky");

                intent.putExtra("paymentType", "SKY");
                intent.putExtra("montoMarquee", getResources().getString(R.string.skyMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.skyReferenciaMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.SKY.getId().toString(), 3));
                intent.putExtra("index_image", 2);
                break;
            case 4:
                Log.d(TAG, "axtel");

                intent.putExtra("paymentType", "AXTEL");
                intent.putExtra("montoMarquee", getResources().getString(R.string.axtelMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.axtelReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.AXTEL.getId().toString(), 3));
                intent.putExtra("index_image", 3);
                break;
            // For example, position 5 sends paymentType "IUSACEL", the IUSACELL catalog id through
            // paddinLeft, and index_image 4.
            case 5:
                Log.d(TAG, "iusacel");

                intent.putExtra("paymentType", "IUSACEL");
                intent.putExtra("montoMarquee", getResources().getString(R.string.iusacelMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.iusacellReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.IUSACELL.getId().toString(), 3));
                intent.putExtra("index_image", 4);
                break;
            case 6:
                Log.d(TAG, "movistar");

                intent.putExtra("paymentType", "MOVISTAR");
                intent.putExtra("montoMarquee", getResources().getString(R.string.movistarMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.movistarReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.TELEFONICA_MOVISTAR.getId().toString(), 3));
                intent.putExtra("index_image", 5);
                break;
            case 7:
                Log.d(TAG, "cablemas");

                intent.putExtra("paymentType", "CABLEMAS");
                intent.putExtra("montoMarquee", getResources().getString(R.string.cablemasMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.cablemasReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.CABLEMAS.getId().toString(), 3));
                intent.putExtra("index_image", 6);
                break;
            case 8:
                Log.d(TAG, "consorcio ara");

                intent.putExtra("paymentType", "CONSORCIO ARA");
                intent.putExtra("montoMarquee", getResources().getString(R.string.consorcioAraMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.consorcioAraReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.CONSORCIO_ARA.getId().toString(), 3));
                intent.putExtra("index_image", 7);
                break;
            case 9:
                Log.d(TAG, "arabela");

                intent.putExtra("paymentType", "ARABELA");
                intent.putExtra("montoMarquee", getResources().getString(R.string.arabelaMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.arabelaReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.ARABELA.getId().toString(), 3));
                intent.putExtra("index_image", 8);
                break;
            // AVON uses the shared genericMontoMarquee for the amount text instead of a
            // service-specific string. The same holds for INFONAVIT, NATURA, FULLER, TUPPERWARE,
            // CABLEVISION, NEXTEL and IZZI; only their reference text differs.
            case 10:
                Log.d(TAG, "avon");

                intent.putExtra("paymentType", "AVON");
                intent.putExtra("montoMarquee", getResources().getString(R.string.genericMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.avonReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.AVON.getId().toString(), 3));
                // index_image is one less than the position, because position 0 is the inquiry
                // tile and has no image index in this numbering.
                intent.putExtra("index_image", 9);
                break;
            case 11:
                Log.d(TAG, "maxcom");

                intent.putExtra("paymentType", "MAXCOM");
                intent.putExtra("montoMarquee", getResources().getString(R.string.maxcomMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.maxcomReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.MAXCOM.getId().toString(), 3));
                intent.putExtra("index_image", 10);
                break;
            case 12:
                Log.d(TAG, "infonavit");

                intent.putExtra("paymentType", "INFONAVIT");
                intent.putExtra("montoMarquee", getResources().getString(R.string.genericMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.infonavitReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.INFONAVIT.getId().toString(), 3));
                intent.putExtra("index_image", 11);
                break;
            case 13:
                Log.d(TAG, "totalplay");

                intent.putExtra("paymentType", "TOTALPLAY");
                intent.putExtra("montoMarquee", getResources().getString(R.string.totalplayMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.totalplayReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.TOTAL_PLAY.getId().toString(), 3));
                intent.putExtra("index_image", 12);
                break;
            case 14:
                Log.d(TAG, "natura");

                intent.putExtra("paymentType", "NATURA");
                intent.putExtra("montoMarquee", getResources().getString(R.string.genericMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.naturaReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.NATURA.getId().toString(), 3));
                intent.putExtra("index_image", 13);
                break;
            case 15:
                Log.d(TAG, "televia");

                intent.putExtra("paymentType", "TELEVIA");
                intent.putExtra("montoMarquee", getResources().getString(R.string.televiaMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.televiaReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.TELEVIA.getId().toString(), 3));
                intent.putExtra("index_image", 14);
                break;
            case 16:
                Log.d(TAG, "dish");

                intent.putExtra("paymentType", "DISH");
                intent.putExtra("montoMarquee", getResources().getString(R.string.dishMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.dishReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.DISH.getId().toString(), 3));
                intent.putExtra("index_image", 15);
                break;
            case 17:
                Log.d(TAG, "fuller");

                intent.putExtra("paymentType", "FULLER");
                intent.putExtra("montoMarquee", getResources().getString(R.string.genericMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.fullerReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.FULLER.getId().toString(), 3));
                intent.putExtra("index_image", 16);
                break;
            case 18:
                Log.d(TAG, "tupperware");

                intent.putExtra("paymentType", "TUPPERWARE");
                intent.putExtra("montoMarquee", getResources().getString(R.string.genericMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.tupperwareReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.TUPPERWARE.getId().toString(), 3));
                intent.putExtra("index_image", 17);
                break;
            case 19:
                Log.d(TAG, "megacable");

                intent.putExtra("paymentType", "MEGACABLE");
                intent.putExtra("montoMarquee", getResources().getString(R.string.megacableMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.megacableReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.MEGACABLE.getId().toString(), 3));
                intent.putExtra("index_image", 18);
                break;
            case 20:
                Log.d(TAG, "cablevision");

                intent.putExtra("paymentType", "CABLEVISION");
                intent.putExtra("montoMarquee", getResources().getString(R.string.genericMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.cablevisionReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.CABLEVISION.getId().toString(), 3));
                intent.putExtra("index_image", 19);
                break;
            case 21:
                Log.d(TAG, "nextel");

                intent.putExtra("paymentType", "NEXTEL");
                intent.putExtra("montoMarquee", getResources().getString(R.string.genericMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.nextelReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.NEXTEL.getId().toString(), 3));
                intent.putExtra("index_image", 20);
                break;
            case 22:
                Log.d(TAG, "izzi");

                intent.putExtra("paymentType", "IZZI");
                intent.putExtra("montoMarquee", getResources().getString(R.string.genericMontoMarquee));
                intent.putExtra("referenciaMarquee", getResources().getString(R.string.izziReferenceMarquee));
                intent.putExtra("idPaymentType", UIUtils.paddinLeft(ServiceCatalog.IZZI.getId().toString(), 3));
                intent.putExtra("index_image", 21);
                // Last case, position 22, matches the last item added in getModel; a new service
                // needs both a list entry and a case with the next number.
                break;
        }
        // Reached by every position except 0, including positions with no case.
        startActivity(intent);
    }
    
    //Data source informacion de los grids del menu

    private List<MenuItem> getModel(){
        // Builds the grid data in display order: 23 items, one per tile, each with a label,
        // drawable and color resource. Index 0 is the inquiry tile and indexes 1 to 22 match cases
        // 1 to 22 in paid. Inserting or reordering an entry here without changing paid makes tiles
        // open the wrong service.
        List<MenuItem> list = new ArrayList<MenuItem>();

        // The label text is what the tile shows; the label keeps a trailing space, and it does not
        // have to equal the paymentType extra that paid sends.
        list.add(get("CONSULTA PAGOS ", R.drawable.consulta, R.color.consulta_pagos));
        list.add(get("TELMEX", R.drawable.telmex, R.color.telmex));
        list.add(get("CFE", R.drawable.cfe, R.color.cfe));
        // Each item's color resource is set on its own, separate from the drawable and label, so
        // any pairing can be changed line by line without touching paid.
        list.add(get("SKY", R.drawable.sky, R.color.telcel));
        list.add(get("AXTEL", R.drawable.axtel, R.color.movistar));
        list.add(get("IUSACEL", R.drawable.iusacel, R.color.sky));
        list.add(get("MOVISTAR", R.drawable.movistar, R.color.iusacel));
        list.add(get("CABLEMAS", R.drawable.cablemas, R.color.black));
        list.add(get("CONSORCIO ARA", R.drawable.consorcio_ara, R.color.maxcom));
        list.add(get("ARABELA", R.drawable.arabela, R.color.axtel));
        list.add(get("AVON", R.drawable.avon, R.color.unefon));
        list.add(get("MAXCOM", R.drawable.maxcom, R.color.maxigas));
        list.add(get("INFONAVIT", R.drawable.infonavit, R.color.liverpool));
        list.add(get("TOTALPLAY", R.drawable.totalplay, R.color.palacio));
        list.add(get("NATURA", R.drawable.natura, R.color.totalplay));
        list.add(get("TELEVIA", R.drawable.televia, R.color.vetv));
        list.add(get("DISH", R.drawable.dish, R.color.televia));
        list.add(get("FULLER", R.drawable.fuller, R.color.cablemas));
        list.add(get("TUPPERWARE", R.drawable.tupperware, R.color.adt));
        list.add(get("MEGACABLE", R.drawable.megacable, R.color.iave));
        list.add(get("CABLEVISION", R.drawable.cablevision, R.color.yves));
        list.add(get("NEXTEL", R.drawable.nextel, R.color.arabela));
        list.add(get("IZZI", R.drawable.izzi, R.color.gobierno));

        return list;
    }

    /**
     * Wraps the MenuItem constructor so each line in getModel stays short; the arguments are
     * passed through in the same order.
     */
    private MenuItem get(String lab, int imageSource, int colorSource){
        return new MenuItem(lab, imageSource,colorSource);
    }

    /**
     * Replaces the default back action: it launches Grid_Menu with clear-top and single-top, so an
     * existing Grid_Menu in the task is reused and the screens above it are cleared. finish then
     * closes this screen, so pressing back again does not return to it.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(this, Grid_Menu.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
        finish();
    }

    /**
     * Returns a new ConfigBaseDrawer on each call with both help and tutorial turned off, so this
     * screen asks for neither.
     */
    @Override
    public ConfigBaseDrawer getHelpConfig(){
        ConfigBaseDrawer config = new ConfigBaseDrawer();
        config.setShowHelp(false);
        config.setShowTutorial(false);
        return config;
    }
}
