/*
 * Shows student orders as ViewPager pages, one for each Types.MyProductListTypes constant, with a
 * matching row of filter tabs in filterLayout. Tab clicks move the pager and page swipes re-select
 * the tab, so tabs and pages stay aligned through enum ordinals. The header's right button opens a
 * popup with two usage filters, and the choice returns through select for the current page. While
 * the activity is started, a broadcast receiver reloads the current page when a push reports an
 * order-state change.
 */
package com.obsatec.coach.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.StudentOrderFilterViewpagerAdapter;
import com.obsatec.coach.greendao.PushMessage;
import com.obsatec.coach.model.Types;

import java.util.ArrayList;
import java.util.List;

public class StudentOrderActivity extends HeaderActivity implements
        ViewPager.OnPageChangeListener,RegionPopWindowActivity.OnRegionSelector {

    private StudentOrderFilterViewpagerAdapter adapter;
    private LinearLayout filterLayout;
    private ViewPager pager;
    private List<String> list_product;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_product);
        initView();
    }

    private void initView() {
        filterLayout = (LinearLayout) findViewById(R.id.filters_my_product);
        // Each enum constant sets up its own tab inside filterLayout and is given this activity as
        // well.
        for (Types.MyProductListTypes type : Types.MyProductListTypes.values()) {
            type.init(filterLayout, this);
        }
        pager = (ViewPager) findViewById(R.id.viewpager_my_product);
        adapter = new StudentOrderFilterViewpagerAdapter(this);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Only highlights the package tab; the pager's position is left unchanged.
        Types.MyProductListTypes.MY_PRODUCT_LIST_PACKAGE.select(filterLayout);
    }

    private void selectFilter(Types.MyProductListTypes tab) {
        tab.select(filterLayout);
        // The page index is the enum ordinal, so the adapter's pages must follow the enum order.
        pager.setCurrentItem(tab.ordinal());
    }

    /**
     * filter按钮的监听事件，弹出筛选
     *
     * @param v 弹窗的锚点View
     */
    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // The two option labels are rebuilt on each click, and a new popup is created with this
        // activity as the selection callback.
        list_product = new ArrayList<String>();
        list_product.add("已使用");
        list_product.add("未使用");
        RegionPopWindowActivity regionPopWindowActivity = new RegionPopWindowActivity(
                StudentOrderActivity.this, list_product, StudentOrderActivity.this);
        regionPopWindowActivity.showPopupWindow(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab row in step with swipes. Every page position must be a valid index into
        // values().
        Types.MyProductListTypes.values()[position].select(filterLayout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        int id = v.getId();
        // A clicked view whose id matches no tab falls back to the package tab. If several tabs
        // shared an id, the last match would win.
        Types.MyProductListTypes selected = Types.MyProductListTypes.MY_PRODUCT_LIST_PACKAGE;
        for (Types.MyProductListTypes tab : Types.MyProductListTypes.values()) {
            if (tab.id == id) {
                selected = tab;
            }
        }
        selectFilter(selected);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.screening);
        left.setImageResource(R.drawable.arrow_back);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, "学员订单");
        // Registered in onStart and unregistered in onStop, so push messages are only handled
        // while the screen is visible. The current page is also reloaded on every start.
        registerPushMessage();
        adapter.refresh(pager.getCurrentItem());
    }

    /**
     * Forwards any non-null PushMessage extra to mHandler instead of acting on it inside
     * onReceive.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("Message")) {
                PushMessage messageEntiy = (PushMessage) intent.getSerializableExtra("Message");
                if (messageEntiy != null) {
                    Message message = new Message();
                    message.obj = messageEntiy;
                    mHandler.sendMessage(message);
                }
            }
        }
    };
    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                PushMessage push = (PushMessage) msg.obj;
                // Only the "product_order_state_change" type triggers a reload; all other push
                // types are ignored.
                if (push.getMessageType().equals("product_order_state_change")) {
                    adapter.refresh(pager.getCurrentItem());
                }
            }
        }
    };

    /**
     * 注册推送消息广播
     */
    private void registerPushMessage() {
        IntentFilter messageFilter = new IntentFilter("coach.message.action");
        // Any exception from registering is swallowed, so a failed registration only means no
        // push-driven refreshes.
        try {
            registerReceiver(messageReceiver, messageFilter);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
    }
    @Override
    public void select(String str) {
        // The chosen filter text is applied only to the page that is currently showing.
        adapter.myProductSelect(str, pager.getCurrentItem());
    }
}
