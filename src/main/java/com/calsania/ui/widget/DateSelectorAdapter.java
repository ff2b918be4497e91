/*
 * Supplies one text row per label string to a list widget. Each row is inflated from a layout when
 * no recycled row is given, and the row at selectedPosition is drawn larger and in a different
 * colour. setItems replaces the labels and setSelectedPosition moves the highlight; both redraw
 * through notifyDataSetChanged.
 */
package com.calsania.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsania.ui.R;

public class DateSelectorAdapter extends BaseAdapter {
	private Context context;
	private String[] items;
	/**
	 * Row that getView draws highlighted; a value outside the array highlights no row.
	 */
	private int selectedPosition = 51;

	public DateSelectorAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(String[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		// Only a real change calls notifyDataSetChanged, so setting the same position again causes
		// no refresh.
		if (selectedPosition != position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The row index is also its id, so an id stays tied to a label only while the array is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// A null convertView means no row is available for reuse, so a new one is inflated;
		// otherwise the recycled row's TextView is looked up again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.date_selector_statistics, null);
			textView = (TextView) convertView
					.findViewById(R.id.date_selector_item);
		} else {
			textView = (TextView) convertView
					.findViewById(R.id.date_selector_item);
		}
		// Text and style are set on every call because a recycled row may carry another label and
		// the other style.
		if (textView != null) {
			textView.setText(items[position]);
			if (position == selectedPosition) {
				textView.setTextColor(0xff1B9381);
				textView.setTextSize(17f);
			} else {
				textView.setTextColor(0xff666666);
				textView.setTextSize(14f);
			}
		}
		return convertView;
	}

}
