/*
 * Sends GET and POST requests through one shared AsyncHttpClient and passes the raw response text
 * to a caller-supplied handler. GET can show a ProgressTips message for the given Context; that
 * message is hidden on both success and failure before anything else happens. A failure only shows
 * a toast, so callers that wait on onResponse get no signal when a request fails.
 */
package com.obsatec.coach.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.widget.ProgressTips;

import org.apache.http.Header;

/**
 * 网络请求。成功时在主线程回调 onResponse，失败时只提示，不回调。
 */
public class NetworkRequest {

    /**
     * One static client serves every request in the app, so any setting applied to it affects all
     * calls.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public interface OnNetworkResponseHandler {
        void onResponse(String responseBody);
    }

    /**
     * GET 请求。loadingMessage 不为空时请求期间显示进度提示。
     */
    public static void requestByGet(final Context context, final String loadingMessage, String url, final OnNetworkResponseHandler handler) {
        // Worked out once and captured by the callback, so the dismiss happens exactly when a tip
        // was shown; a null or empty message shows none.
        final boolean loading = !TextUtils.isEmpty(loadingMessage);
        if (loading) {
            ProgressTips.getInstance(context).show(loadingMessage);
        }
        client.get(context, url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (loading) {
                    ProgressTips.getInstance(context).dismiss();
                }
                // The handler is called without a null check and receives the body unparsed.
                handler.onResponse(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loading) {
                    ProgressTips.getInstance(context).dismiss();
                }
                Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * POST 请求，参数中的文件以 multipart 上传。
     */
    public static void requestByPost(String url, RequestParams params, final OnNetworkResponseHandler handler) {
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handler.onResponse(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // requestByPost takes no Context, so the toast uses the application instance, and
                // no progress tip is shown for POST requests.
                Toast.makeText(UserApplication.getInstance(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
