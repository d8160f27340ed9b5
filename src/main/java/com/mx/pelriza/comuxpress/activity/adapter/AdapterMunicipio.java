/*
 * Spinner adapter over the municipios of one estado. It shows each name and exposes the municipio
 * id as the item id, which ClientDataActivity passes to the colonia lookup.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Municipio;

import java.util.List;

/** Spinner de municipios: el id de cada elemento es el id del municipio. **/
public class AdapterMunicipio extends ArrayAdapter<Municipio> {

	private List<Municipio> values;

	public AdapterMunicipio(Context context, List<Municipio> values) {
		super(context, R.layout.spinner_item, values);
		setDropDownViewResource(R.layout.spinner_dropdown_item);
		this.values = values;
	}

	@Override
	public long getItemId(int position) {
		// Example: selecting a municipio with id 37 makes the listener receive id 37, and
		// getColoniasByMunicipio(37) fills the colonia spinner.
		return values.get(position).getIdMunicipio();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only while spinner_item's root view is a TextView.
		TextView vista = (TextView) super.getView(position, convertView, parent);
		vista.setText(values.get(position).getNombreMunicipio());
		return vista;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView vista = (TextView) super.getDropDownView(position, convertView, parent);
		vista.setText(values.get(position).getNombreMunicipio());
		return vista;
	}
}
