/*
 * Pager adapter that builds one BidRecordPullToRefreshListView per page, passing each the
 * BidRecordFilterType at the same index, and caches these wrappers by position. When a page is
 * instantiated again after being destroyed, the cached wrapper's view is re-added instead of a new
 * layout being inflated. The page count comes from MyStudentFilterType.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Types;
import com.obsatec.coach.widget.BidRecordPullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class BidRecordListFilterViewPagerAdapter extends PagerAdapter {
	public Context mContext;
	private Map<Integer, BidRecordPullToRefreshListView> listViews;

	private ObsaTecListViewBaseAdapter adapter;

	public BidRecordListFilterViewPagerAdapter(Context context) {
		mContext = context;
		listViews = new HashMap<Integer, BidRecordPullToRefreshListView>();
	}

	@Override
	public int getCount() {
		return Types.MyStudentFilterType.values().length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view==object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached here; its wrapper stays in listViews for reuse.
		container.removeView((View) object);
		Log.d(Fields.TAG, "销毁" + position);
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		Log.d(Fields.TAG, "产生" + position);
		Context context = container.getContext();
		View view;
		// Cached positions re-add their earlier view, so list contents survive being paged out.
		if(listViews.containsKey(position)){
			BidRecordPullToRefreshListView bidRecordPullToRefreshListView = listViews.get(position);
			view = bidRecordPullToRefreshListView.getParent();
		}
		else{
			view = LayoutInflater.from(context).inflate(R.layout.my_student_list_layout, container, false);
			// position indexes BidRecordFilterType.values(), so it has to be lower than that
			// enum's length.
			BidRecordPullToRefreshListView bidRecordPullToRefreshListView = new BidRecordPullToRefreshListView(view,Types.BidRecordFilterType.values()[position]);
			listViews.put(position, bidRecordPullToRefreshListView);
		}
		container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

}
