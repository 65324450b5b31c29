package com.obsatec.coach.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Types;
import com.obsatec.coach.widget.IncomeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收入  各个viewpager适配器
 */
public class MyIncomeFilterViewPagerAdapter extends PagerAdapter {


	public Context mContext;
	/**
	 * 列表
	 */
	private Map<Integer,IncomeView> listViews;
	public MyIncomeFilterViewPagerAdapter(Context context)
	{
		mContext = context;
		listViews = new HashMap<Integer, IncomeView>();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position)
	{
		Log.d(Fields.TAG, "产生" + position);
		Context context = container.getContext();
		View view;
		//判断缓存有没有
		if(listViews.containsKey(position))
		{
			IncomeView incomeView = listViews.get(position);
			view = incomeView.getParent();
		}
		else
		{
			// position indexes MyIncomeFilterType, so pages follow the enum's declaration order
			// and getCount matches its size.
			Types.MyIncomeFilterType type = Types.MyIncomeFilterType.values()[position];
			if(type == Types.MyIncomeFilterType.FILTER_MY_INCOME_ALL)//套餐界面，展示东西不同
			{
				view = LayoutInflater.from(context).inflate(R.layout.my_income_all_layout,
						container, false);
			}
			else
			{
				//其他界面展示的东西都相同
				view = LayoutInflater.from(context).inflate(R.layout.my_income_list_layout,
						container, false);

			}
			IncomeView incomeView = new IncomeView(view, type);
			listViews.put(position, incomeView);

		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	/**
	 * 根据时间刷选数据      position：是用来判断哪儿tab列表适配器
	 * @param beginDate      开始日期
	 * @param endDate        结束日期
	 */
	public void dateSearch(String beginDate,String endDate, int position) {
		//判断是哪个tab
		if(position == 4){

			IncomeView incomeView = listViews.get(position);
			incomeView.getMyIncomeAllData(beginDate,endDate);
		}else {
			IncomeView incomeView = listViews.get(position);
			incomeView.getAdapter().dateSearch(beginDate,endDate);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		Log.d(Fields.TAG, "销毁" + position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the root view itself, so identity is enough.
		return view == object;
	}

	@Override
	public int getCount()
	{
		return Types.MyIncomeFilterType.values().length;
	}

}
