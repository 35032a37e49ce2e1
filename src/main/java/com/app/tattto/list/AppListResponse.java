/*
 * Gson model of the app-list reply: an app_list object holding a more_app_list array whose entries
 * carry an app name, a package name and a logo string.
 */
package com.app.tattto.list;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppListResponse {

	@SerializedName("app_list")
	public AppListPage appList;

	public class AppListPage {

		@SerializedName("more_app_list")
		public ArrayList<AppEntry> moreAppList;
	}

	public class AppEntry {
		@SerializedName("app_name")
		public String appName;

		@SerializedName("package_name")
		public String packageName;

		@SerializedName("logo")
		public String logo;
	}
}
