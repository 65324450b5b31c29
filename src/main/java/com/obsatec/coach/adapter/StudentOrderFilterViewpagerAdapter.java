/*
 * Shows one page of student orders per MyProductListTypes value, each page holding a
 * StudentOrderPullToRefreshListView built for that type. The map caches each page's list by
 * position, so when the pager re-instantiates a page after destroyItem, the same list and its
 * loaded data come back. The cache is never cleared. refresh and myProductSelect reach a page's
 * list through this cache and act on that list's adapter.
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
import com.obsatec.coach.widget.StudentOrderPullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class StudentOrderFilterViewpagerAdapter extends PagerAdapter
{
	public Context mContext;
	
	/**
	 * Keyed by pager position; an entry is added the first time a position is instantiated and
	 * kept after the page is destroyed.
	 */
	private Map<Integer, StudentOrderPullToRefreshListView> listViews;

	public StudentOrderFilterViewpagerAdapter(Context context)
	{
		mContext = context;

		listViews = new HashMap<Integer, StudentOrderPullToRefreshListView>();
	}

	@Override
	public int getCount()
	{
		return Types.MyProductListTypes.values().length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position)
	{
		Log.d(Fields.TAG, "产生" + position);

		Context context = container.getContext();
		View view = null;
		// A cached page is reattached through the view that the cached list's getParent() returns,
		// so its list is not inflated or loaded again.
		if (listViews.containsKey(position))
		{
			StudentOrderPullToRefreshListView studentOrderPullToRefreshListView = listViews
					.get(position);
			view = studentOrderPullToRefreshListView.getParent();
		}
		else
		{
			// The layout is inflated with attachToRoot false because addView below attaches it
			// explicitly with MATCH_PARENT size.
			view = LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout,
					container, false);
			StudentOrderPullToRefreshListView studentOrderPullToRefreshListView = new StudentOrderPullToRefreshListView(
					view, Types.MyProductListTypes.values()[position]);
			listViews.put(position, studentOrderPullToRefreshListView);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
	
	/**
	 * Does nothing for a position that has never been instantiated, since the cache has no entry
	 * for it.
	 */
	public void refresh(int position){
		StudentOrderPullToRefreshListView listView = listViews.get(position);
		if(listView != null)
		{
			listView.getAdapter().refreshUp(null);
		}
	}

	public void myProductSelect(String order,int position)
	{
		// Unlike refresh, this uses the cached list without a null check, so callers pass only a
		// position the pager has already instantiated.
		StudentOrderPullToRefreshListView listView = listViews.get(position);
		listView.getAdapter().myProductOrder(order);
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Only detaches the view; the list stays in listViews for reuse.
		container.removeView((View) object);
		Log.d(Fields.TAG, "销毁" + position);
	}
}
