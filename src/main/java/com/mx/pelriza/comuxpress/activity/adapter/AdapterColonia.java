/*
 * Spinner adapter over colonias that displays each name and reports the colonia id as the item id.
 * ClientDataActivity copies the chosen Colonia's postal code into its form and sends this id with
 * the client.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Colonia;

import java.util.List;

/** Spinner de colonias: el id de cada elemento es el id de la colonia. **/
public class AdapterColonia extends ArrayAdapter<Colonia> {

	private List<Colonia> values;

	public AdapterColonia(Context context, List<Colonia> values) {
		super(context, R.layout.spinner_item, values);
		setDropDownViewResource(R.layout.spinner_dropdown_item);
		this.values = values;
	}

	@Override
	public long getItemId(int position) {
		// Example: a colonia with id 512 shown at position 0 makes getSelectedItemId return 512,
		// not 0.
		return values.get(position).getColoniaId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Closed and dropdown views both reuse the framework TextView and only swap its text.
		TextView vista = (TextView) super.getView(position, convertView, parent);
		vista.setText(values.get(position).getNombreColonia());
		return vista;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView vista = (TextView) super.getDropDownView(position, convertView, parent);
		vista.setText(values.get(position).getNombreColonia());
		return vista;
	}
}
