/*
 * Feeds a Spinner from Catalogo entries, drawing both the closed view and each dropdown row with
 * the entry's description. The item id override lets selection callbacks and getSelectedItemId
 * yield catalog ids instead of positions.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Catalogo;

import java.util.List;

/** Spinner de un catálogo (estados): el id de cada elemento es el id del catálogo. **/
public class AdapterCatalogo extends ArrayAdapter<Catalogo> {

	private List<Catalogo> values;

	public AdapterCatalogo(Context context, List<Catalogo> values) {
		super(context, R.layout.spinner_item, values);
		setDropDownViewResource(R.layout.spinner_dropdown_item);
		this.values = values;
	}

	@Override
	public long getItemId(int position) {
		// ClientDataActivity reads this id as the estado id and treats 0 as no choice.
		return values.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base view comes from spinner_item, whose root must be a TextView; its default text
		// is replaced with the description.
		TextView vista = (TextView) super.getView(position, convertView, parent);
		vista.setText(values.get(position).getDescripcion());
		return vista;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView vista = (TextView) super.getDropDownView(position, convertView, parent);
		vista.setText(values.get(position).getDescripcion());
		return vista;
	}
}
