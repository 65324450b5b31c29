/*
 * Supplies ViewPager pages, each holding one GrabListPullToRefreshListView built for the filter
 * Types.GrabListFilterType.values()[position]. Pages are cached by position in listViews: the
 * first visit inflates my_student_list_layout and builds the list, and later visits add the cached
 * view back, so a list's loaded state survives being swiped away. The page count is taken from the
 * number of Types.MyStudentFilterType values.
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
import com.obsatec.coach.widget.GrabListPullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class GrabListFilterViewPagerAdapter extends PagerAdapter {

    private ObsaTecListViewBaseAdapter adapter;
    public Context mContext;
    private Map<Integer, GrabListPullToRefreshListView> listViews;

    public GrabListFilterViewPagerAdapter(Context mContext) {
        this.mContext = mContext;
        listViews = new HashMap<Integer, GrabListPullToRefreshListView>();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Log.d(Fields.TAG, "产生" + position);
        Context context = container.getContext();
        View view = null;
        GrabListPullToRefreshListView grabListPullToRefreshListView;
        // Reuses the cached list's view; destroyItem only detaches it from the container, so it
        // can be added again here.
        if (listViews.containsKey(position)) {
            grabListPullToRefreshListView = listViews.get(position);
            view = grabListPullToRefreshListView.getParent();
        } else {
            // attachToRoot is false because the view is added to the container explicitly below,
            // with full-size layout params.
            view = LayoutInflater.from(context).inflate(R.layout.my_student_list_layout, container, false);

            grabListPullToRefreshListView = new GrabListPullToRefreshListView(view,
                    Types.GrabListFilterType.values()[position]);
            listViews.put(position, grabListPullToRefreshListView);
        }

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        Log.d(Fields.TAG, "销毁" + position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is returned as the key object, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return Types.MyStudentFilterType.values().length;
    }
}
