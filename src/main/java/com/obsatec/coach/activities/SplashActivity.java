/*
 * Shows a splash layout, then after a short delayed message chooses between the guide screen and
 * an automatic login with stored credentials. The handler reads the isFirstIn flag and the saved
 * coach name and password. autoLogin sends them, stores the returned id in Fields.TEACHERID and
 * opens MainActivity. onStop cancels any pending message and finishes the splash once it is
 * hidden.
 */
package com.obsatec.coach.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obsatec.coach.MainActivity;
import com.obsatec.coach.R;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.LoginData;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.google.gson.Gson;

public class SplashActivity extends Activity {
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			guidePrefs = SplashActivity.this.getSharedPreferences(
					"ObsaTec", Activity.MODE_APPEND);
			autoLoginPrefs = SplashActivity.this.getSharedPreferences("coachAutoLogin",
					Activity.MODE_APPEND);
			// A missing isFirstIn reads as false and leads to the guide. When the flag is set, the
			// guide opens only if both the stored name and password are empty; otherwise a login
			// is tried.
			if (guidePrefs.getBoolean("isFirstIn", false)) {
				if (autoLoginPrefs.getString("coachName", "").equals("")
						&& autoLoginPrefs.getString("coachPWD", "").equals("")){
					Intent intent = new Intent(SplashActivity.this,
							GuideActivity.class);
					SplashActivity.this.startActivity(intent);
				}else{
					autoLogin();
				}

			} else {

				Intent intent = new Intent(SplashActivity.this,
						GuideActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
		};
	};

	private SharedPreferences guidePrefs;
	private SharedPreferences autoLoginPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		// Message 0 is the one that onStop removes.
		handler.sendEmptyMessageDelayed(0, 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void autoLogin() {
		NetworkRequest.requestByGet(SplashActivity.this, "正在加载", Interfaces.coachLogin(autoLoginPrefs.getString("coachName", ""), autoLoginPrefs.getString("coachPWD", ""))
				, new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				Gson gson = new Gson();
				LoginData login = gson.fromJson(responseBody, LoginData.class);
				// A response that parses to null sends the user to the guide instead of the main
				// screen.
				if (login == null) {
					startActivity(new Intent(SplashActivity.this, GuideActivity.class));
					return;
				}
				Fields.TEACHERID = login.id;
				login();

			}
		});
	}
	private void login(){
		
		Intent i_login = new Intent(SplashActivity.this, MainActivity.class);
		SplashActivity.this.startActivity(i_login);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeMessages(0);
		finish();
	}
}
