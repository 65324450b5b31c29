/*
 * Binds the student-order pull-to-refresh list to a StudentOrderAdapter for the given product list
 * type and sets the list's refresh labels. The constructor calls init right away, so parent must
 * already contain R.id.driving_school_plv, and getAdapter returns the adapter that init stored.
 */
package com.obsatec.coach.widget;

import android.view.View;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.ObsaTecListViewBaseAdapter;
import com.obsatec.coach.adapter.StudentOrderAdapter;
import com.obsatec.coach.model.Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StudentOrderPullToRefreshListView {
	
	private View parent;
	private ObsaTecListViewBaseAdapter adapter;
	private PullToRefreshListView plv;
	private Types.MyProductListTypes type;
	
	public StudentOrderPullToRefreshListView(View parent, Types.MyProductListTypes type) {
		this.type = type;
		this.parent = parent;
		init();
	}
	
	public View getParent() {
		return parent;
	}
	
	public ObsaTecListViewBaseAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Each of the four listed types builds the same adapter class with the type; any other value
	 * leaves adapter null.
	 */
	public void initAdapter() {
		switch (type) {
			case MY_PRODUCT_LIST_PACKAGE:
				adapter = new StudentOrderAdapter(parent.getContext(), type);
				break;
			case MY_PRODUCT_LIST_TIME:
				adapter = new StudentOrderAdapter(parent.getContext(), type);
				break;
			case MY_PRODUCT_LIST_PERSONALITY:
				adapter = new StudentOrderAdapter(parent.getContext(), type);
				break;
			case MY_PRODUCT_LIST_ALL:
				adapter = new StudentOrderAdapter(parent.getContext(), type);
				break;
		}
	}
	
	public void init() {
		plv = (PullToRefreshListView)parent.findViewById(R.id.driving_school_plv);
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		initAdapter();
		// Pulling down asks the adapter for refreshUp and pulling up asks for refreshDown, passing
		// the list so the adapter can act on it.
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.refreshUp(plv);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.refreshDown(plv);
			}
			
		});
		plv.setAdapter(adapter);
		Tools.initRefreshListView(getParent().getContext(), plv);
	}
}
