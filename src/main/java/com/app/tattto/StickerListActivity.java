/*
 * Builds one StickerItem per file in the stickers asset folder, shows them in a grid, and returns
 * the tapped one as an asset path for the caller to load.
 */
package com.app.tattto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.tattto.list.StickerAdapter;
import com.app.tattto.list.StickerItem;
import com.app.tattto.media.ImageUtils;
import com.bahubalitattoo.bahubali.R;

import java.util.ArrayList;

/**
 * Grid of the stickers in the "stickers" assets folder. A tap returns the sticker as an
 * "assets://" path in the "image" extra; Back leaves the result cancelled.
 */
public class StickerListActivity extends BaseActivity {

	/**
	 * Used both to list the assets and to build the returned path, so the two always match.
	 */
	private final String folder = "stickers";
	private StickerAdapter adapter;
	private GridView gridView;

	/**
	 * The title is the file name without its extension.
	 */
	private void loadStickers() {
		ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();
		for (String fileName : ImageUtils.listAssets(this, folder)) {
			// dot > 0 keeps names that start with a dot whole; "rose.png" becomes "rose", and
			// "a.b.png" becomes "a.b".
			int dot = fileName.lastIndexOf('.');
			String title = dot > 0 ? fileName.substring(0, dot) : fileName;
			stickers.add(new StickerItem(title, folder, fileName, null));
		}
		adapter.setStickers(stickers);
	}

	private void returnSticker(int position) {
		try {
			StickerItem sticker = adapter.getSticker(position);
			Intent intent = new Intent();
			intent.putExtra("image", "assets://" + sticker.folder + "/" + sticker.fileName);
			setResult(Activity.RESULT_OK, intent);
		} catch (Exception e) {
			// On failure the result is never set, so the caller gets the default RESULT_CANCELED.
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_list);
		gridView = (GridView) findViewById(R.id.grid_sticker);
		adapter = new StickerAdapter(this.getHostActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				returnSticker(position);
			}
		});
		loadStickers();
		this.logEvent(this.getLocalClassName(), null);
	}
}
