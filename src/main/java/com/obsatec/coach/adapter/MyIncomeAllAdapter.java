package com.obsatec.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsatec.coach.R;

/**
 * Always four rows with the same fixed figures and labels. The position does not change the
 * content.
 */
public class MyIncomeAllAdapter extends BaseAdapter{

	private Context con;
	private LayoutInflater inflater;
	
	public MyIncomeAllAdapter(Context con){
		this.con=con;
		inflater=LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		// Fixed row count, independent of any data.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The four TextViews are looked up once per inflated view and cached in the holder for
		// reuse.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listview_my_income_all_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_my_income_all_01=(TextView) convertView
					.findViewById(R.id.tv_my_income_all_01);
			viewHolder.tv_my_income_all_02=(TextView) convertView
					.findViewById(R.id.tv_my_income_all_02);
			viewHolder.tv_my_income_all_03=(TextView) convertView
					.findViewById(R.id.tv_my_income_all_03);
			viewHolder.tv_my_income_all_04=(TextView) convertView
					.findViewById(R.id.tv_my_income_all_04);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Constant figures and labels, recoloured on every bind so a recycled row looks the same
		// as a new one.
		viewHolder.tv_my_income_all_01.setText("186247");
		viewHolder.tv_my_income_all_01.setTextColor(con.getResources().getColor(R.color.driving_school_listview_tv07));
		viewHolder.tv_my_income_all_02.setText("套餐类订单总额");
		viewHolder.tv_my_income_all_02.setTextColor(con.getResources().getColor(R.color.textview_driving_green));
		viewHolder.tv_my_income_all_03.setText("1305");
		viewHolder.tv_my_income_all_03.setTextColor(con.getResources().getColor(R.color.driving_school_listview_tv07));
		viewHolder.tv_my_income_all_04.setText("套餐类完成订单数");
		viewHolder.tv_my_income_all_04.setTextColor(con.getResources().getColor(R.color.textview_driving_green));
		
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView tv_my_income_all_01,tv_my_income_all_02,
				tv_my_income_all_03,tv_my_income_all_04;
	}
}
