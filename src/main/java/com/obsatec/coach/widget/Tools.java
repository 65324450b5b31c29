/*
 * Static helpers shared by the list widgets: one sets the refresh labels of a pull-to-refresh
 * list, the other loads an image.
 */
package com.obsatec.coach.widget;

import android.content.Context;

import com.obsatec.coach.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class Tools {
	
	/**
	 * The first three calls set the pull, refreshing and release labels at the start of the list,
	 * shown when pulling down; the last three set those at the end, shown when pulling up.
	 */
	public static void initRefreshListView(Context context, PullToRefreshListView listView) {
		listView.getLoadingLayoutProxy(true, false).setPullLabel(context.getString(R.string.xlistview_header_hint_normal));
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(context.getString(R.string.release_loading));
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel(context.getString(R.string.xlistview_header_hint_ready));
		listView.getLoadingLayoutProxy(false, true).setPullLabel(context.getString(R.string.release_load));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(context.getString(R.string.release_down_loading));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(context.getString(R.string.xlistview_header_down_hint_ready));
	}
	
	/**
	 * Caches the image for url in memory and on disk, honours EXIF orientation, and uses the app
	 * icon while loading, for an empty url and on failure. No view is passed, so the result
	 * reaches the caller only through the listener, and the ImageLoader singleton must be
	 * initialised before this is called.
	 */
	public static void loadImage(String url, final ImageLoadingListener animateFirstListener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.obsatec_icon)
				.showImageForEmptyUri(R.drawable.obsatec_icon)
				.showImageOnFail(R.drawable.obsatec_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).build();
		ImageLoader.getInstance().loadImage(url, options, animateFirstListener);
	}
}
