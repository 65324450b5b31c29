/*
 * Base adapter for paged lists loaded over HTTP: subclasses give the URL for a page and parse a
 * response body into items, and this class fetches, stores and counts the rows. refreshDown and
 * request() fetch the page held in nextPage and append it, while refreshUp goes back to the first
 * page. Each reply completes the pull-to-refresh view if one was given, then moves nextPage past
 * the page just loaded.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.NetworkRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

abstract public class ObsaTecListViewBaseAdapter<T> extends BaseAdapter {

	/**
	 * Rows shown by the list; getCount and getItem read it, and only request replies change it.
	 */
	protected ArrayList<T> data;

	/**
	 * The next page number to request, starting at 1.
	 */
	protected int nextPage = Fields.PAGE;
	protected Context mContext;

	public ObsaTecListViewBaseAdapter(Context mContext) {
		this.mContext = mContext;
		data = new ArrayList<T>();
	}

	public void request() {
		refreshDown(null);
	}

	public void dateSearch(String startTime, String endTime) {

	}

	public void orderState(String state) {

	}

	public void myProductOrder(String state) {

	}

	/**
	 * Used for pull-down refresh and after searches or claims; the reply for the first page clears
	 * the old rows.
	 */
	public void refreshUp(final PullToRefreshListView plv) {
		nextPage = Fields.PAGE;
		request(plv, nextPage);
	}

	/**
	 * Example: after the first page loads, nextPage is the page after it; refreshDown fetches that
	 * page and appends it, and a later refreshUp fetches the first page again, clearing the rows
	 * and setting nextPage back to the second page. A null parse result leaves both the rows and
	 * nextPage unchanged.
	 */
	private void request(final PullToRefreshListView plv, final int page) {
		NetworkRequest.requestByGet(mContext, isPopLoading() ? "正在加载" : "", getRequestUrl(page),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						if (plv != null) {
							plv.onRefreshComplete();
						}
						List<T> list = parse(responseBody);
						if (list != null) {
							// Checks the page requested, not the counter: every page-1 reply
							// replaces the rows, and the counter moves to the page after it.
							if (page == Fields.PAGE) {
								data.clear();
							}
							nextPage = page + 1;
							update(list);
						}
					}
				});
	}

	/**
	 * A subclass returning false sends an empty message instead of "正在加载".
	 */
	protected boolean isPopLoading() {
		return true;
	}

	private void update(List<T> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	public void refreshDown(PullToRefreshListView plv) {
		request(plv, nextPage);
	}

	protected abstract String getRequestUrl(int page);

	protected abstract List<T> parse(String responseBody);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	protected static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance, on any thread, shares one record of
		 * URIs already shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Only the first successful load of a URI fades in over 500 ms; later loads of
					// the same URI show without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
