/*
 * Feeds a list from a fixed string array, using the position as both item id and array index, and
 * paints the row at selectedIndex light gray.
 */
package fr.ixvavik.compteurdepoints.libs;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter over strings that highlights the selected row. Nothing is selected (-1) until
 * setSelectedIndex is called.
 */
public class SelectableAdapter extends BaseAdapter {
	private String[] items;
	private int selectedIndex = -1;

	public SelectableAdapter(String[] items) {
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		// Reuses the recycled row when one is passed; the platform one-line layout has a TextView
		// root, so both casts hold.
		if (view == null) {
			view = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		view.setText(items[position]);
		// Unselected rows are set back to transparent because a recycled row may still carry the
		// gray from another position.
		view.setBackgroundColor(position == selectedIndex ? Color.LTGRAY : Color.TRANSPARENT);
		return view;
	}

	/**
	 * Any int is kept; a value outside 0..count-1, such as -1, highlights no row.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		// Redraws the rows with the new highlight
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
