/*
 * Fetches the product contract from the server and renders the first entry's HTML content in a
 * WebView. Pages opened from links load in the same WebView, and the header offers only a back
 * button with the title "查看合同".
 */
package com.obsatec.coach.activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Contract;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ContractViewActivity extends HeaderActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_view_layout);
        webView=(WebView)findViewById(R.id.webview);
        WebSettings settings=webView.getSettings();
        //设置支持javascript脚本
        settings.setJavaScriptEnabled(true);
        // Loading every clicked link in this view keeps navigation inside the screen rather than
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
 
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	view.loadUrl(url); //让新网页在本页面显示
            	return true;  //true代表已处理
            }
            
            
        });
        initHeaderView();
        getContractInfo();
    }
    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.next_step);
    }
    public void getContractInfo(){
        NetworkRequest.requestByGet(this, "正在加载", Interfaces.getProductContract(), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                // Only the "data" field of the reply is parsed, as a list of Contract.
                String data= Interfaces.getJson(responseBody,"data");
                Gson gson=new Gson();
                List<Contract> contracts=gson.fromJson(data,new TypeToken<List<Contract>>(){}.getType());
                // A null or empty list leaves the WebView blank, and when there are several
                // entries only the first one is shown.
                if (contracts!=null&&contracts.size()!=0) {
                    Contract contract=contracts.get(0);
                    // With a null base URL, relative links inside the contract HTML have no site
                    // to resolve against.
                    webView.loadDataWithBaseURL(null, contract.content, "text/html", "utf-8", null);
                }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, "查看合同");
    }
}
