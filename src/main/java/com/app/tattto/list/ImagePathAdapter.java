/*
 * Shows images from local file paths. setPaths replaces the backing list with a copy and
 * refreshes. getView reuses the row's cached ImageView and hands Universal Image Loader a file URI
 * built from the path.
 */
package com.app.tattto.list;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.tattto.media.ImageUtils;
import com.bahubalitattoo.bahubali.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImagePathAdapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	ArrayList<String> paths = new ArrayList<>();

	public ImagePathAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageUtils.initImageLoader(activity);
	}

	public String getPath(int index) {
		return paths.get(index);
	}

	/**
	 * A null list leaves the adapter empty, because clear runs before addAll throws; the failure
	 * is printed and the view still refreshes.
	 */
	public void setPaths(ArrayList<String> paths) {
		try {
			this.paths.clear();
			this.paths.addAll(paths);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int index) {
		return getPath(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_images, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// Logs every bind at error level with the tag "pos" plus the position.
			Log.e("pos" + position, "path=> " + paths.get(position));
			imageLoader.displayImage("file://" + paths.get(position), viewHolder.image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView image;
	}
}
