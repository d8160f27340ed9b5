/*
 * Builds dialog menu rows from MenuItem objects, with an icon, a title, an optional subtitle and a
 * coloured strip. A recycled row is reused through the ViewHolder stored in its tag. Colours are
 * given as resource ids, and a null id falls back to a white strip and black text.
 */
package com.mx.pelriza.comuxpress.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.model.MenuItem;

import java.util.List;

public class DialogListAdapter extends ArrayAdapter<MenuItem> {
	private Context context;
	private List<MenuItem> values;
	
	public static class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView subtitle;
		public LinearLayout color;
	}

	public DialogListAdapter(Context context, List<MenuItem> values) {
		super(context, R.layout.row_list_dialog, values);
		this.context = context;
		this.values = values;
	}
	
	@Override
	public int getCount() {
		return values.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView;
		// Unlike the list adapters, these rows have no alternating shade, so a recycled row needs
		// no background reset.
		if(convertView != null){
			rowView = convertView;
					
		}else{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_list_dialog,
					parent, false);
			
			ImageView iconIV = (ImageView) rowView.findViewById(R.id.icon);
			TextView titleTV = (TextView) rowView.findViewById(R.id.title);
			TextView subtitleTV = (TextView) rowView.findViewById(R.id.subtitle);	
			LinearLayout color_item = (LinearLayout) rowView.findViewById(R.id.item_color);
			
			ViewHolder holder = new ViewHolder();
			holder.icon = iconIV;
			holder.title = titleTV;
			holder.subtitle = subtitleTV;
			holder.color = color_item;
			
			rowView.setTag(holder);
		}
		
		ViewHolder tag = (ViewHolder) rowView.getTag();
		
		MenuItem item =  values.get(position);
		
		tag.icon.setImageResource(item.getImageSource());	
		
		// Both branches set a colour, so a recycled row never keeps the previous item's strip
		// colour.
		if(item.getColorSource() != null){
			int color_view = context.getResources().getColor(item.getColorSource());
			tag.color.setBackgroundColor(color_view);
		}else{
			tag.color.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
			
		// For the same reason, the text colour is always set, to the item's font colour or to
		// black.
		if(item.getColorFont() != null){
			int color_text = context.getResources().getColor(item.getColorFont());
			tag.title.setTextColor(color_text);
			tag.subtitle.setTextColor(color_text);
		}else{
			tag.title.setTextColor(context.getResources().getColor(R.color.black));
			tag.subtitle.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		tag.title.setText(item.getName());


		// Visibility is set both ways so a recycled row whose subtitle was hidden shows it again.
		// A null or empty subtitle hides it.
		if(item.getSubtitle() == null || item.getSubtitle().equals(""))
			tag.subtitle.setVisibility(View.GONE);
		else
			tag.subtitle.setVisibility(View.VISIBLE);
		
		tag.subtitle.setText(item.getSubtitle());		

		return rowView;
	}

}
