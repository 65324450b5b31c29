/*
 * Shows the coach's own products in a pull-to-refresh list and lets the header's right button open
 * the publish screen only for a coach whose vip is current. Loading is handed to
 * MyProductListViewAdapter: pulling down and every onResume call refreshUp, and pulling up calls
 * refreshDown. A right-button tap runs judgeVip, which fetches coach details for Fields.TEACHERID
 * and parses them into list. The response callback then calls verification, which opens
 * PublishProductActivity or shows a toast.
 */
package com.obsatec.coach.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.MyProductListViewAdapter;
import com.obsatec.coach.model.CoachNew;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.widget.Tools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyProductListActivity extends HeaderActivity{
	private PullToRefreshListView pullToRefreshListView;
	private MyProductListViewAdapter adapter;
	/**
	 * Parsed coach details, set only in judgeVip's response callback and read by verification, so
	 * it stays null until the first right-button request has returned.
	 */
	private CoachNew list ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_my_product);
		initViews();
	} 
	@Override
	protected void onResume() {
		super.onResume();
		// adapter is created in onCreate before onResume runs, so this is never null here;
		// reloading on each resume refreshes the list whenever the user comes back from another
		// screen.
		adapter.refreshUp(pullToRefreshListView);
	}
	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.BOTH, "我的产品");
	}
	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv);
		adapter = new MyProductListViewAdapter(this);
		// BOTH enables the pull-down and pull-up gestures, which the listener below maps to
		// refreshUp and refreshDown.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.refreshUp(pullToRefreshListView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.refreshDown(pullToRefreshListView);
			}
		});
		pullToRefreshListView.setAdapter(adapter);
		Tools.initRefreshListView(this, pullToRefreshListView);
	}
	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		// left and right are header fields; the right button gets the publish icon, and its tap
		// reaches onRightClick.
		left = (ImageButton) findViewById(R.id.back);
		left.setImageResource(R.drawable.arrow_back);
		right = (ImageButton) findViewById(R.id.right);
		right.setImageResource(R.drawable.publish_product);
	}
	/**
	 * 判断用户是否为vip
	 */
	private void judgeVip(){
		// The request runs asynchronously, and verification is called only from the callback after
		// list is filled, because verification reads list's fields.
		NetworkRequest.requestByGet(this, "正在加载...", Interfaces.coachDetails(Fields.TEACHERID), new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				list = gson.fromJson(response, CoachNew.class);
				verification();
			}
		});
	}
	/**
	 * 验证vip时效性	判断是否是vip
	 */
	private void verification(){
		// vip must be neither "0" nor empty; TextUtils.isEmpty treats null as empty, so "2" goes
		// on to the expiry check while "0", "" or null give the not-vip toast.
		if (!TextUtils.equals("0",list.vip) && !TextUtils.isEmpty(list.vip)) {
				Log.i("yyy", (int)com.obsatec.coach.network.Tools.getMillionSeconds(list.vipTimeLimitString)+"----"+(int)com.obsatec.coach.network.Tools.getMillionSeconds(com.obsatec.coach.network.Tools.getStringDateLong()));
				// Publishing opens only when the expiry value is strictly greater than the value
				// for the date string; equal values take the expired-toast branch.
				if (com.obsatec.coach.network.Tools.getMillionSeconds(list.vipTimeLimitString) > com.obsatec.coach.network.Tools.getMillionSeconds(com.obsatec.coach.network.Tools.getStringDateLong())) {
					Intent intent = new Intent(this,PublishProductActivity.class);
					startActivity(intent);
				}else{
					Log.i("yyy", (int)com.obsatec.coach.network.Tools.getMillionSeconds(list.vipTimeLimitString)+"----"+(int)com.obsatec.coach.network.Tools.getMillionSeconds(com.obsatec.coach.network.Tools.getStringDateLong()));
					Toast.makeText(this, "您的vip时限到了，请充值！！！", 0).show();
				}
		}else{
			Toast.makeText(this, "您还不是vip教练，不能发布产品！！！", 0).show();
		}
	}
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		judgeVip();
	}
}
