/*
 * Backs a list of font previews. setItems replaces the rows and refreshes the view. getView reuses
 * each recycled row's cached TextView, showing the same default string in every row but drawing it
 * in the typeface loaded from that row's asset file.
 */
package com.app.tattto.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tattto.media.FontLoader;
import com.bahubalitattoo.bahubali.R;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;

	ArrayList<FontItem> items = new ArrayList<>();

	public AppListAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public FontItem getEntry(int index) {
		return items.get(index);
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list aren't
	 * seen. A null list clears the rows, the failure is printed, and the view is still refreshed.
	 */
	public void setItems(ArrayList<FontItem> fontList) {
		try {
			items.clear();
			items.addAll(fontList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return getEntry(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_font, null);
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView.findViewById(R.id.txt_font);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			viewHolder.label.setText(activity.getString(R.string.Text_Default));
			// Each bind reloads the typeface from assets through FontLoader, with no caching here.
			Typeface face = FontLoader
					.loadFont(activity, items.get(position).fileName);
			viewHolder.label.setTypeface(face);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		private TextView label;
	}
}
