/*
 * Shows the teacher's products as a paged list. Each row has name, school, sales and review
 * counts, release time, price, an image, and a button saying how many students chose the product.
 * getRequestUrl asks for a page of the teacher's products, and parse decodes the body directly
 * into Product objects. Each ViewHolder copies productId and schoolId from the bound product, and
 * both click paths read those fields when tapped. The row opens product details, and the button
 * opens the student list for that product.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.activities.ProductDetailsActivity;
import com.obsatec.coach.activities.StudentListActivity;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Product;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyProductListViewAdapter extends ObsaTecListViewBaseAdapter<Product> {

	public MyProductListViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder;
		// New rows are inflated and tagged with their holder while recycled rows reuse it, so init
		// must reset every view it touches.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.coach_my_coach_listview_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.init(getItem(position));
		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {

		private TextView tv_coach_my_product_listview_item_productName;
		private TextView tv_coach_my_product_listview_item_schoolName;
		private TextView tv_coach_my_product_listview_item_salesCount;
		private TextView tv_coach_my_product_listview_item_evaluationCount;
		private TextView tv_coach_my_product_listview_item_releaseTime;
		private TextView tv_coach_my_product_listview_item_productPrice;
		private Button bt_coach_my_product_listView_item_salesStudent;
		private ImageView iv_my_product_image;

		/**
		 * Overwritten on every init, so a recycled row's clicks target the product it now shows.
		 */
		private int productId;
		private int schoolId;

		public ViewHolder(View view) {
			tv_coach_my_product_listview_item_productName = (TextView) view.findViewById(R.id.tv_coach_my_product_listview_item_productName);
			tv_coach_my_product_listview_item_schoolName = (TextView) view.findViewById(R.id.tv_coach_my_product_listview_item_schoolName);
			tv_coach_my_product_listview_item_salesCount = (TextView) view.findViewById(R.id.tv_coach_my_product_listview_item_salesCount);
			tv_coach_my_product_listview_item_evaluationCount = (TextView) view.findViewById(R.id.tv_coach_my_product_listview_item_evaluationCount);
			tv_coach_my_product_listview_item_releaseTime = (TextView) view.findViewById(R.id.tv_coach_my_product_listview_item_releaseTime);
			tv_coach_my_product_listview_item_productPrice = (TextView) view.findViewById(R.id.tv_coach_my_product_listview_item_productPrice);
			bt_coach_my_product_listView_item_salesStudent = (Button) view.findViewById(R.id.bt_coach_my_product_listView_item_salesStudent);
			iv_my_product_image = (ImageView) view.findViewById(R.id.iv_my_product_image);
			view.setOnClickListener(this);
		}

		public void init(Product product) {
			tv_coach_my_product_listview_item_productName.setText(product.productName);
			tv_coach_my_product_listview_item_schoolName.setText(product.schoolName);
			// Counts and price are joined with an empty string so setText gets text rather than an
			// int it would treat as a resource id.
			tv_coach_my_product_listview_item_salesCount.setText(product.salesCount+"");
			tv_coach_my_product_listview_item_evaluationCount.setText(product.evaluationCount+"");
			tv_coach_my_product_listview_item_releaseTime.setText(product.releaseTime);
			tv_coach_my_product_listview_item_productPrice.setText(product.productPrice+"");
			productId = product.productId;
			schoolId = product.schoolId;
			// With no buyers the button is blanked and gets the empty-state background. With 3
			// buyers it reads "已有3名学员选择，点击查看" on the other background.
			if (product.salesStudent == 0) {
				bt_coach_my_product_listView_item_salesStudent.setText("");
				bt_coach_my_product_listView_item_salesStudent.setBackgroundResource(R.drawable.have_no_choice);
			} else {
				bt_coach_my_product_listView_item_salesStudent.setText("已有" + product.salesStudent + "名学员选择，点击查看");
				bt_coach_my_product_listView_item_salesStudent.setBackgroundResource(R.drawable.had_been_choiced);
			}

			// A new listener is attached on each bind, and it sends only productId, read from the
			// holder at tap time.
			bt_coach_my_product_listView_item_salesStudent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent_student_list = new Intent(mContext, StudentListActivity.class);
					intent_student_list.putExtra("productId", productId);
					mContext.startActivity(intent_student_list);
				}
			});
			
			AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
			Tools.loadImageResourceNew(product.imageUrl, iv_my_product_image, animateFirstDisplayListener, R.drawable.product_place_holder);
		}

		/**
		 * Resets the shared backCount to 0 before opening details with both schoolId and
		 * productId.
		 */
		@Override
		public void onClick(View v) {
			UserApplication.backCount = 0;
			Intent i = new Intent(mContext, ProductDetailsActivity.class);
			i.putExtra("schoolId", schoolId);
			i.putExtra("productId", productId);
			mContext.startActivity(i);
		}
	}

	@Override
	protected String getRequestUrl(int page) {
		return Interfaces.productList(Fields.TEACHERID, page, Fields.ROWS);
	}

	@Override
	protected List<Product> parse(String responseBody) {
		Gson gson = new Gson();
		return gson.fromJson(responseBody, new TypeToken<List<Product>>() {
		}.getType());
	}

}
