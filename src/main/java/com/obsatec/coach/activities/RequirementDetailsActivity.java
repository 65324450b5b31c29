/*
 * Shows one student requirement handed in through intent extras and lets the coach either bid on
 * it or hide it. onCreate copies the extras into fields, initViews fills the labels and picks an
 * icon, and initEvents registers the activity as click listener for both buttons; performClick
 * then handles those ids and the yes/no buttons of every confirmation dialog. A bid goes through
 * the price dialog, a yes/no confirmation and a GET request; hiding goes through a yes/no dialog
 * and a delete request. After either request succeeds, a result dialog appears, and a background
 * thread waits one second before posting to a Handler that dismisses it and finishes the activity.
 */
package com.obsatec.coach.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.activities.dialog.GrabDialog;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.Tools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class RequirementDetailsActivity extends HeaderActivity{
	private Intent intent;
	private Bundle bundle;
	//自定义dialog
	private GrabDialog dialog_add_extra;
	//基本信息dialog
	private Dialog dialog_bid_confirm;
	//不再显示dialog
	private Dialog dialog_no_longer_show;
	//筛选成功dialog
	private Dialog dialog_filter;
	//抢单成功dialog
	private Dialog dialog_bid_success;
	
	private TextView tv_requirement_details_car_type;
	private TextView tv_requirement_details_studentName;
	private TextView tv_requirement_details_releaseTime;
	private TextView tv_requirement_details_productName;
	private TextView tv_requirement_details_productIntroduce;
	private TextView tv_requirement_details_productPrice;
	/**
	 * tv_sex_grab_list shows the studentSex extra and tv_grab_list_details shows the studentAge
	 * extra.
	 */
	private TextView tv_sex_grab_list,tv_grab_list_details;
	
	private ImageView iv_requirement_details_launch_bid;
	private ImageView iv_bid_sure_yes,iv_bid_sure_no;
	private ImageView iv_requirement_details_no_longer_show; 
	private ImageView iv_no_longer_show_yes,iv_no_longer_show_no;
	private ImageView iv_requirement_details_productType;
	private ImageView iv_student_requirement_details_image;
	/**不能抢的逻辑*/
	private String isBidding;
	
	private EditText grab_list_item_content,grab_list_item_price;
	private TextView tv_grab_list_cancel,tv_grab_list_sure;
	
	/**
	 * bidContent and bidPrice are written only by a confirmed price dialog and read only by
	 * addBid, so addBid must not run before a confirm has stored them.
	 */
	private String bidContent;
	private Double bidPrice;
	/**需求id*/
	private int productId;
	/**需求类型*/
	private String productType;
	/**学员头像url*/
	private String studentUrl;
	/**教练车类型*/
	private String teachCarType;
	/**发布类型*/
	private String studentReleaseType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requirement_details_layout);
		
		intent = getIntent();
		bundle = intent.getExtras();
		// Every key read here and in initViews comes from the launching intent's extras; getInt
		// yields 0 if productId is absent.
		productId = bundle.getInt("productId");
		productType = bundle.getString("productType");
		studentUrl = bundle.getString("studentUrl");
		teachCarType = bundle.getString("teachCarType");
		// The isBidding extra gates the bid button: only "0" opens the price dialog, and
		// performClick sets it to "1" once a bid is confirmed.
		studentReleaseType = bundle.getString("studentReleaseType");
		//是不是只能抢单一次
		isBidding = bundle.getString("isBidding");
		
		//初始化
		initViews();
		// initEvents must follow initViews, because the two buttons it wires are looked up there.
		initEvents();
	}
	
	/**
	 * @Description 加价弹窗
	 */
	private void addExtraMessageDialog() {
		// The dialog and its listener are built once and reused. Each confirm overwrites bidContent
		// and bidPrice.
		if (dialog_add_extra == null) {
			dialog_add_extra = new GrabDialog(RequirementDetailsActivity.this, R.style.callDialog);
			
			dialog_add_extra.setConfirmClickListener(new GrabDialog.OnConfirmOrderListener() {
				@Override
				public void onConfirmOrder(String content, double price) {
					// Price is checked before content, so when both are missing only the price
					// toast appears; a price of exactly 0 counts as missing.
					if (price== 0) {
						Toast.makeText(RequirementDetailsActivity.this, "请输入价格", Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.isEmpty(content)) {
							Toast.makeText(RequirementDetailsActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
						}else {
							// Both values are stored only after both checks pass, and the
							// confirmation dialog then decides whether addBid sends them.
							bidContent = content;
							bidPrice = price;
							//确认
							launchBidDialog();
						}
					}
			   }
		   });
	    }
		dialog_add_extra.show();
	 }

	
	/**初始化组件
	 */
	private void initViews() {
		tv_requirement_details_car_type = (TextView) findViewById(R.id.tv_requirement_details_car_type);
		tv_requirement_details_car_type.setText(teachCarType);
		
		tv_requirement_details_studentName = (TextView) findViewById(R.id.tv_requirement_details_studentName);
		tv_requirement_details_studentName.setText((bundle.getString("studentName")));
		
		tv_requirement_details_releaseTime = (TextView) findViewById(R.id.tv_requirement_details_releaseTime);
		tv_requirement_details_releaseTime.setText((bundle.getString("releaseTime")));
		
		tv_requirement_details_productName = (TextView) findViewById(R.id.tv_requirement_details_productName);
		tv_requirement_details_productName.setText((bundle.getString("productName")));
		
		tv_requirement_details_productIntroduce = (TextView) findViewById(R.id.tv_requirement_details_productIntroduce);
		tv_requirement_details_productIntroduce.setText((bundle.getString("productIntroduce")));
		
		tv_requirement_details_productPrice = (TextView) findViewById(R.id.tv_requirement_details_productPrice);
		// getDouble yields 0.0 if the key is absent; concatenation turns a price such as 120 into
		// the text "120.0".
		tv_requirement_details_productPrice.setText((bundle.getDouble("productPrice"))+"");
		
		tv_sex_grab_list = (TextView) findViewById(R.id.tv_sex_grab_list);
		tv_sex_grab_list.setText((bundle.getString("studentSex")));
		
		tv_grab_list_details = (TextView) findViewById(R.id.tv_grab_list_details);
		// The age is an int, so 18 is shown as "18".
		tv_grab_list_details.setText((bundle.getInt("studentAge"))+"");
		
		iv_requirement_details_productType = (ImageView) findViewById(R.id.iv_requirement_details_productType);
		// Release type "2" uses the requirement icons for product types "5", "6" and "7" and the
		// generic one otherwise; type "1" uses the personality icons for "1", "6" and "7". For
		// example release "1" with product "6" gives sparring_personality, while an empty product
		// type or any other release type leaves the layout's own image.
		if (studentReleaseType.equals("2")) {
			if (productType.equals("5")) {
				iv_requirement_details_productType.setImageResource(R.drawable.learn_drive_requirement);
			}else if ((productType.equals("6"))) {
				iv_requirement_details_productType.setImageResource(R.drawable.sparring_requirement);
			}else if ((productType.equals("7"))) {
				iv_requirement_details_productType.setImageResource(R.drawable.simulation_test_requirement);
			}else {
				iv_requirement_details_productType.setImageResource(R.drawable.other_requirement);
			}
		}else if(studentReleaseType.equals("1")){
			if (!TextUtils.isEmpty(productType)) {
				if (productType.equals("1")) {
					iv_requirement_details_productType.setImageResource(R.drawable.learn_drive_personality);
				}else if (productType.equals("6")){
					iv_requirement_details_productType.setImageResource(R.drawable.sparring_personality);
				}else if (productType.equals("7")){
					iv_requirement_details_productType.setImageResource(R.drawable.simulaation_test_personality);
				}else{
					iv_requirement_details_productType.setImageResource(R.drawable.other_personality);
				}
			}
		}
		
		iv_requirement_details_launch_bid = (ImageView) findViewById(R.id.iv_requirement_details_launch_bid);
		iv_requirement_details_no_longer_show = (ImageView) findViewById(R.id.iv_requirement_details_no_longer_show);
		iv_student_requirement_details_image = (ImageView) findViewById(R.id.iv_student_requirement_details_image);
		// The student avatar is loaded from studentUrl, with the anonymous drawable passed
		// alongside it.
		Tools.loadImageResourceNew(studentUrl,iv_student_requirement_details_image, new SimpleImageLoadingListener(), R.drawable.anonymous);
	}
	
	/**初始化标题
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The title is applied in onStart, so it is set again every time the screen becomes
		// visible.
		initHeaderStyle(HeaderStyle.LEFT, "需求详情");
	}
	
	/**初始化事件
	 */
	private void initEvents() {
		// performClick handles the ids registered here.
		iv_requirement_details_launch_bid.setOnClickListener(this);
		iv_requirement_details_no_longer_show.setOnClickListener(this);
	}
	/**
	 * 初始化header
	 */
	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		left = (ImageButton) findViewById(R.id.back);
		left.setImageResource(R.drawable.arrow_back);
	}
	
	/**弹出基本信息dialog
	 */
	private void launchBidDialog() {
		// A new confirmation dialog is built on every call and replaces the field, so performClick
		// always dismisses the latest one.
		dialog_bid_confirm = new AlertDialog.Builder(this).create();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bid_is_sure, null);
		//是
		iv_bid_sure_yes = (ImageView) layout.findViewById(R.id.iv_bid_sure_yes);
		iv_bid_sure_yes.setOnClickListener(this);
		//否
		iv_bid_sure_no = (ImageView) layout.findViewById(R.id.iv_bid_sure_no);
		iv_bid_sure_no.setOnClickListener(this);
		
		dialog_bid_confirm.show();
		// The view is set after show(), because an AlertDialog installs its own layout when it is
		// first shown and would replace a view set earlier.
		dialog_bid_confirm.getWindow().setContentView(layout);
	}
	
	/**下单
	 */
	private void addBid() {
		// Sends the requirement id, Fields.TEACHERID, and the stored content and price; the
		// success dialog and the delayed close follow only from onResponse.
		NetworkRequest.requestByGet(this, "", Interfaces.addBid(productId, Fields.TEACHERID, bidContent, bidPrice), new NetworkRequest.OnNetworkResponseHandler() {
				@Override
				public void onResponse(String responseBody) {
					dialog_bid_success = new AlertDialog.Builder(RequirementDetailsActivity.this).create();
					LinearLayout layout = (LinearLayout) LayoutInflater.from(RequirementDetailsActivity.this).inflate(R.layout.bid_success, null);
					dialog_bid_success.show();
					dialog_bid_success.getWindow().setContentView(layout);
					// The success dialog stays for about one second, after which delayHandler
					// dismisses it and finishes the activity.
					delayHandler();
				}
			});
	}
	
	/**弹出不再显示基本信息dialog
	 */
	private void noLongerShow(){
		dialog_no_longer_show = new AlertDialog.Builder(this).create();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.is_no_longer_show, null);
		//是
		iv_no_longer_show_yes = (ImageView) layout.findViewById(R.id.iv_no_longer_show_yes);
		iv_no_longer_show_yes.setOnClickListener(this);
		//否
		iv_no_longer_show_no = (ImageView) layout.findViewById(R.id.iv_no_longer_show_no);
		iv_no_longer_show_no.setOnClickListener(this);
				
		dialog_no_longer_show.show();
		dialog_no_longer_show.getWindow().setContentView(layout);
	}
	
	
	/**删除绑定的订单
	 */
	private void deleteBid(){
		// Asks the server to drop this requirement for Fields.TEACHERID; on success it shows the
		// filter dialog and starts the one-second close.
		NetworkRequest.requestByGet(this, "", Interfaces.deleteBid(productId, Fields.TEACHERID), new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				dialog_filter = new AlertDialog.Builder(RequirementDetailsActivity.this).create();
				LinearLayout layout = (LinearLayout) LayoutInflater.from(RequirementDetailsActivity.this).inflate(R.layout.filter_success, null);
				dialog_filter.show();
				dialog_filter.getWindow().setContentView(layout);
				delayHandlerFilter();
				// The yes/no dialog stays open while the request runs and closes only once it
				// succeeds.
				dialog_no_longer_show.dismiss();
			}
		});
	}
	
	/**筛选成功后暂停
	 */
	 private void delayHandlerFilter() {
	    // The sleep runs off the UI thread so the screen stays responsive, and the message hands
	    // control back to the Handler, which was created on the activity's thread, so dismiss and
	    // finish run there.
	    new Thread(new Runnable(){
			@Override
			public void run() {
				try {  
			        Thread.sleep(1000);  
			        Message message = new Message();  
			        delayHandlerFilter.sendMessage(message);  
			     } catch (InterruptedException e) {  
			                	// If the sleep is interrupted, no message is sent, so the dialog
			                	// stays up and the activity stays open.
			                	e.printStackTrace();  
			     }  
			}
		}).start();
	 }
	
	/**
	 * Any message, whatever its content, closes the filter dialog and the activity.
	 */
	private Handler delayHandlerFilter = new Handler(){
	    @Override  
	    public void handleMessage(Message msg) {  
	    	super.handleMessage(msg);  
	        dialog_filter.dismiss();  
	        finish();  
	    }  
	 };  
		
	 /**抢单成功后暂停
	 */
	 private void delayHandler() {
	    new Thread(new Runnable(){
			@Override
			public void run() {
				try {  
			        Thread.sleep(1000);  
			        Message message = new Message();  
			        delayHandler.sendMessage(message);  
			     } catch (InterruptedException e) {  
			                	e.printStackTrace();  
			     }  
			}
		}).start();
	 }
	
	/**
	 * Any message, whatever its content, closes the bid success dialog and the activity.
	 */
	private Handler delayHandler = new Handler(){
	    @Override  
	    public void handleMessage(Message msg) {  
	    	super.handleMessage(msg);  
	        dialog_bid_success.dismiss();  
	        finish();  
	    }  
	 };  
	
	
	
	@Override
	public void performClick(View v) {
		super.performClick(v);
		
		switch (v.getId()) {
			//抢任务dialog是的点击事件
			case R.id.iv_bid_sure_yes:
				// isBidding becomes "1" as soon as the request is sent, not when it succeeds, so a
				// later tap on the bid button shows the once-only toast.
				addBid();
				isBidding = "1";
				dialog_bid_confirm.dismiss();
				break;
			//抢任务dialog否的点击事件
			case R.id.iv_bid_sure_no:
				dialog_bid_confirm.dismiss();
				break;
			//不再显示dialog是的点击事件
			case R.id.iv_no_longer_show_yes:
				// The dialog is dismissed inside deleteBid's success callback, not here.
				deleteBid();
				break;
			//不再显示dialog否的点击事件
			case R.id.iv_no_longer_show_no:
				dialog_no_longer_show.dismiss();
				break;
			
			//抢任务按钮
			case R.id.iv_requirement_details_launch_bid:
				// TextUtils.equals tolerates null, so a missing isBidding extra, or any value
				// other than "0", shows the once-only toast.
				if (TextUtils.equals("0", isBidding)) {
					//调用加价dialog
					addExtraMessageDialog();
				}else {
					Toast.makeText(RequirementDetailsActivity.this, "您只能抢单一次！！！", Toast.LENGTH_SHORT).show();
				}
				break;
			//不再显示按钮
			case R.id.iv_requirement_details_no_longer_show:
				noLongerShow();
				break;
			default:
				break;
		}
	}
	
}
