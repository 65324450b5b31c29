/*
 * Lists student orders for the teacher's products in pages and lets the teacher move an order
 * forward one step. The tab given at construction and the order filter set by myProductOrder both
 * go into each page URL. The base class loads pages through getRequestUrl and parse, and
 * refreshUp(null) restarts from the first page. Each row's state label shows the order state set
 * by changeState and is clickable only for states where the coach acts. A click opens a confirm
 * dialog titled by getStateText, and confirming calls handleState, which asks the server to update
 * the order and then reloads the list.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.dialog.OrderConfirmDialog;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Product;
import com.obsatec.coach.model.Types;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StudentOrderAdapter extends ObsaTecListViewBaseAdapter<Product> {

    private Types.MyProductListTypes tab;
    /**
     * Order filter code for the URL. It is null until myProductOrder sets it, so requests made
     * before that, including the constructor's, pass null.
     */
    private String order;

    public StudentOrderAdapter(Context context, Types.MyProductListTypes tab) {
        super(context);
        this.tab = tab;
        request();
    }

    /**
     * Maps the filter label "已使用" (used) to "1" and every other label to "2", then reloads from
     * the first page. A null label throws at equals.
     */
    @Override
    public void myProductOrder(String myProductOrder) {
        super.myProductOrder(myProductOrder);
        order = myProductOrder;
        if (order.equals("已使用")) {
            order = "1";
        } else {
            order = "2";
        }
        refreshUp(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.student_order_listview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.init(getItem(position));
        return convertView;
    }

    @Override
    protected String getRequestUrl(int page) {
        // The tab ordinal is shifted to start at 1. Page size is fixed at 10. The order filter is
        // sent once the popup has set it.
        return Interfaces.studentOrderList(Fields.TEACHERID, page, Fields.ROWS, "" + (this.tab.ordinal() + 1), order);
    }

    @Override
    protected List<Product> parse(String jsonData) {
        Gson gson = new Gson();
        // 调用gson对象的fromJson解析json集合数据
        return gson.fromJson(jsonData,
                new TypeToken<List<Product>>() {
                }.getType());
    }

    /**
     * Binds one order row and holds the Product last bound, which the state label acts on.
     */
    private class ViewHolder implements View.OnClickListener {

        private int productId;
        public TextView tv_student_order_details_car_type;
        private TextView tv_coach_my_product_listview_item_productName;
        private TextView changeState;
        private TextView tv_coach_my_product_listview_item_studentName;
        private TextView tv_coach_my_product_listview_item_releaseTime;
        private TextView tv_coach_my_product_listview_item_productPrice;
        private ImageView iv_my_product_image;
        private TextView productType;
        private Product product;

        public ViewHolder(View convertView) {
            tv_student_order_details_car_type = (TextView) convertView.findViewById(R.id.tv_student_order_details_car_type);
            tv_coach_my_product_listview_item_productName = (TextView) convertView.findViewById(R.id.tv_coach_my_product_listview_item_productName);
            // The state label also serves as the action button, and its clicks arrive at this
            // holder's onClick.
            changeState = (TextView) convertView.findViewById(R.id.tv_student_order_list_orderState);
            tv_coach_my_product_listview_item_studentName = (TextView) convertView.findViewById(R.id.tv_coach_my_product_listview_item_studentName);
            tv_coach_my_product_listview_item_releaseTime = (TextView) convertView.findViewById(R.id.tv_coach_my_product_listview_item_releaseTime);
            tv_coach_my_product_listview_item_productPrice = (TextView) convertView.findViewById(R.id.tv_coach_my_product_listview_item_productPrice);
            iv_my_product_image = (ImageView) convertView.findViewById(R.id.iv_my_product_image);
            productType = (TextView) convertView.findViewById(R.id.productType);
            convertView.setOnClickListener(this);
            // The whole row and the label share this listener, and onClick tells them apart by
            // view id.
            changeState.setOnClickListener(this);
        }

        /**
         * Sets the text, background and enabled flag for a state code. Codes 1, 3, 4, 5 and 11 are
         * steps the coach confirms, so they get the confirm background and stay enabled. Codes 2,
         * 6, 7, 8, 9 and 12 wait for the student or are finished, so they are disabled. Any other
         * code, such as 10, disables the label and leaves its text empty.
         */
        private void changeState(int orderState) {
            String text = "";
            switch (orderState) {
                case 1:
                    text = "未联系学员";
                    changeState.setBackgroundResource(R.drawable.coach_confirm);
                    changeState.setEnabled(true);
                    break;
                case 2:
                    text = "等待学员确认联系";
                    changeState.setBackgroundResource(R.drawable.wait_student_confirm);
                    changeState.setEnabled(false);
                    break;
                case 3:
                    text = "科目一合格";
                    changeState.setBackgroundResource(R.drawable.coach_confirm);
                    changeState.setEnabled(true);
                    break;
                case 4:
                    text = "科目二合格";
                    changeState.setBackgroundResource(R.drawable.coach_confirm);
                    changeState.setEnabled(true);
                    break;
                case 5:
                    text = "科目三合格";
                    changeState.setBackgroundResource(R.drawable.coach_confirm);
                    changeState.setEnabled(true);
                    break;
                case 6:
                    changeState.setEnabled(false);
                    text = "已结业";
                    changeState.setBackgroundResource(R.drawable.wait_student_confirm);
                    break;
                case 7:
                    text = "等待学员确认科目一合格";
                    changeState.setBackgroundResource(R.drawable.wait_student_confirm);
                    changeState.setEnabled(false);
                    break;
                case 8:
                    text = "等待学员确认科目二合格";
                    changeState.setBackgroundResource(R.drawable.wait_student_confirm);
                    changeState.setEnabled(false);
                    break;
                case 9:
                    text = "等待学员确认科目三合格";
                    changeState.setBackgroundResource(R.drawable.wait_student_confirm);
                    changeState.setEnabled(false);
                    break;
                case 11:
                    text = "结业";
                    changeState.setBackgroundResource(R.drawable.coach_confirm);
                    changeState.setEnabled(true);
                    break;
                case 12:
                    text = "等待学员确认已结业";
                    changeState.setBackgroundResource(R.drawable.wait_student_confirm);
                    changeState.setEnabled(false);
                    break;
                default:
                    changeState.setEnabled(false);
                    break;
            }

            // Runs for every code, so an unknown code clears any text left from a recycled row.
            changeState.setText(text);
        }

        /**
         * Gives the question for the confirm dialog. Only the enabled codes 1, 3, 4, 5 and 11 have
         * one, and any other code gets an empty string. For example, state 3 asks to confirm that
         * the first subject was passed.
         */
        public String getStateText(int orderState) {
            String text = "";
            switch (orderState) {
                case 1:
                    text = "确认已联系学员？";
                    break;
                case 3:
                    text = "确认科目一合格？";
                    break;
                case 4:
                    text = "确认科目二合格？";
                    break;
                case 5:
                    text = "确认科目三合格？";
                    break;
                case 11:
                    text = "确认已结业？";
                    break;
            }
            return text;
        }

        /**
         * Precondition: orderState must be an integer string, or Integer.parseInt throws. It is
         * reached only from an enabled label, so the code is one of those that have a question.
         */
        public void showOrderTips(final Product product) {
            OrderConfirmDialog orderConfirmDialog = new OrderConfirmDialog(mContext,R.style.callDialog);
            orderConfirmDialog.setTitle(getStateText(Integer.parseInt(product.orderState)));
            orderConfirmDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The update request is sent only from this confirm callback.
                    handleState(product);
                }
            });

            orderConfirmDialog.show();
        }

        private void handleState(final Product product) {
            // Shows a loading message while the GET runs. The server decides the next state, and
            // the reload in onResponse redraws every row with the new states.
            NetworkRequest.requestByGet(mContext, "正在加载", Interfaces.updateOrderState(product.orderId), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String response) {
                    refreshUp(null);
                }
            });
        }

        private void handleOverProduct(final Product product) {
            NetworkRequest.requestByGet(mContext, "正在加载", Interfaces.handleOverProject(product.orderId), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String response) {
                    refreshUp(null);
                }
            });
        }

        public void init(Product product) {
            this.product = product;
            tv_coach_my_product_listview_item_productName.setText(product.productName);
            // The price is written only when its string form is neither empty nor "null".
            if (!TextUtils.isEmpty("" + product.productPrice) && !TextUtils.equals("null", "" + product.productPrice))
                tv_coach_my_product_listview_item_productPrice.setText("" + product.productPrice);
            // Car type is cleared when empty so a recycled row does not show another order's
            // value.
            if (!TextUtils.isEmpty(product.teachCarType)) {
                tv_student_order_details_car_type.setText(product.teachCarType);
            } else {
                tv_student_order_details_car_type.setText("");
            }
            tv_coach_my_product_listview_item_studentName.setText(product.name);
            // "1" is pay-after-learning, shown in red. "2" is pay-before-learning. Any other
            // non-empty value shows as custom. Every type but "1" keeps the layout's gray.
            productType.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            // An empty type leaves the text as it was. The gray set above runs on every bind so a
            // row reused from a "1" item does not stay red.
            if (!TextUtils.isEmpty(product.productChildreType)) {
                if (product.productChildreType.equals("1")) {
                    productType.setText("先学后付");
                    productType.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (product.productChildreType.equals("2")) {
                    productType.setText("先付后学");
                } else {
                    productType.setText("订制");
                }
            }

            // Both checks keep Integer.parseInt from seeing an empty or "null" state. Any other
            // non-numeric value still throws.
            if (!TextUtils.isEmpty(product.orderState) && !TextUtils.equals(product.orderState, "null")) {
                changeState(Integer.parseInt(product.orderState));
            }

            // A missing state hides the label but keeps its space in the layout.
            if (TextUtils.equals(product.orderState, "null") || TextUtils.isEmpty(product.orderState)) {
                changeState.setVisibility(View.INVISIBLE);
            } else {
                changeState.setVisibility(View.VISIBLE);
                changeState(Integer.parseInt(product.orderState));
            }

            productId = product.productId;
            AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
            Tools.loadImageResourceNew(product.productImageUrl, iv_my_product_image, displayListener, R.drawable.product_place_holder);
        }

        /**
         * Row taps also arrive here but match no case, so only the state label reacts.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_student_order_list_orderState:
                    showOrderTips(product);
                    break;
            }
        }
    }
}
