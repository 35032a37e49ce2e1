/*
 * Lists stickers stored in the app's assets. setStickers replaces the backing list with a copy and
 * refreshes. getView reuses the cached ImageView of list_sticker and asks Universal Image Loader
 * to load the sticker by an assets URI.
 */
package com.app.tattto.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.tattto.media.ImageUtils;
import com.bahubalitattoo.bahubali.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;

	ArrayList<StickerItem> stickers = new ArrayList<>();
	ImageLoader imageLoader;

	public StickerAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageUtils.initImageLoader(activity);
	}

	public StickerItem getSticker(int index) {
		return stickers.get(index);
	}

	/**
	 * A null list empties the adapter, since clear runs first; the exception is printed and
	 * notifyDataSetChanged still runs.
	 */
	public void setStickers(ArrayList<StickerItem> stickers) {
		try {
			this.stickers.clear();
			this.stickers.addAll(stickers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public Object getItem(int index) {
		return getSticker(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_sticker, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image_mask);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			imageLoader.displayImage("assets://" + stickers.get(position).folder + "/" + stickers.get(
					position).fileName, viewHolder.image);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView image;
	}
}
