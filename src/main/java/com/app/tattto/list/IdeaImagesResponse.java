/*
 * Gson model of an idea-image page: total count and offset kept as strings, and a list of photos
 * holding only a URL.
 */
package com.app.tattto.list;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IdeaImagesResponse {

	@SerializedName("total_count")
	public String totalCount;

	@SerializedName("offset")
	public String offset;

	@SerializedName("img_list")
	public ArrayList<IdeaPhoto> imgList;

	public class IdeaPhoto {

		@SerializedName("photo")
		public String photoUrl;
	}
}
