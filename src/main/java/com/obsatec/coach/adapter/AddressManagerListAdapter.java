/*
 * Shows a swipeable list of addresses loaded page by page from the server, and lets each row be
 * deleted from its swipe menu. The constructor starts the first page load through the base class.
 * parse splits each response in two: a defaultAddress object, reported to OnAddressNumberCallback
 * when one is set, and an addressList array that the base appends to data. A delete sends the
 * row's id to the delete URL and removes the row locally only when the JSON reply's state is true,
 * showing the reply's message either way.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.obsatec.coach.R;
import com.obsatec.coach.model.DefaultAddress;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.StudentAddress;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.Tools;
import com.obsatec.coach.widget.ProgressTips;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerListAdapter extends BaseObsaTecListViewSwipeAdapter<StudentAddress> {

	private OnAddressNumberCallback onAddressNumberCallback;

	public AddressManagerListAdapter(Context context) {
		super(context);
        // The first load starts here, before setOnAddressNumberCallback can be called, so the
        // callback sees the default address only if it is set before the response is parsed.
        request();
	}

	public void setOnAddressNumberCallback(OnAddressNumberCallback onAddressNumberCallback) {
		this.onAddressNumberCallback = onAddressNumberCallback;
	}

	@Override
	protected String getRequestUrl(int page) {
		// Teacher id and page size come from Fields, and page is the base class's nextPage.
		return Interfaces.AddressManageList(Fields.TEACHERID,page,Fields.ROWS);
	}

	@Override
	protected List<StudentAddress> parse(String responseBody) {
		if(onAddressNumberCallback != null){
			// The default address is parsed only while a callback is set, and on every page's
			// response, not just the first.
			String data = Interfaces.getJson(responseBody, "defaultAddress");
			Gson gson = new Gson();
			DefaultAddress defaultAddress = gson.fromJson(data, DefaultAddress.class);
			onAddressNumberCallback.onCallback(defaultAddress);
		}
		String data = Interfaces.getJson(responseBody, "addressList");
		Gson gson = new Gson();
		// The TypeToken keeps the StudentAddress element type for Gson; a null result makes the
		// base skip the page without advancing nextPage.
		return gson.fromJson(data, new TypeToken<List<StudentAddress>>(){}.getType());
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_layout;
	}

	@Override
	public View generateView(final int position, final ViewGroup parent) {
		// Inflating with a null parent means the item root's layout params are not applied.
		return LayoutInflater.from(mContext).inflate(R.layout.listview_address_manage_item,  null);
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		final StudentAddress address = getItem(position);
		// Pressing delete closes this row's swipe menu before the request goes out.
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeLayout.close();
				// position is captured when the row is bound, and the success handler removes the
				// item at that index.
				deleteSubmit(address.id,position);
			}
		});
		TextView tv_address_content = (TextView) convertView.findViewById(R.id.tv_address_content);
		tv_address_content.setText(address.addressName);
	}
	/**
	 * 删除提交
	 */
	private void deleteSubmit(int id, final int position) {
		RequestParams params = new RequestParams();
		params.put("id",id);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		Log.i("TAG", "URL:" + Interfaces.getAddressDeleteUrl() + "?" + params.toString());

		// A GET with the id as query parameter. The progress tip shows in onStart and is dismissed
		// in onFinish, which runs after success or failure.
		httpClient.get(mContext, Interfaces.getAddressDeleteUrl(), params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressTips.getInstance(mContext).show("提交数据中...");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				ProgressTips.getInstance(mContext).dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						// A reply without state or message throws JSONException, which is printed,
						// and the list is left as it was.
						boolean status = response.getBoolean("state");
						String message = response.getString("message");
						if (status) {
							data.remove(position);
							notifyDataSetChanged();
							Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Tools.handleRequestState(mContext, "服务器异常，请联系管理员");
			}
		});
	}
	public interface OnAddressNumberCallback{
		void onCallback(DefaultAddress defaultAddress);
	}
}
