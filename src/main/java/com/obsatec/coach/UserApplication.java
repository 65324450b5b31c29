/*
 * Holds process-wide state that is set up once in onCreate: it initialises the image loader with
 * defaults, copies the server base URL from resources into Interfaces.BASE_URL and starts
 * location. Screens reach it through the static getInstance. They read the last location from
 * currentAddress and the logged-in coach from getClient, which rebuilds a Client from Preferences
 * on every call. They read the app config from getConfig(), whose value getConfig(Context)
 * replaces when the server answers.
 */
package com.obsatec.coach;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsatec.coach.map.MapLocationProxy;
import com.obsatec.coach.model.Client;
import com.obsatec.coach.model.Config;
import com.obsatec.coach.model.CurrentAddress;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;

/**
 * 应用入口：图片加载、服务器地址、当前位置和应用配置。
 */
public class UserApplication extends Application {

    private static UserApplication instance;

    /**
     * 连按两次返回退出程序的计数，任何点击都会清零。
     */
    public static int backCount = 0;

    /**
     * 调用 getConfig(Context) 时置为 true，等待中的线程据此关闭进度提示后清零。
     */
    public static volatile boolean isCloseProcessDialog = false;

    /**
     * 定位得到的当前位置，定位成功前为 null。
     */
    public CurrentAddress currentAddress;

    private Config config = new Config();

    private MapLocationProxy locationProxy;

    /**
     * Returns null until onCreate has run.
     */
    public static UserApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Set before any screen starts, so URLs built through Interfaces use the server configured
        // in resources.
        Interfaces.BASE_URL = getString(R.string.base_url);
        location();
    }

    /**
     * 定位一次，成功后保存到 currentAddress
     */
    private void location() {
        locationProxy = new MapLocationProxy(this);
        // Each location callback builds a new CurrentAddress and swaps the reference. A reader
        // holding the previous address keeps a complete object.
        locationProxy.addLocateListener(new MapLocationProxy.OnLocateListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                CurrentAddress address = new CurrentAddress();
                address.latLng = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                currentAddress = address;
            }
        });
        locationProxy.activate();
    }

    /**
     * 当前登录的教练，未登录时为 null
     */
    public Client getClient() {
        Preferences preferences = Preferences.getInstance(this);
        String id = preferences.getValue("login_id");
        // An empty or missing login_id means no coach is logged in. The phone is read only when an
        // id exists.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Client client = new Client();
        client.id = id;
        client.phone = preferences.getValue("phone");
        return client;
    }

    /**
     * 最近一次加载的配置，未加载时为空配置
     */
    public Config getConfig() {
        return config;
    }

    /**
     * 从服务器加载配置，调用时 isCloseProcessDialog 即置为 true
     */
    public void getConfig(Context context) {
        // The flag is raised as soon as the request is issued, before any response arrives.
        isCloseProcessDialog = true;
        NetworkRequest.requestByGet(context, "", Interfaces.getConfig(), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();
                // Gson returns null for an empty body, and in that case the previous config is
                // kept. A parsed result replaces the whole object at once.
                Config result = gson.fromJson(responseBody, Config.class);
                if (result != null) {
                    config = result;
                }
            }
        });
    }
}
