/*
 * Lists PaymentForService records. onCreate starts a PaymentsInquiryTask with the
 * postPaymentsInquiry string resource, and postPaymentsInquiry receives the resulting list. A null
 * list shows an empty-state label, and any other list gets an adapter. The backtask field holds
 * the running task so that only one runs at a time.
 */
package com.mx.pelriza.comuxpress.activity.payments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.adapter.AdapterPaymentsInquiry;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.PaymentForService;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.PaymentsInquiryTask;

import java.util.List;

public class PaymentsInquiryActivity extends BaseDrawerActivity {
	private ListView lvLista;
	private TextView tvVacia;
	
    private BackAsyncTask backtask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_list_payments_inquiry);
		lvLista         = (ListView)                findViewById(R.id.lvPIList);
        tvVacia         = (TextView)                findViewById(R.id.tvListaPagosVacia);
        doExecuteTask(new PaymentsInquiryTask(this, getResources().getString(R.string.postPaymentsInquiry)));
	}
	
	/**
	 * A new task is ignored while backtask is set, so two inquiries never run in parallel.
	 */
	private void doExecuteTask(BackAsyncTask task) {
        if (backtask == null) {
            backtask = task;
            backtask.execute((Void[]) null);
        }
    }

	/**
	 * Clears backtask first so doExecuteTask will accept a new task. Only a null list shows the
	 * empty label; an empty non-null list hides the label and sets an adapter with no rows.
	 */
	public void postPaymentsInquiry(List<PaymentForService> listPaymentsInquiry){
		backtask = null;
		if (listPaymentsInquiry == null){
			tvVacia.setVisibility(View.VISIBLE);
		} else{
			tvVacia.setVisibility(View.GONE);
			AdapterPaymentsInquiry adapter = new AdapterPaymentsInquiry(this, listPaymentsInquiry);
			lvLista.setAdapter(adapter);
		}
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		final ConfigBaseDrawer config = new ConfigBaseDrawer();

		config.setShowHelp(false);
		config.setShowTutorial(false);

		return config;
	}
}
