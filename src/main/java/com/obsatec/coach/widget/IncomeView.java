/*
 * Shows a coach's income either as one summary panel or as a pull-to-refresh list, and the filter
 * type given to the constructor picks which. For the all-income type it requests summary figures
 * over the network and writes them into ten text views. For every other type it binds a list
 * adapter and receives totals back through onCallback. The two modes use different fields: the
 * summary views stay null in list mode, and the list, adapter and total views stay null in summary
 * mode.
 */
package com.obsatec.coach.widget;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.ObsaTecListViewBaseAdapter;
import com.obsatec.coach.adapter.MyIncomeListViewAdapter;
import com.obsatec.coach.interfaces.OnOrderNumberCallback;
import com.obsatec.coach.model.CoachOrderDetails;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Types;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class IncomeView implements OnOrderNumberCallback{
	private View parent;
	private TextView total;
	private TextView count_total;
	/**
	 * Fixed once in the constructor; FILTER_MY_INCOME_ALL selects the summary panel and every
	 * other value selects the list.
	 */
	private Types.MyIncomeFilterType type;
	private PullToRefreshListView plv;
	private ObsaTecListViewBaseAdapter adapter;
	private TextView tv_my_income_all_incomeCount;
	private TextView tv_my_income_all_orderCount;
	private TextView tv_my_income_all_productOneSum;
	private TextView tv_my_income_all_productOneCount;
	private TextView tv_my_income_all_productTwoSum;
	private TextView tv_my_income_all_productTwoCount;
	private TextView tv_my_income_all_productThreeSum;
	private TextView tv_my_income_all_productThreeCount;
	private TextView tv_my_income_all_productFourSum;
	private TextView tv_my_income_all_productFourCount;
	/**
	 * Both start empty, and the constructor sends them as the date range of the first summary
	 * request.
	 */
	private String beginTime = "";
	private String endTime = "";
	
	public IncomeView(View parent, Types.MyIncomeFilterType type) {
		this.parent = parent;
		this.type = type;
		if (type == Types.MyIncomeFilterType.FILTER_MY_INCOME_ALL) {
			// The response handler writes into the text views that initAll looks up, so those
			// lookups must be done by the time the response is handled.
			getMyIncomeAllData(beginTime, endTime);
			initAll();
		} else {
			init();			
		}
	}
	
	public View getParent() {
		return parent;
	}
	
	/**
	 * Each listed type builds the same adapter, passing the type and this object as its callback,
	 * so totals the adapter reports reach onCallback. FILTER_MY_INCOME_ALL has no case, so adapter
	 * stays null for it.
	 */
	public void initAdapter() {
		switch (type) {
			case FILTER_MY_INCOME_PACKAGE:
				adapter = new MyIncomeListViewAdapter(parent.getContext(), type, this);
				break;
			case FILTER_MY_INCOME_TIME:
				adapter = new MyIncomeListViewAdapter(parent.getContext(), type, this);
				break;
			case FILTER_MY_INCOME_PERSONALITY:
				adapter = new MyIncomeListViewAdapter(parent.getContext(), type, this);
				break;
			case FILTER_MY_INCOME_BID:
				adapter = new MyIncomeListViewAdapter(parent.getContext(), type, this);
				break;
		}
	}
	
	public ObsaTecListViewBaseAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Fetches summary figures for the given range, parses the body with Gson into
	 * CoachOrderDetails and shows each figure; the + "" turns each value into a String, so setText
	 * takes it as text and never as a resource id.
	 */
	public void getMyIncomeAllData(String beginTime, String endTime) {
		NetworkRequest.requestByGet(getParent().getContext(), "", 
				Interfaces.myIncomeData(Fields.TEACHERID, Fields.PAGE, Fields.ROWS, "5", beginTime, endTime),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						Gson gson = new Gson();
						CoachOrderDetails coachOrderDetails = gson.fromJson(responseBody, CoachOrderDetails.class);
						tv_my_income_all_incomeCount.setText(coachOrderDetails.incomeCount + "");
						tv_my_income_all_orderCount.setText(coachOrderDetails.orderCount + "");
						tv_my_income_all_productOneSum.setText(coachOrderDetails.productOneSum + "");
						tv_my_income_all_productOneCount.setText(coachOrderDetails.productOneCount + "");
						tv_my_income_all_productTwoSum.setText(coachOrderDetails.productTwoSum + "");
						tv_my_income_all_productTwoCount.setText(coachOrderDetails.productTwoCount + "");
						tv_my_income_all_productThreeSum.setText(coachOrderDetails.productThreeSum + "");
						tv_my_income_all_productThreeCount.setText(coachOrderDetails.productThreeCount + "");
						tv_my_income_all_productFourSum.setText(coachOrderDetails.productFourSum + "");
						tv_my_income_all_productFourCount.setText(coachOrderDetails.productFourCount + "");
					}
			
		});
	}
	
	/**
	 * Sets up list mode. initAdapter has to run before setAdapter so that the list receives the
	 * adapter just built, and the listeners below read the same field.
	 */
	public void init() {
		plv = (PullToRefreshListView)parent.findViewById(R.id.list);
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		initAdapter();
		// Pulling down calls the adapter's refreshUp and pulling up calls its refreshDown, and
		// both get the list so the adapter can act on it.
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
		total = (TextView)parent.findViewById(R.id.total);
		count_total = (TextView)parent.findViewById(R.id.count_total);
	}
	
	public void initAll() {
		tv_my_income_all_incomeCount = (TextView)parent.findViewById(R.id.tv_my_income_all_incomeCount);
		tv_my_income_all_orderCount = (TextView)parent.findViewById(R.id.tv_my_income_all_orderCount);
		tv_my_income_all_productOneSum = (TextView)parent.findViewById(R.id.tv_my_income_all_productOneSum);
		tv_my_income_all_productOneCount = (TextView)parent.findViewById(R.id.tv_my_income_all_productOneCount);
		tv_my_income_all_productTwoSum = (TextView)parent.findViewById(R.id.tv_my_income_all_productTwoSum);
		tv_my_income_all_productTwoCount = (TextView)parent.findViewById(R.id.tv_my_income_all_productTwoCount);
		tv_my_income_all_productThreeSum = (TextView)parent.findViewById(R.id.tv_my_income_all_productThreeSum);
		tv_my_income_all_productThreeCount = (TextView)parent.findViewById(R.id.tv_my_income_all_productThreeCount);
		tv_my_income_all_productFourSum = (TextView)parent.findViewById(R.id.tv_my_income_all_productFourSum);
		tv_my_income_all_productFourCount = (TextView)parent.findViewById(R.id.tv_my_income_all_productFourCount);
	}

	/**
	 * Called by the adapter that was given this object; shows the reported money and count in the
	 * two total views, which only init assigns.
	 */
	@Override
	public void onCallback(int money, int count) {
		total.setText("" + money);
		count_total.setText("" + count);
	}

	/**
	 * Looks the list up again from parent on each call, so it works in either mode as long as
	 * parent's layout contains R.id.list.
	 */
	public PullToRefreshListView getPullToRefreshListView(){
		plv = (PullToRefreshListView)parent.findViewById(R.id.list);
		return plv;
	}
}
