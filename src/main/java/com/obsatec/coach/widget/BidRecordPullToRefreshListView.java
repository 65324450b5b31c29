/*
 * Binds the pull-to-refresh list inside parent to a BidRecordListViewAdapter built for one
 * bid-record filter type. The constructor stores type and parent before calling init, which needs
 * both to find the list and pick the adapter. Pulling down calls the adapter's refreshUp and
 * pulling up its refreshDown, each given the list so the adapter can drive it.
 */
package com.obsatec.coach.widget;

import android.view.View;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.BidRecordListViewAdapter;
import com.obsatec.coach.adapter.ObsaTecListViewBaseAdapter;
import com.obsatec.coach.model.Bid;
import com.obsatec.coach.model.Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BidRecordPullToRefreshListView{
	private View parent;
	private Types.BidRecordFilterType type;
	private PullToRefreshListView plv;
	private ObsaTecListViewBaseAdapter adapter;
	
	public BidRecordPullToRefreshListView(View parent,
			Types.BidRecordFilterType type){
		this.type=type;
		this.parent=parent;
		init();
	}
	
	public View getParent(){
		return parent;
	}
	
	public ObsaTecListViewBaseAdapter getAdapter(){
		ObsaTecListViewBaseAdapter<Bid> adapter=null;
		// Each listed filter builds the same adapter class, passing type on; a value outside these
		// cases leaves adapter null.
		switch(type){
		case FILTER_BID_RECORD_SELECTED://已选中
			adapter=new BidRecordListViewAdapter(parent.getContext(),type);
			break;
		case FILTER_BID_RECORD_NO_SELECT://未选中
			adapter=new BidRecordListViewAdapter(parent.getContext(),type);
			break;
		case FILTER_BID_RECORD_SELECTING://选择中
			adapter=new BidRecordListViewAdapter(parent.getContext(),type);
			break;
		case FILTER_BID_RECORD_ALL://全部
			adapter=new BidRecordListViewAdapter(parent.getContext(),type);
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
	}
}
