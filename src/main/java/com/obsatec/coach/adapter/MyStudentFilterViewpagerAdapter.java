/*
 * Supplies one page per MyStudentFilterType constant, each holding a pull-to-refresh student list
 * built once and cached by position. instantiateItem reattaches a cached page's view or inflates a
 * new one. destroyItem detaches the view but keeps the cache entry, so the same wrapper serves the
 * page when it returns. orderState forwards a state label to the list adapter of a given page.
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
import com.obsatec.coach.widget.MyStudentPullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/** 我的学员列表ViewPager适配器 */
public class MyStudentFilterViewpagerAdapter extends PagerAdapter {

	private Map<Integer, MyStudentPullToRefreshListView> listViews;
	public Context mContext;
	private ObsaTecListViewBaseAdapter adapter;

	public MyStudentFilterViewpagerAdapter(Context context) {
		mContext = context;
		listViews = new HashMap<Integer, MyStudentPullToRefreshListView>();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		Log.d(Fields.TAG, "产生" + position);

		View layout;
		Context context = container.getContext();
		// Cached pages reuse the view returned by the wrapper's getParent() instead of inflating
		// again.
		if (listViews.containsKey(position)) {
			MyStudentPullToRefreshListView myStudentPullToRefreshListView = listViews.get(position);
			layout = myStudentPullToRefreshListView.getParent();
		} else {
			// 如果view为空，则创建新的对象
			Types.MyStudentFilterType myStudentFilterType = Types.MyStudentFilterType.values()[position];
			// Position indexes the enum directly, which stays in range because getCount equals the
			// number of constants.
			layout = LayoutInflater.from(context).inflate(R.layout.my_student_list_layout, container, false);
			// 将对象放入容器
			MyStudentPullToRefreshListView myStudentPullToRefreshListView = new MyStudentPullToRefreshListView(layout, myStudentFilterType);
			listViews.put(position, myStudentPullToRefreshListView);
		}

		container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return layout;
	}
	
	public void orderState(String state, int position){
		// The page must have been instantiated first; otherwise get returns null and the next line
		// throws.
		MyStudentPullToRefreshListView pullToRefreshListView = listViews.get(position);
		pullToRefreshListView.getPackageAdapter().orderState(state);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		Log.d(Fields.TAG, "销毁" + position);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's view itself, so identity is the match test.
		return view == object;
	}

	@Override
	public int getCount() {
		return Types.MyStudentFilterType.values().length;
	}

}
