/*
 * Shows a paged list of bid records for the teacher in Fields.TEACHERID, filtered by a tab chosen
 * at construction. The constructor turns the tab's ordinal into a state code. The inherited paging
 * in ObsaTecListViewBaseAdapter puts that code into each request URL, parses the JSON reply into
 * Bid objects with Gson and appends them to its rows. Each row's ViewHolder copies the bound Bid's
 * fields so a tap can pass them in a Bundle to BidDetailsActivity.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.activities.BidDetailsActivity;
import com.obsatec.coach.model.Bid;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Types;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class BidRecordListViewAdapter extends ObsaTecListViewBaseAdapter<Bid> {
    private SimpleImageLoadingListener animateFirstListener;
    private ViewHolder viewHolder;
    private Types.BidRecordFilterType tab;
    private int schoolId;
    private String state;

    public BidRecordListViewAdapter(Context context, Types.BidRecordFilterType tab) {
        super(context);
        this.tab = tab;
        // Ordinals map 3 to "1", 1 to "2", 2 to "3", and any other ordinal to an empty code; for
        // example, a tab with ordinal 1 requests state "2". The mapping follows the enum's
        // declaration order, so reordering Types.BidRecordFilterType changes which records each
        // tab asks for.
        if (tab.ordinal() == 3) {
            state = "1";
        } else if (tab.ordinal() == 1) {
            state = "2";
        } else if (tab.ordinal() == 2) {
            state = "3";
        } else {
            state = "";
        }
        // Starts loading the first page at once; getRequestUrl reads state, which is why it is set
        // above this call.
        request();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // A row is inflated only when no recycled view is offered; otherwise the holder kept in
        // the view's tag is reused with its click listener already attached.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.bid_record_listview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Bid bid = getItem(position);

        // Rebinding overwrites both the widgets and the holder's copied fields, so a tap on a
        // recycled row opens the bid it now shows.
        viewHolder.init(bid);

        return convertView;

    }

    @Override
    protected String getRequestUrl(int page) {
        return Interfaces.bidRecordList(Fields.TEACHERID, state, page, Fields.ROWS);
    }

    @Override
    protected List<Bid> parse(String responseBody) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<Bid> type, so Gson builds Bid
        // elements rather than untyped maps.
        return gson.fromJson(responseBody, new TypeToken<List<Bid>>() {
        }.getType());
    }

    private class ViewHolder implements View.OnClickListener {
        public TextView tv_bid_record_studentName;
        public TextView tv_bid_record_productIntroduce;
        public TextView tv_bid_record_productPrice;
        public ImageView iv_bid_record_state;

        public String studentName;
        public Double productPrice;
        public String productName;
        public String state;
        public String productType;
        public String productIntroduce;
        public String studentUrl;
        public String studentAge;

        public ViewHolder(View view) {
            tv_bid_record_studentName = (TextView) view.findViewById(R.id.tv_bid_record_studentName);
            tv_bid_record_productIntroduce = (TextView) view.findViewById(R.id.tv_bid_record_productIntroduce);
            tv_bid_record_productPrice = (TextView) view.findViewById(R.id.tv_bid_record_productPrice);
            iv_bid_record_state = (ImageView) view.findViewById(R.id.iv_bid_record_state);
            view.setOnClickListener(this);
        }

        public void init(Bid bid) {
            tv_bid_record_studentName.setText(bid.studentName);
            // Introductions longer than 20 characters go through Tools.interceptionIntroduce and
            // get a trailing "...."; shorter ones are shown unchanged.
            if (bid.productIntroduce.length() > 20) {

                tv_bid_record_productIntroduce.setText(Tools.interceptionIntroduce(bid.productIntroduce) + "....");
            } else {
                tv_bid_record_productIntroduce.setText(bid.productIntroduce);
            }

            // Appending an empty string turns the Double price into a String for setText.
            tv_bid_record_productPrice.setText(bid.productPrice + "");
            // State "1" picks the biding icon, "2" the bided icon, and any other value the not_bid
            // icon.
            if (bid.state.equals("1")) {
                iv_bid_record_state.setImageResource(R.drawable.biding);
            } else if (bid.state.equals("2")) {
                iv_bid_record_state.setImageResource(R.drawable.bided);
            } else {
                iv_bid_record_state.setImageResource(R.drawable.not_bid);
            }
            this.studentName = bid.studentName;
            this.productPrice = bid.productPrice;
            this.productName = bid.productName;
            this.state = bid.state;
            this.productType = bid.productType;
            this.productIntroduce = bid.productIntroduce;
            this.studentUrl = bid.studentUrl;
            this.studentAge = bid.studentAge;
        }

        @Override
        public void onClick(View v) {
            // Starts BidDetailsActivity from the adapter's context, with each copied field under
            // its own Bundle key; whatever reads the extras must use these same key names.
            Intent i_bid_details = new Intent(mContext, BidDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("studentName", studentName);
            bundle.putDouble("productPrice", productPrice);
            bundle.putString("productName", productName);
            bundle.putString("studentAge", studentAge);
            bundle.putString("state", state);
            bundle.putString("productType", productType);
            bundle.putString("productIntroduce", productIntroduce);
            bundle.putString("studentUrl", studentUrl);
            i_bid_details.putExtras(bundle);
            mContext.startActivity(i_bid_details);

        }
    }

}
