/*
 * Handles a WeChat payment result after the parent class's handling: an error code of 0 broadcasts
 * success to this app, and any other code shows the error text.
 */
package com.obsatec.coach.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.dr.pay.wechat.WeChatPayHandlerActivity;

public class WXPayEntryActivity extends WeChatPayHandlerActivity
{
    /**
     * Receivers must register for this action to hear of a successful payment.
     */
    public static final String WX_PAY_ACTION = "wx.pay.action";

    @Override
    protected String getWeChatAppId()
    {
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    protected void handlePayState(String errorStr, int errorCode)
    {
        super.handlePayState(errorStr, errorCode);
        Toast.makeText(this, "wx", Toast.LENGTH_SHORT).show();
        if (errorCode==0) {
            Intent intent=new Intent();
            intent.setAction(WX_PAY_ACTION);
            // Limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("STATE", true);
            sendBroadcast(intent);
        }else {
            Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show();
        }
        
        // Closes the screen whatever the result.
        finish();
    }
        
}
