/*
 * Lists devices in row_terminal rows, showing each one's IMEI and alias. A recycled row is reused
 * through the ViewHolder stored in its tag, and odd positions are shaded.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.Device;

import java.util.List;

public class AdapterTerminal extends ArrayAdapter<Device>{

	private Context context;
	private List<Device> values;

	public static class ViewHolder {
		public TextView labelTerminal;
		public TextView alias;
	}

	public AdapterTerminal(Context context, List<Device> values) {
		super(context, R.layout.row_terminal, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View viewGroup ;
		if(convertView != null){
			viewGroup = convertView;
			// The shade is cleared at even positions because a recycled row may have been shaded
			// at an odd one.
			if (position%2 != 0)
				viewGroup.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
			else
				viewGroup.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}else{
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with a null parent means the XML root's layout parameters are not applied.
			// The ListView gives the row default parameters when it adds it.
			viewGroup = inflater.inflate(R.layout.row_terminal, null); 
			
			if (position%2 != 0)
				viewGroup.setBackgroundColor(context.getResources().getColor(R.color.background_row_listview));
						
			TextView tvterminal = (TextView) viewGroup.findViewById(R.id.tvterminal);
			TextView tvTerminalAlias = (TextView) viewGroup.findViewById(R.id.tvTerminalAlias);
			
			ViewHolder holder = new ViewHolder();
			holder.labelTerminal = tvterminal;
			holder.alias = tvTerminalAlias;
			
			viewGroup.setTag(holder);
		}
		
		// Whether the row was reused or just inflated, its tag now holds the holder, so the
		// binding below is the same for both.
		ViewHolder tags = (ViewHolder) viewGroup.getTag();
		
		Device item =  values.get(position);
		
		tags.labelTerminal.setText(item.getImei());
		
		tags.alias.setText(item.getAlias());
						
		return viewGroup;
	}

}
