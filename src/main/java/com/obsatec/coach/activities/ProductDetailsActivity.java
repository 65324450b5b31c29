/*
 * Shows one product's details, fetched by productId for Fields.STUDENTID. onCreate reads the
 * caller's intent extras and binds the views. onResume, and a RESULT_OK return for request code
 * 10000, both call getProductDetailsData, so the screen reloads each time it comes back into view.
 * The response is parsed with Gson into a Product and written into the text and image views. Its
 * ids, name and type are then copied into fields, and the whole object is kept in product and
 * productDetail.
 */
package com.obsatec.coach.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.dialog.OrderConfirmDialog;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Product;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ProductDetailsActivity extends HeaderActivity {
	private SimpleImageLoadingListener animateFirstListener;
	private ImageView imageView_look_more;
	private Dialog dialog_contract;
	private Dialog dialog_confirmPersonInfo;
	// productId
	private int productId;
	// schoolId
	private int schoolId;
	// productName
	private String productName;
	// productPrice
	private double productPrice;
	private List<String> introduceImages;
	private int isSchoolDetails;
	private ImageView iv_product_details_isBuy;
	// teacherId
	private int teacherId;
	// attentionId
	private int attentionId;
	// attentionstate
	private int attentionstate = 1;
	// productType
	private String productType;
	private ImageView iv_product_details_product_image_01;
	private ImageView iv_product_details_product_image_02;
	private ImageView iv_product_details_product_image_03;
	private OrderConfirmDialog orderConfirmDialog;
	private ImageView iv_group_mark;
	/**
	 * Group flag from the intent: 1 shows the group mark and makes the price label show
	 * rebatePrice with a currency sign instead of productPrice.
	 */
	private int group;
	private Double money;

	private ImageView iv_product_details_check_school;
	private ImageView iv_product_details_check_coach;
	private View view_gray;
	private LinearLayout commentLayout;
	private TextView tv_comment_driving_school_details_evaluationContent;
	private TextView tv_comment_driving_school_details_evaluationStudent;
	private TextView tv_comment_driving_school_details_evaluationTime;
	private TextView tv_product_details_validTime;
	private boolean isApply;
	private int oldSchoolId;
	private Product product;
	private TextView tv_product_details_sub_productType;
	private TextView tv_product_details_salesCount;
	/**
	 * Points to the same Product object as product once a load has finished.
	 */
	private Product productDetail;
	private TextView tv_product_details_productName;
	private TextView tv_product_details_teacherName;
	private TextView tv_product_details_schoolName;
	private TextView tv_product_details_trainName;
	private TextView tv_product_details_productPrice;
	private TextView tv_product_details_evaluationScore;
	private TextView tv_product_details_evaluationCount;
	private TextView tv_product_details_productType;
	private TextView tv_product_details_productIntroduce;
	private ImageView iv_product_details_image;
	private RelativeLayout rl_product_comment;
	private ImageView iv_product_details_attention_state;
	/**
	 * Found in onCreate after setContentView; shown only when the loaded product's releaseType is
	 * "1", otherwise set INVISIBLE so it keeps its layout space.
	 */
	private View locate;
	private ImageView iv_product_details_similar_products;
	private ImageView iv_product_details_vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		Intent intent = this.getIntent();
		// Each extra falls back to 0 or false when the caller omits it, so a missing productId
		// makes the request for product 0.
		isSchoolDetails = intent.getIntExtra("isSchoolDetails", 0);
		schoolId = intent.getIntExtra("schoolId", 0);
		productId = intent.getIntExtra("productId", 0);
		isApply = intent.getBooleanExtra("isApply", false);
		locate = findViewById(R.id.locate);
		group = intent.getIntExtra("group", 0);
		// getDoubleExtra returns a primitive double, which is boxed into the Double field; it
		// defaults to 0.0.
		money = intent.getDoubleExtra("money", 0);
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate loads the data on first display and again every
		// time the activity resumes.
		getProductDetailsData();
	}

	private void initViews() {
		iv_group_mark = (ImageView) this.findViewById(R.id.iv_group_mark);
		// group is read from the intent before initViews runs, so this sees the caller's value;
		// for other values the mark keeps the visibility set in the layout.
		if (group == 1) {
			iv_group_mark.setVisibility(View.VISIBLE);
		}
		imageView_look_more = (ImageView) findViewById(R.id.product_details_look_more);
		tv_product_details_productName = (TextView) findViewById(R.id.tv_product_details_productName);
		tv_product_details_teacherName = (TextView) findViewById(R.id.tv_product_details_teacherName);
		tv_product_details_salesCount = (TextView) findViewById(R.id.tv_product_details_salesCount);
		tv_product_details_validTime = (TextView) findViewById(R.id.tv_product_details_validTime);
		tv_product_details_schoolName = (TextView) findViewById(R.id.tv_product_details_schoolName);
		tv_product_details_trainName = (TextView) findViewById(R.id.tv_product_details_trainName);
		tv_product_details_productPrice = (TextView) findViewById(R.id.tv_product_details_productPrice);
		tv_product_details_evaluationScore = (TextView) findViewById(R.id.tv_product_details_evaluationScore);
		tv_product_details_evaluationCount = (TextView) findViewById(R.id.tv_product_details_evaluationCount);
		tv_product_details_productType = (TextView) findViewById(R.id.tv_product_details_productType);
		tv_product_details_productIntroduce = (TextView) findViewById(R.id.tv_product_details_productIntroduce);
		iv_product_details_product_image_01 = (ImageView) findViewById(R.id.iv_product_details_product_image_01);
		iv_product_details_product_image_02 = (ImageView) findViewById(R.id.iv_product_details_product_image_02);
		iv_product_details_product_image_03 = (ImageView) findViewById(R.id.iv_product_details_product_image_03);
		iv_product_details_image = (ImageView) findViewById(R.id.iv_product_details_image);
		commentLayout = (LinearLayout) findViewById(R.id.product_comments);
		tv_product_details_sub_productType = (TextView) findViewById(R.id.tv_product_details_sub_productType);
		rl_product_comment = (RelativeLayout) findViewById(R.id.rl_product_comment);
		iv_product_details_vip = (ImageView) findViewById(R.id.iv_product_details_vip);
	}

	private void initEvents() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "产品详情");
		// Runs on every onStart, so the share icon is set again whenever the activity becomes
		// visible.
		right.setImageResource(R.drawable.share_word);
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		left.setImageResource(R.drawable.arrow_back);
	}

	@Override
	public void performClick(View view) {
		super.performClick(view);

	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 10000 reloads here; onActivityResult runs
		// before onResume, which also reloads.
		if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
			getProductDetailsData();
		}
	}

	/**
	 * Issues the detail request with a loading message and fills the whole screen inside the
	 * response callback, so every view and field below changes only after the server has answered.
	 */
	private void getProductDetailsData() {
		// 获取产品详情数据
		NetworkRequest.requestByGet(this, "正在加载", Interfaces.productDtailsData(productId, Fields.STUDENTID),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						product = gson.fromJson(response, Product.class);
						tv_product_details_productName.setText(product.productName);
						tv_product_details_teacherName.setText(product.teacherName);
						tv_product_details_salesCount.setText(product.salesCount + "");
						tv_product_details_validTime.setText(product.validTime);
						tv_product_details_schoolName.setText(product.schoolName);
						tv_product_details_trainName.setText(product.trainName);
						// With group 1 the label reads "￥" plus rebatePrice and the productPrice
						// field takes rebatePrice; for any other group the label shows
						// product.productPrice as plain text and the productPrice field keeps its
						// earlier value.
						if (group == 1) {
							tv_product_details_productPrice.setText("￥" + product.rebatePrice);
							productPrice = product.rebatePrice;
						}
						tv_product_details_evaluationScore.setText(product.evaluationScore + "");
						tv_product_details_evaluationCount.setText(product.evaluationCount + "");
						if (group != 1) {
							tv_product_details_productPrice.setText(product.productPrice + "");
						}
						Tools.loadImageResourceNew(product.imageUrl, iv_product_details_image, animateFirstListener,
								R.drawable.banner_place_holder);
						// The badge shows when vip is not the text "null", not empty, and parses
						// to at least 1: "2" shows it, "0" hides it. The first two tests
						// short-circuit, so parseInt is reached only for a non-empty string.
						if (!TextUtils.equals("null", product.vip) && !TextUtils.isEmpty(product.vip) && Integer.parseInt(product.vip) >= 1) {
							iv_product_details_vip.setVisibility(View.VISIBLE);
						}else{
							iv_product_details_vip.setVisibility(View.GONE);
						}
						// An empty teachCarType leaves the type label with whatever text it
						// already had.
						if (!TextUtils.isEmpty(product.teachCarType)) {
							tv_product_details_productType.setText(product.teachCarType);
						}
						// This check repeats the one above, so the badge shows for a vip value of 1 or more.
						if (!TextUtils.equals("null", product.vip) && !TextUtils.isEmpty(product.vip) && Integer.parseInt(product.vip) >= 1) {
							iv_product_details_vip.setVisibility(View.VISIBLE);
						}else{
							iv_product_details_vip.setVisibility(View.GONE);
						}
						// Html.fromHtml renders any markup in the introduction text instead of
						// showing the tags.
						tv_product_details_productIntroduce.setText(Html.fromHtml(product.productIntroduce));
						introduceImages = product.introduceImages;
						// Images fill the three slots in order, and every slot without an image
						// gets the student_bus_info placeholder. With 2 images, slots one and two
						// load and slot three is a placeholder. A list of 0 entries, or more than
						// 3, falls to the last branch and shows three placeholders.
						if (introduceImages.size() == 3) {
							Tools.loadImageResourceNew(introduceImages.get(0), iv_product_details_product_image_01,
									animateFirstListener, R.drawable.student_bus_info);
							Tools.loadImageResourceNew(introduceImages.get(1), iv_product_details_product_image_02,
									animateFirstListener, R.drawable.student_bus_info);
							Tools.loadImageResourceNew(introduceImages.get(2), iv_product_details_product_image_03,
									animateFirstListener, R.drawable.student_bus_info);
						} else if (introduceImages.size() == 2) {
							Tools.loadImageResourceNew(introduceImages.get(0), iv_product_details_product_image_01,
									animateFirstListener, R.drawable.student_bus_info);
							Tools.loadImageResourceNew(introduceImages.get(1), iv_product_details_product_image_02,
									animateFirstListener, R.drawable.student_bus_info);
							iv_product_details_product_image_03.setImageResource(R.drawable.student_bus_info);
						} else if (introduceImages.size() == 1) {
							Tools.loadImageResourceNew(introduceImages.get(0), iv_product_details_product_image_01,
									animateFirstListener, R.drawable.student_bus_info);
							iv_product_details_product_image_02.setImageResource(R.drawable.student_bus_info);
							iv_product_details_product_image_03.setImageResource(R.drawable.student_bus_info);
						} else {
							iv_product_details_product_image_01.setImageResource(R.drawable.student_bus_info);
							iv_product_details_product_image_02.setImageResource(R.drawable.student_bus_info);
							iv_product_details_product_image_03.setImageResource(R.drawable.student_bus_info);
						}

						// These copies keep the loaded values for later use; schoolId here
						// replaces the value that came from the intent.
						productType = product.productType;
						teacherId = product.teacherId;
						attentionId = product.attentionId;
						schoolId = product.schoolId;
						productName = product.productName;
						oldSchoolId = product.oldSchoolId;
						productDetail = product;
						// Uses VISIBLE only for releaseType "1"; any other value, including null,
						// gives INVISIBLE.
						locate.setVisibility(TextUtils.equals(product.releaseType, "1")?View.VISIBLE:View.INVISIBLE);
					}
				});
	}
}
