/*
 * Lists a teacher's income records one page at a time, filtered by an income type and an optional
 * date range. getRequestUrl builds each page's URL from the teacher id, the page number, the
 * type's ordinal plus one and the current begin and end times. parse reports the response's income
 * and order totals to the callback, then decodes its incomeList array into Product rows. getView
 * binds each row through a ViewHolder cached on the row view. dateSearch stores the new dates
 * before reloading, so the next URL carries them.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.interfaces.OnOrderNumberCallback;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Product;
import com.obsatec.coach.model.Types;
import com.obsatec.coach.network.Interfaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyIncomeListViewAdapter extends ObsaTecListViewBaseAdapter<Product> {
	/**
	 * Fixed at construction; its ordinal picks the filter code sent with every request.
	 */
	private Types.MyIncomeFilterType type;
	/**
	 * May be null, in which case parse skips the totals report.
	 */
	private OnOrderNumberCallback onOrderNumberCallback;
	private String beginTime="";
	private String endTime="";

	public MyIncomeListViewAdapter(Context context, Types.MyIncomeFilterType type,final OnOrderNumberCallback onOrderNumberCallback) {
		super(context);
		this.type = type;
		this.onOrderNumberCallback = onOrderNumberCallback;
		// Runs during construction, while beginTime and endTime are still empty strings.
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_my_income_package_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.init(getItem(position));
		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {

		public TextView tv_my_income_package_buyTime;
		public TextView tv_my_income_package_studentName;
		public TextView tv_my_income_package_productName;
		public TextView tv_my_income_package_productPrice;
		public ImageView iv_my_income_package_productType;

		public ViewHolder(View view) {
			tv_my_income_package_buyTime = (TextView) view.findViewById(R.id.tv_my_income_package_buyTime);
			tv_my_income_package_studentName = (TextView) view.findViewById(R.id.tv_my_income_package_studentName);
			tv_my_income_package_productName = (TextView) view.findViewById(R.id.tv_my_income_package_productName);
			tv_my_income_package_productPrice = (TextView) view.findViewById(R.id.tv_my_income_package_productPrice);
			iv_my_income_package_productType = (ImageView) view.findViewById(R.id.iv_my_income_package_productType);
		}

		public void init(Product product) {
			tv_my_income_package_buyTime.setText(product.buyTime);
			tv_my_income_package_studentName.setText(product.studentName);
			tv_my_income_package_productName.setText(product.productName);
			// Appending an empty string turns the price into text; an int handed straight to
			// setText would be read as a string resource id.
			tv_my_income_package_productPrice.setText(product.productPrice+"");

			// Codes "1", "2" and "3" get their own icons and every other code gets the bid icon; a
			// null productType throws here.
			if(product.productType.equals("1")){
				iv_my_income_package_productType.setImageResource(R.drawable.package_my_student);
			}else if(product.productType.equals("2")){
				iv_my_income_package_productType.setImageResource(R.drawable.time_my_income);
			}else if(product.productType.equals("3")){
				iv_my_income_package_productType.setImageResource(R.drawable.coach_customied_new);
			}else{
				iv_my_income_package_productType.setImageResource(R.drawable.bid_my_income);
			}

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
		}
	}

	@Override
	protected String getRequestUrl(int page) {
		// The filter code is the ordinal plus one, so the first MyIncomeFilterType constant sends
		// "1".
		Log.i("xxxx", Interfaces.myIncomeData(Fields.TEACHERID, page, Fields.ROWS, Integer.toString(type.ordinal()+1),beginTime,endTime));
		return Interfaces.myIncomeData(Fields.TEACHERID, page, Fields.ROWS, Integer.toString(type.ordinal()+1),beginTime,endTime);
	}

	@Override
	public void dateSearch(String beginTime, String endTime) {
		super.dateSearch(beginTime, endTime);
		this.beginTime = beginTime;
		this.endTime = endTime;
		// The fields are set before refreshUp, so the reload's URL uses the new range.
		refreshUp(null);
	}
	@Override
	protected List<Product> parse(String responseBody) {
		// The totals are read from the whole response before the list is extracted, and this
		// happens for every parsed page.
		if (onOrderNumberCallback != null) {
			onOrderNumberCallback.onCallback(Interfaces.getIntJson(responseBody, "incomeCount"), Interfaces.getIntJson(responseBody, "orderCount"));
		}
		String data = Interfaces.getJson(responseBody, "incomeList");
		Gson gson = new Gson();
		return gson.fromJson(data, new TypeToken<List<Product>>() {
		}.getType());
	}

}
