/*
 * Shows remote idea photos in an adapter view. setPhotos replaces the backing list with a copy and
 * refreshes. getView binds each row by setting a placeholder, then asking a Universal Image Loader
 * instance to fetch the row's photo URL into the cached ImageView; that loader is obtained from
 * ImageUtils.initImageLoader at construction.
 */
package com.app.tattto.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.tattto.list.IdeaImagesResponse.IdeaPhoto;
import com.app.tattto.media.ImageUtils;
import com.bahubalitattoo.bahubali.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class IdeaImageAdapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	ArrayList<IdeaPhoto> photos = new ArrayList<>();

	public IdeaImageAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageUtils.initImageLoader(activity);
	}

	public IdeaPhoto getPhoto(int index) {
		return photos.get(index);
	}

	/**
	 * On a null list the rows are cleared before addAll fails, so the adapter ends up empty yet
	 * still notifies.
	 */
	public void setPhotos(ArrayList<IdeaPhoto> photos) {
		try {
			this.photos.clear();
			this.photos.addAll(photos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int index) {
		return getPhoto(index);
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
		// Reset first so a recycled row doesn't keep showing the previous photo while the new one
		// loads.
		viewHolder.image.setImageResource(R.drawable.placeholder);
		try {
			// Final copy lets the anonymous listener reach the holder.
			final ViewHolder holder = viewHolder;
			imageLoader.displayImage(photos.get(position).photoUrl, holder.image, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The holder is the one captured at bind time, so this writes to that same
					// ImageView even if the row has since been rebound.
					holder.image.setImageBitmap(loadedImage);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView image;
	}
}
