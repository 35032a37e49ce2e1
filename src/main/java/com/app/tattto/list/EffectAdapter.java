/*
 * Backs an adapter view of effect thumbnails. setItems swaps in a copy of the given effects and
 * refreshes. getView inflates list_effect only when no recycled row is offered, caching its
 * ImageView in the row tag and setting the effect's drawable resource.
 */
package com.app.tattto.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bahubalitattoo.bahubali.R;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;

	ArrayList<EffectItem> items = new ArrayList<>();

	public EffectAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public EffectItem getEntry(int index) {
		return items.get(index);
	}

	/**
	 * A null list leaves the adapter empty, since clear runs before addAll fails; the exception is
	 * printed and notifyDataSetChanged still runs.
	 */
	public void setItems(ArrayList<EffectItem> effects) {
		try {
			items.clear();
			items.addAll(effects);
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
			convertView = inflater.inflate(R.layout.list_effect, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// An out-of-range position is caught and printed, leaving whatever image the recycled
			// row showed before.
			viewHolder.image.setImageResource(items.get(position).imageResId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		private ImageView image;
	}
}
