/*
 * Shows the splash layout, then after 3 * 1000 ms, which is 3 seconds, opens DashboardActivity and
 * finishes itself, so pressing back from the dashboard does not return to the splash.
 */
package com.app.tattto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bahubalitattoo.bahubali.R;

public class SplashActivity extends BaseActivity {
	private void openDashboardDelayed() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this.getHostActivity(),
						DashboardActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
		}, 3 * 1000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_splash2);
		
		openDashboardDelayed();
		this.logEvent(this.getLocalClassName(), null);
		
	}

	
}
