/*
 * Binds a pull-to-refresh list of students to an adapter chosen by filter type and sets the list's
 * refresh labels. The constructor runs init at once, so parent must already contain
 * R.id.my_student_plv.
 */
package com.obsatec.coach.widget;

import android.view.View;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.MyStudentListViewAdapterPackage;
import com.obsatec.coach.model.Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyStudentPullToRefreshListView {

	private View parent;
	private MyStudentListViewAdapterPackage adapter;
	private PullToRefreshListView plv;
	private Types.MyStudentFilterType type;
	
	public MyStudentPullToRefreshListView(View parent, Types.MyStudentFilterType type) {
		this.type = type;
		this.parent = parent;
		init();
	}
	
	/**
	 * Returns the adapter that init stored, unlike getAdapter, which builds a new one on every
	 * call.
	 */
	public MyStudentListViewAdapterPackage getPackageAdapter() {
		return adapter;
	}
	
	public View getParent() {
		return parent;
	}
	
	/**
	 * Every listed type gets the same adapter class, told which type it serves; a type outside
	 * these cases returns null.
	 */
	public MyStudentListViewAdapterPackage getAdapter() {
		MyStudentListViewAdapterPackage adapter = null;
		switch (type) {
			case FILTER_MY_STUDENT_PACKAGE:
				adapter = new MyStudentListViewAdapterPackage(parent.getContext(), type);
				break;
			case FILTER_MY_STUDENT_TIME:
				adapter = new MyStudentListViewAdapterPackage(parent.getContext(), type);
				break;
			case FILTER_MY_STUDENT_PERSONALITY:
				adapter = new MyStudentListViewAdapterPackage(parent.getContext(), type);
				break;
			case FILTER_MY_STUDENT_ALL:
				adapter = new MyStudentListViewAdapterPackage(parent.getContext(), type);
				break;
		}
		return adapter;
	}
	
	public void init() {
		plv = (PullToRefreshListView)parent.findViewById(R.id.my_student_plv);
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = getAdapter();
		// Pulling down calls refreshUp and pulling up calls refreshDown on the stored adapter,
		// passing the list.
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
		// Sets the pull, refreshing and release labels for both ends of the list.
		Tools.initRefreshListView(parent.getContext(), plv);
	}
}
