/*
 * Shows the logged-in client's stored push messages in a list and reloads them from
 * PushMessageService on create, on resume and when a "coach.message.action" broadcast arrives. Two
 * receivers listen for that action. One lives from onCreate to onDestroy and reloads every time.
 * The other is registered in onStart and passes the message through mHandler, which reloads only
 * for "public_message" types. Tapping a row opens OrderTipsActivity with that message, and a
 * long-press menu deletes it from storage and from the adapter.
 */
package com.obsatec.coach.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.adapter.MessageListViewAdapter;
import com.obsatec.coach.greendao.PushMessage;
import com.obsatec.coach.greendao.PushMessageService;
import com.obsatec.coach.model.Client;

public class MessageActivity extends HeaderActivity implements
        AdapterView.OnItemClickListener {
    private PushMessageService pushMessageService;

    /**
     * Registered in onStart; it reads the serialized PushMessage under the "Message" extra and
     * forwards it through mHandler instead of acting on it here. Intents without that extra, or
     * with a null value, are ignored.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("Message")) {
                PushMessage messageEntiy = (PushMessage) intent
                        .getSerializableExtra("Message");
                if (messageEntiy != null) {
                    android.os.Message msg = new android.os.Message();
                    msg.obj = messageEntiy;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Reloads the list only when the forwarded message's type equals "public_message", and drops
     * every other type. equals is called on the type, so a message with a null type would throw
     * here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (null != msg.obj) {
                PushMessage message = (PushMessage) msg.obj;
                if (message.getMessageType().equals("public_message")) {
                    requestData();
                }
            }

        }
    };
    /**
     * Appends the PushMessage carried in msg.obj to the adapter directly, without reloading from
     * storage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            adapter.addMessage((PushMessage) msg.obj);
        }
    };
    private MessageListViewAdapter adapter;
    private ListView messages;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it reloads for every matching
     * broadcast while the activity exists, even while stopped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            requestData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_fragment_layout);

        messages = (ListView) findViewById(R.id.messages);
        adapter = new MessageListViewAdapter(this);
        messages.setAdapter(adapter);
        messages.setOnItemClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("coach.message.action");
        registerReceiver(receiver, filter);

        // Enables long-press on list rows, which opens the menu built in onCreateContextMenu.
        registerForContextMenu(messages);
        // The service has to be assigned before the requestData call below, which reads from it.
        pushMessageService = PushMessageService
                .getService(UserApplication.getInstance());
        requestData();

    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left.setImageResource(R.drawable.arrow_back);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.my_message);
        // 收推送消息广播
        registerPushMessage();
    }

    /**
     * 注册广播接收器
     */
    private void registerPushMessage() {
        // Same action as the lifetime receiver, so each such broadcast reaches both receivers.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("coach.message.action");

        // Any exception from registration is caught and ignored, which leaves the activity without
        // the typed-message path.
        try {
            registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, and the field is cleared afterwards.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        messageReceiver = null;
    }

    /**
     * Replaces the adapter's contents with every stored message for the current client's id. It
     * does nothing when no client is logged in or the adapter has not been built yet.
     */
    private void requestData() {
        Client client = UserApplication.getInstance().getClient();
        if (null != adapter && client != null) {
            adapter.update(pushMessageService.getAllMessage(client.id));
        }
    }

    private void clearData() {
        if (null != adapter) {
            adapter.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        // Resets the application's backCount, then hands the tapped message to OrderTipsActivity
        // under the "Message" extra, the same key the push broadcast uses.
        UserApplication.backCount = 0;
        PushMessage message = (PushMessage) adapter.getItem(position);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(MessageActivity.this, OrderTipsActivity.class);
        intent.putExtra("Message", message);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each return to the foreground makes messages that arrived or were deleted
        // elsewhere appear.
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterForContextMenu(messages);
    }

    /**
     * 当ContextMenu被创建的时候调用
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("消息操作");
        // Group 0, item id 1, order 0: the only entry, handled in onContextItemSelected.
        menu.add(0, 1, 0, "删除消息");
    }

    /**
     * 当ContextMenu中的元素被选中的时候执行的操作
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        UserApplication.backCount = 0;
        // 获取当前你点击的ListItem是在哪一行上。
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        PushMessage message = (PushMessage) adapter.getItem(menuInfo.position);
        pushMessageService.deleteMessage(message);
        adapter.removeMessage(menuInfo.position);
        return true;
    }
}
