/*
 * Routes a launch intent by its "click_value" extra. The value "gcm_applaunch" (any case) opens
 * the main dashboard, any other non-null value is passed on to the splash screen, and a null value
 * just closes. The activity finishes itself on every path, and if routing throws it falls back to
 * the splash screen.
 */
package camera.scanner.v3.mapper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import app.adshandler.AHandler;

import camera.scanner.v3.SplashActivity_V3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;

public class MapperActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A color of 0 makes the window background fully transparent.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		AHandler.getInstance().v2CallOnBGLaunch(this);

		Intent intent = getIntent();
		String clickType = intent.getStringExtra("click_type");
		String clickValue = intent.getStringExtra("click_value");
		System.out.println("0643 key value "+clickValue);
		try {
			if (clickValue != null) {
				if (clickValue.equalsIgnoreCase("gcm_applaunch")) {
					finish();
					startActivity(new Intent(MapperActivity.this, MainActivityV3.class));
				} else {
					launchAppWithMapper(clickType, clickValue);
				}
			} else
				finish();
		} catch (Exception e) {
			finish();
			startActivity(new Intent(MapperActivity.this, SplashActivity_V3.class));
		}

	}

	/**
	 * Both extras are forwarded unchanged, so the splash screen receives the same click type and
	 * value.
	 */
	private void launchAppWithMapper(String clickType, String clickValue) {
		finish();
		startActivity(new Intent(MapperActivity.this, SplashActivity_V3.class)
        .putExtra("click_type",clickType)
        .putExtra("click_value",clickValue));
	}

}
