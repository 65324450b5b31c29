/*
 * Lists a teacher's student orders as Product rows, one page of results at a time. getRequestUrl
 * and parse are the ObsaTecListViewBaseAdapter hooks this class fills in: one builds the
 * order-list URL for a page and the other turns the JSON response into Products. Each row's
 * ViewHolder shows the product, its type, price, student and order state. Tapping the state label
 * sends an order-state update, and the list is reloaded with refreshUp(null) when the response
 * arrives, so the new state comes from the server rather than being set locally.
 */
package com.obsatec.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Product;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StudentOrderListViewAdapter extends ObsaTecListViewBaseAdapter<Product> {

    public StudentOrderListViewAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder = null;
        if (convertView == null)
        {
            // With a null parent the inflated root has no layout params from the list, so the
            // list's defaults apply.
            convertView = inflater.inflate(R.layout.student_order_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init(getItem(position));
        return convertView;
    }

    @Override
    protected String getRequestUrl(int page) {
        // Asks for ten orders per page. The type and the order filter are passed as empty strings.
        return Interfaces.studentOrderList(Fields.TEACHERID, page,Fields.ROWS,"","");
    }

    @Override
    protected List<Product> parse(String jsonData) {
        // The anonymous TypeToken subclass keeps the generic type List<Product> at runtime, so
        // Gson builds Product objects instead of generic maps.
        Gson gson = new Gson();
        return gson
                .fromJson(jsonData, new TypeToken<List<Product>>() {
                }.getType());
    }


    /**
     * Listens on both the whole row and the state label, but onClick acts only on the label's id,
     * so a tap elsewhere on the row does nothing.
     */
    private class ViewHolder implements View.OnClickListener{
        private TextView
                tv_coach_my_product_listview_item_student_studyState,
                tv_coach_my_product_listview_item_productName,
                changeState,
                tv_coach_my_product_listview_item_studentName,
                productType,
                tv_coach_my_product_listview_item_productPrice;

        private ImageView iv_my_product_image;
        private Product product;

        private int productId = 0;

        public ViewHolder(View view)
        {
            tv_coach_my_product_listview_item_productName = (TextView) view
                    .findViewById(R.id.tv_coach_my_product_listview_item_productName);
            changeState = (TextView) view.findViewById(R.id.tv_student_order_list_orderState);

            tv_coach_my_product_listview_item_studentName = (TextView) view
                    .findViewById(R.id.tv_coach_my_product_listview_item_studentName);

            productType = (TextView) view.findViewById(R.id.productType);

            tv_coach_my_product_listview_item_productPrice = (TextView) view
                    .findViewById(R.id.tv_coach_my_product_listview_item_productPrice);

            iv_my_product_image = (ImageView) view.findViewById(R.id.iv_my_product_image);
            view.setOnClickListener(this);
            changeState.setOnClickListener(this);
        }

        /**
         * Maps order-state codes to the label text. Codes 1 to 4 leave the label clickable, so
         * tapping it can advance the order. Codes 5 to 9 disable it. Any other code gives empty,
         * still enabled text; for example, state 3 shows the subject-two confirmation and stays
         * clickable.
         */
        private void changeState(int state) {
            String text = "";
            boolean isClickable = true;
            switch (state) {

                case 1:
                    text = "学习中";
                    break;
                case 2:
                    text = "确认科目一合格";
                    break;
                case 3:
                    text = "确认科目二合格";
                    break;
                case 4:
                    text = "确认科目三合格";
                    break;
                case 5:
                    isClickable = false;
                    text = "科目三合格";
                    break;
                case 6:
                    isClickable = false;
                    text = "培训完成";
                    break;
                case 7:
                    isClickable = false;
                    text = "科目一合格待学员确认";
                    break;
                case 8:
                    isClickable = false;
                    text = "科目二合格待学员确认";
                    break;
                case 9:
                    isClickable = false;
                    text = "科目三合格待学员确认";
                    break;
            }

            changeState.setEnabled(isClickable);
            changeState.setText(text);
        }

        private void handleState(final Product product) {
            // Sends the state update for this order with a loading message; on response the whole
            // list is reloaded so every row's state is fetched again.
            NetworkRequest.requestByGet(mContext, "正在加载", Interfaces.updateOrderState(product.orderId),
                    new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String data) {
                    StudentOrderListViewAdapter.this.refreshUp(null);
                }
            });
        }

        private void handleOverProduct(final Product product){
            // Follows the same request-then-reload pattern as handleState, but calls the
            // handleOverProject endpoint for the order.
            NetworkRequest.requestByGet(mContext, "正在加载",Interfaces.handleOverProject(product.orderId), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String data) {
                    StudentOrderListViewAdapter.this.refreshUp(null);
                }
            } );
        }

        /**
         * Maps product type codes 1 to 3 to their labels; any other code yields an empty string.
         */
        private String getProductType(int type) {
            String text = "";
            switch (type) {
                case 1:
                    text = "先培后付";
                    break;
                case 2:
                    text = "先付后培";
                    break;
                case 3:
                    text = "订制";
                    break;
            }
            return text;
        }

        public void init(final Product product)
        {
            // Kept so that onClick can act on the order this row currently shows after the row has
            // been recycled.
            this.product = product;
            tv_coach_my_product_listview_item_productName.setText(product.productName);
            // productChildreType and orderState are numeric strings; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException while the row is bound.
            productType.setText(getProductType(Integer.parseInt(product.productChildreType)));
            // Concatenating with an empty string turns the price into text, so setText does not
            // treat it as a resource id.
            tv_coach_my_product_listview_item_productPrice.setText(product.productPrice+"");

            tv_coach_my_product_listview_item_studentName.setText(product.name);
            changeState(Integer.parseInt(product.orderState));

            productId = product.productId;

            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            // A fresh listener is passed on every bind, and product_place_holder is the image used
            // until the product image loads.
            Tools.loadImageResourceNew(product.productImageUrl, iv_my_product_image, animateFirstDisplayListener, R.drawable.product_place_holder);

        }

        @Override
        public void onClick(View v)
        {
            int id = v.getId();

            switch (id)
            {
                case R.id.tv_student_order_list_orderState:
                    handleState(product);
                    break;
            }
        }

    }
}
