/*
 * Pages tattoo ideas into a grid: loadNextPage posts the stored offset, appends the returned
 * photos to one shared list and hands that list to the adapter. The loading flag and totalCount
 * together gate requests, because the scroll listener calls loadNextPage on every scroll callback
 * that reaches the last item. onCreate asks for the first page itself, since an empty grid never
 * meets that condition.
 */
package com.app.tattto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.tattto.list.IdeaImageAdapter;
import com.app.tattto.list.IdeaImagesResponse;
import com.app.tattto.media.ImageUtils;
import com.app.tattto.media.RequestParams;
import com.bahubalitattoo.bahubali.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * Grid of tattoo idea photos from the app's server, a page at a time: reaching the end of the
 * grid loads the next page from the offset that the server returned, until total_count. A tap
 * opens the photo in MyIdeaViewActivity.
 */
public class MyIdeaActivity extends BaseActivity {

	private IdeaImageAdapter adapter;
	/**
	 * Every page's photos in arrival order; the adapter receives this same list after each page.
	 */
	private ArrayList<IdeaImagesResponse.IdeaPhoto> photos = new ArrayList<>();
	/**
	 * Sent with the next request and replaced by the server's offset after each page.
	 */
	private String nextOffset = "0";
	/**
	 * -1 until the first page tells how many photos there are.
	 */
	private int totalCount = -1;
	/**
	 * True from request to answer, so repeated scroll callbacks send only one request at a time.
	 */
	private boolean loading = false;

	private void loadNextPage() {
		// Stops once every photo is held: with totalCount 30 and 30 photos, nothing more is
		// requested.
		if (loading || (totalCount >= 0 && photos.size() >= totalCount)) {
			return;
		}
		loading = true;
		loaderView.run();
		new AsyncHttpClient().post(getString(R.string.server_url) + "idea_images",
				RequestParams.buildIdeaImagesParams(getHostActivity(), nextOffset), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							IdeaImagesResponse page = new Gson().fromJson(responseString, IdeaImagesResponse.class);
							// A missing or non-numeric total_count throws before offset or photos
							// change, so the page is dropped.
							totalCount = Integer.parseInt(page.totalCount);
							nextOffset = page.offset;
							photos.addAll(page.imgList);
							adapter.setPhotos(photos);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Cleared on every outcome, so a bad page does not block later loads.
						loading = false;
						loaderView.hide();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						loading = false;
						loaderView.hide();
						ImageUtils.showToast(getHostActivity(), "Ideas could not be loaded");
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_idea);
		GridView gridView = (GridView) findViewById(R.id.grid_ideas);
		adapter = new IdeaImageAdapter(getHostActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getHostActivity(), MyIdeaViewActivity.class);
				intent.putExtra("ImageUrl", adapter.getPhoto(position).photoUrl);
				startActivity(intent);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True while the last item is on screen, so this fires on many scroll callbacks;
				// loadNextPage's own checks hold it to one request at a time.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadNextPage();
				}
			}
		});
		loadNextPage();
		logEvent(getLocalClassName(), null);
	}
}
