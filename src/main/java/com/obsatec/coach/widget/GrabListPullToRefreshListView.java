/*
 * Binds the pull-to-refresh list inside parent to a GrabListViewAdapter built for one grab-list
 * filter type. The constructor stores type and parent before calling init, which needs both to
 * find the list and choose the adapter. Pulling down calls the adapter's refreshUp and pulling up
 * its refreshDown, each given the list, and Tools.initRefreshListView then runs on the list once
 * the adapter is attached.
 */
package com.obsatec.coach.widget;

import android.view.View;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.ObsaTecListViewBaseAdapter;
import com.obsatec.coach.adapter.GrabListViewAdapter;
import com.obsatec.coach.model.Product;
import com.obsatec.coach.model.Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GrabListPullToRefreshListView{
	private View parent;
	private Types.GrabListFilterType type;
	private PullToRefreshListView plv;
	private ObsaTecListViewBaseAdapter adapter;
	
	public GrabListPullToRefreshListView(View parent,
			Types.GrabListFilterType type){
		this.type=type;
		this.parent=parent;
		init();
	}
	
	public View getParent(){
		return parent;
	}
	
	public ObsaTecListViewBaseAdapter getAdapter(){
		ObsaTecListViewBaseAdapter<Product> adapter=null;
		// Each listed filter builds the same adapter class, passing type on; a value outside these
		// cases leaves adapter null.
		switch(type){
		case FILTER_GRAB_LIST_LEARN_DRIVE://学车
			adapter=new GrabListViewAdapter(parent.getContext(),type);
			break;
		case FILTER_GRAB_LIST_SPARRING://陪练
			adapter=new GrabListViewAdapter(parent.getContext(),type);
			break;
		case FILTER_GRAB_LIST_SIMULATION_TEST://模拟考试
			adapter=new GrabListViewAdapter(parent.getContext(),type);
			break;
		case FILTER_GRAB_LIST_CUSTOM://自定义服务
			adapter=new GrabListViewAdapter(parent.getContext(),type);
			break;
		default:
			break;
		}
		return adapter;
	}
	
	public void init(){
		plv=(PullToRefreshListView) parent.findViewById(R.id.my_student_plv);
		// BOTH enables pull-down and pull-up, the two gestures handled by the listener below.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		
		adapter=getAdapter();
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// Reads the adapter field at pull time, so it must be set before the first
				// gesture.
				adapter.refreshUp(plv);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				adapter.refreshDown(plv);
			}
		});
		plv.setAdapter(adapter);
		// Runs after setAdapter, so the list already has its adapter and listener when Tools sets
		// it up.
		Tools.initRefreshListView(getParent().getContext(), plv);
	}
}
