package com.obsatec.coach.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.activities.RequirementDetailsActivity;
import com.obsatec.coach.activities.dialog.GrabDialog;
import com.obsatec.coach.activities.dialog.GrabSelectorDialog;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Product;
import com.obsatec.coach.model.Types;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 抢单界面的listview adapter
 */
public class GrabListViewAdapter extends ObsaTecListViewBaseAdapter<Product> {

    /**
     * Filter for this list. Ordinal 0 loads every grab order; any other ordinal is sent to the
     * server as a number string.
     */
    private Types.GrabListFilterType tab;

    public GrabListViewAdapter(Context context, Types.GrabListFilterType tab) {
        super(context);
        // tab is assigned before request() so that any URL built during that call sees the filter.
        this.tab = tab;
        request();
    }

    private ViewHolder viewHolder;
    private int schoolId;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        // Rows are recycled: a reused view keeps its ViewHolder, and init rebinds that holder to
        // the row at this position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grab_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init(getItem(position));
        return convertView;
    }

    @Override
    protected String getRequestUrl(int page) {
        // Page size is fixed at 10. A tab with ordinal 2 sends the filter "2", while ordinal 0
        // goes to the unfiltered endpoint instead.
        return tab.ordinal() == 0 ? Interfaces.grabListDataALL(Fields.TEACHERID, page, Fields.ROWS) : Interfaces.grabListData("" + tab.ordinal(), Fields.TEACHERID, page, Fields.ROWS);
    }

    @Override
    protected List<Product> parse(String str) {
        Gson gson = new Gson();
        // The body must be a JSON array of Product. The TypeToken keeps the List element type that
        // erasure would otherwise drop.
        return gson.fromJson(str, new TypeToken<List<Product>>() {
        }.getType());
    }

    /**
     * Binds one row and keeps copies of its fields for the details screen. One holder serves many
     * rows over time, so its fields and dialogs belong to whichever row was bound last.
     */
    private class ViewHolder implements View.OnClickListener {
        public TextView tv_grab_list_car_type;//车型
        public CircleImageView iv_grab_listView_studentUrl;//头像
        public ImageView iv_grab_listView_fast_grab;//抢单
        public TextView tv_grab_listView_studentName;//学员姓名
        public TextView tv_grab_listView_productIntroduce; //产品介绍
        public TextView tv_grab_listView_productPrice;//单价
        public ImageView iv_grab_list_productType; //产品类型
        private TextView tv_grab_list_sure;
        private TextView tv_grab_list_cancel;


        //需要传递的字段
        public String releaseTime;
        public String productName;
        public String productIntroduce;
        public String studentName;
        public String productType;
        public Double productPrice;
        public int productId;
        public String studentUrl;
        public String studentReleaseType;
        public String studentSex;
        public int studentAge;
        public String isBidding;
        public String teachCarType;

        private EditText grab_list_item_content;
        private String bidContent;
        private Double bidPrice;
        private GrabDialog dialog_add_extra;
        private GrabSelectorDialog dialog_bib_launch;
        private Dialog dialog_bid_success;

        public ViewHolder(View convertView) {
            tv_grab_list_car_type = (TextView) convertView.findViewById(R.id.tv_grab_list_car_type);
            iv_grab_listView_studentUrl = (CircleImageView) convertView.findViewById(R.id.iv_grab_listView_studentUrl);
            iv_grab_listView_fast_grab = (ImageView) convertView.findViewById(R.id.iv_grab_listView_fast_grab);
            tv_grab_listView_studentName = (TextView) convertView.findViewById(R.id.tv_grab_listView_studentName);
            tv_grab_listView_productIntroduce = (TextView) convertView.findViewById(R.id.tv_grab_listView_productIntroduce);
            tv_grab_listView_productPrice = (TextView) convertView.findViewById(R.id.tv_grab_listView_productPrice);
            iv_grab_list_productType = (ImageView) convertView.findViewById(R.id.iv_grab_list_productType);
            convertView.setOnClickListener(this);
        }

        /**
         * 每一个抢单item
         *
         * @param product
         */
        public void init(final Product product) {

            //图片监听器
            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            //填充数据
            Tools.loadImageResourceNew(product.studentUrl, iv_grab_listView_studentUrl, animateFirstDisplayListener, R.drawable.anonymous);
            tv_grab_listView_studentName.setText(product.studentName);
            if (!TextUtils.isEmpty(product.productName)) {
                if (product.productName.length() > 5) {
                    tv_grab_listView_productIntroduce.setText(Tools.interceptionIntroduceNew(product.productName) + "...");
                } else {
                    tv_grab_listView_productIntroduce.setText(product.productName);
                }
            }
            // productPrice is a Double, so 120 shows as "120.0" and a missing price shows as
            // "null".
            tv_grab_listView_productPrice.setText(product.productPrice + "");

            //填充字段
            this.releaseTime = product.releaseTime;
            this.productName = product.productName;
            this.productIntroduce = product.productIntroduce;
            this.studentName = product.studentName;
            this.productType = product.productType;
            this.productPrice = product.productPrice;
            if (!TextUtils.isEmpty(product.teachCarType)) {
                tv_grab_list_car_type.setText(product.teachCarType);
            } else {
                tv_grab_list_car_type.setText("");
            }
            this.productId = product.productId;
            this.studentAge = product.studentAge;

            // Set again on every bind so the click sees the product of the current row, not one
            // from a recycled row.
            iv_grab_listView_fast_grab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only isBidding "0" opens the bid dialog. Any other value, null included,
                    // shows the once-only message.
                    if (TextUtils.equals("0", product.isBidding)) {
                        addExtraMessageDialog(product);
                    } else {
                        Toast.makeText(mContext, "您只能抢单一次！！！", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //判断产品类型
            if (TextUtils.equals("1", product.studentReleaseType) && !TextUtils.isEmpty(productType)) {
                if (productType.equals("1")) {
                    iv_grab_list_productType.setImageResource(R.drawable.learn_drive_personality);
                } else if (productType.equals("6")) {
                    iv_grab_list_productType.setImageResource(R.drawable.sparring_personality);
                } else if (productType.equals("7")) {
                    iv_grab_list_productType.setImageResource(R.drawable.simulaation_test_personality);
                } else {
                    iv_grab_list_productType.setImageResource(R.drawable.other_personality);
                }
            } else {
                iv_grab_list_productType.setImageDrawable(null);
            }
            //填充传递数据
            this.studentUrl = product.studentUrl;
            this.studentReleaseType = product.studentReleaseType;
            this.studentSex = product.studentSex;
            this.teachCarType = product.teachCarType;
            this.isBidding = product.isBidding;
        }

        @Override
        public void onClick(View v) {
            UserApplication.backCount = 0;
            Bundle bundle = new Bundle();
            bundle.putString("studentName", studentName);
            bundle.putString("releaseTime", releaseTime);
            bundle.putString("productName", productName);
            // putDouble takes a primitive, so a null productPrice throws NullPointerException
            // here.
            bundle.putDouble("productPrice", productPrice);
            bundle.putString("productIntroduce", productIntroduce);
            bundle.putString("productType", productType);
            bundle.putInt("productId", productId);
            bundle.putString("studentUrl", studentUrl);
            bundle.putString("studentReleaseType", studentReleaseType);
            bundle.putInt("studentAge", studentAge);
            bundle.putString("studentSex", studentSex);
            bundle.putString("teachCarType", teachCarType);
            bundle.putString("isBidding", isBidding);
            Intent intent = new Intent(mContext, RequirementDetailsActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }


        /**
         * 加价对话框
         */
        private void addExtraMessageDialog(final Product product) {
            //显示加价对话框
            dialog_add_extra = new GrabDialog(mContext, R.style.callDialog);
            final EditText contentEdit = (EditText) dialog_add_extra.findViewById(R.id.grab_list_item_content);
            final EditText grab_list_item_price = (EditText) dialog_add_extra.findViewById(R.id.grab_list_item_price);
            dialog_add_extra.setConfirmClickListener(new GrabDialog.OnConfirmOrderListener() {
                @Override
                public void onConfirmOrder(String content, double price) {
                    // Kept in fields because addBid runs later, from the second dialog, and
                    // reads them there.
                    bidContent = content;
                    bidPrice = price;
                    launchBidDialog(product);

                }
            });
            dialog_add_extra.show();
        }

        /**
         * 发起竞价提示对话框
         */
        private void launchBidDialog(final Product product) {
            // Second, confirming dialog. Only its confirm button sends the bid.
            dialog_bib_launch = new GrabSelectorDialog(mContext, R.style.callDialog);
            dialog_bib_launch.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addBid(product);
                }
            });
            dialog_bib_launch.show();
        }

        /**
         * 添加竞价
         */
        private void addBid(final Product product) {
            // Uses the product's productId plus bidContent and bidPrice from the first dialog, so it
            // must only run after onConfirmOrder has stored them.
            NetworkRequest.requestByGet(mContext, "", Interfaces.addBid(product.productId, Fields.TEACHERID, bidContent, bidPrice), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String str) {
                    //关闭第一个框
                    dialog_bib_launch.dismiss();
                    //弹出发布成功的对话框
                    dialog_bid_success = new AlertDialog.Builder(mContext).create();
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.bid_success, null);
                    dialog_bid_success.show();
                    dialog_bid_success.getWindow().setContentView(layout);
                    //删除这条
                    data.remove(product);
                    //在一秒之后消失并通知数据改变
                    delayHandler();
                }
            });
        }

        /**
         * 在一秒之后消失
         */
        private Handler delayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dialog_bid_success.dismiss();
                notifyDataSetChanged();
            }
        };

        /**
         * Shares its name with the Handler field above; Java tells them apart by the call. The
         * removed row stays on screen until the message arrives after 1000 ms. If the sleep is
         * interrupted, no message is sent and the success dialog stays open.
         */
        private void delayHandler() {
            new Thread(new Runnable() {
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

    }
}
