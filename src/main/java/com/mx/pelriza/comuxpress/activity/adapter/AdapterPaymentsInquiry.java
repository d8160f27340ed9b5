/*
 * Turns a list of payment records into rows, one row for each payment. getView either reuses the
 * row it is given or inflates a new one. For a new row it stores the six TextViews in a ViewHolder
 * held as the view's tag. It then fills them from the record at that position, and the amount goes
 * through moneyFormat. Rows at odd positions get a shaded background.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.PaymentForService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class AdapterPaymentsInquiry extends ArrayAdapter<PaymentForService>{

	private Context context;
	private List<PaymentForService> values;

	public static class ViewHolder {
		public TextView labelService;
		public TextView labelAmount;
		public TextView labelReference;
		public TextView labelFolio;
		public TextView labelTransaction;
		public TextView labelDate;
	}

	public AdapterPaymentsInquiry(Context context, List<PaymentForService> values) {
		super(context, R.layout.row_paymentsinquiry_layout, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View servpaid ;
		// A recycled row already carries its ViewHolder tag. Its background is set in both cases
		// because the row may last have been shown at a position of the other parity, so a shaded
		// row could show up at an even position.
		if(convertView != null){
			servpaid = convertView;
			if (position%2 != 0)
				servpaid.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
			else
				servpaid.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}else{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			servpaid = inflater.inflate(R.layout.row_paymentsinquiry_layout,
					parent, false);

			// A freshly inflated row starts with the layout's own background, so only odd
			// positions need a colour set here.
			if (position%2 != 0)
				servpaid.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));

			TextView service = (TextView) servpaid.findViewById(R.id.service);
			TextView amount = (TextView) servpaid.findViewById(R.id.amount);
			TextView reference = (TextView) servpaid.findViewById(R.id.reference);
			TextView folio = (TextView) servpaid.findViewById(R.id.folio);
			TextView transaction = (TextView) servpaid.findViewById(R.id.transaction);
			TextView date = (TextView) servpaid.findViewById(R.id.date);

			ViewHolder holder = new ViewHolder();
			holder.labelService = service;
			holder.labelAmount = amount;
			holder.labelReference = reference;
			holder.labelFolio = folio;
			holder.labelTransaction = transaction;
			holder.labelDate = date;

			// Storing the holder as the tag lets later calls with this recycled view skip every
			// findViewById lookup.
			servpaid.setTag(holder);
		}

		ViewHolder tags = (ViewHolder) servpaid.getTag();

		PaymentForService items = values.get(position);

		tags.labelService.setText(" Servicio: " + items.getServiceName());
		// The amount string is parsed as a number. A non-numeric or null amount makes moneyFormat
		// throw, and the exception leaves getView.
		tags.labelAmount.setText("Monto: " + moneyFormat(items.getAmount()));
		tags.labelReference.setText("Referencia: " + items.getReference());
		tags.labelFolio.setText("Folio: "+ items.getFolio());
		tags.labelTransaction.setText("Transacción: "+ items.getTransaction());
		tags.labelDate.setText(items.getPaymentDate());

		return servpaid;
	}
	
	/**
	 * Formats with fixed '.' and ',' separators whatever the device locale, and always shows two
	 * decimals. For example, "1234.5" becomes "$ 1,234.50" and "1000000" becomes "$ 1,000,000.00".
	 * Grouping is every three digits, the size of the last group in the pattern.
	 */
	private String moneyFormat(String amount) {
		DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
		simbolo.setDecimalSeparator('.');
		simbolo.setGroupingSeparator(',');
		DecimalFormat formateador = new DecimalFormat("#,###,##0.00",simbolo);
		double monto = Double.parseDouble(amount);
		return "$ " + formateador.format(monto);
	}
}
