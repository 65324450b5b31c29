/*
 * Base class for paged swipe lists: subclasses supply a page URL and a parser, and the base keeps
 * the loaded items in data and tracks which page to fetch next. refreshDown fetches nextPage and
 * appends the result. refreshUp resets nextPage and clears data before fetching from the first
 * page. Each non-null parsed page advances nextPage and calls notifyDataSetChanged, and the
 * response also ends the pull-to-refresh animation when a list view was passed in.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.NetworkRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * @param <T> 泛型
 */
public abstract class BaseObsaTecListViewSwipeAdapter<T> extends BaseSwipeAdapter {
	/**
	 * Holds the next page number to load. It starts at 1 and goes up once per parsed
	 * response.
	 */
	protected int nextPage = Fields.PAGE;
	protected Context mContext;
	/**
	 * Backs getCount and getItem; subclasses read it and remove items from it directly.
	 */
	protected ArrayList<T> data;

	public BaseObsaTecListViewSwipeAdapter(Context context) {
		mContext = context;
		data = new ArrayList<T>();
	}

	protected void request() {
		refreshDown(null);
	}

	public void refreshUp(PullToRefreshListView plv) {
		nextPage = Fields.PAGE;
		// Clearing here empties the list at once; the response clears it again because nextPage is
		// still the first page.
		data.clear();
		request(plv, nextPage);
	}

	/**
	 * Empty hooks that subclasses override when they support search, area or order filters.
	 */
	public void search(String keyword) {
	}

	public void chooseArea(int regionId) {
	};
	public void myProductOrder(String productOrder) {
	}

	private void request(final PullToRefreshListView plv, int page) {
		// isPopLoading decides whether a loading message is passed; a subclass returning false
		// gets an empty message.
		NetworkRequest.requestByGet(mContext, isPopLoading() ? "正在加载" : "", getRequestUrl(page), new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				// The refresh indicator stops before parsing, so it stops even when parse returns
				// null.
				if (plv != null)
					plv.onRefreshComplete();
				List<T> list = parse(responseBody);
				if (list != null) {
					// A first-page response replaces the contents instead of appending to them, so
					// reloading after a reset adds no duplicates.
					if (nextPage == Fields.PAGE)
						data.clear();
					// nextPage changes only here, on response, so two refreshDown calls made
					// before either response arrives both request the same page.
					nextPage++;
					update(list);
				}
			}
		});
	}

	protected abstract String getRequestUrl(int page);

	protected abstract List<T> parse(String responseBody);

	protected boolean isPopLoading() {
		return true;
	}

	private void update(List<T> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Requests whatever page nextPage holds now, which is the next page after earlier loads.
	 */
	public void refreshDown(PullToRefreshListView plv) {
		request(plv, nextPage);
	}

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

	protected static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by all adapters: an image fades in only the first time its URI
		 * is shown in the process. The synchronized list guards adds made from different threads.
		 */
		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
