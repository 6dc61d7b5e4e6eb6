/*
 * Transition screen for full-screen ads, driven by the "full_ads_type" extra. For "Launch" it asks
 * AHandler to show the launch ad, then opens MainActivityV3. For "Exit" it shows the exit ad, then
 * the exit prompt. When there is no network, or when back is pressed, it skips the ad and goes
 * straight to the same destination, finishing itself first.
 */
package camera.scanner.v3.engine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.adshandler.AHandler;
import app.serviceprovider.Utils;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;

import com.m24apps.camscanner.R;

public class TransLaunchFullAdsActivity extends BaseActivityV3 {

    private AppMapperConstant appMapperConstant;
    private ProgressBar progressBar;

    private String fullAdsType;


    @Override
    public int getLayoutID() {
        // The layout is set directly in onCreate instead of through this value.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_full_ads_activity);
        appMapperConstant = AppMapperConstant.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the type null, which matches neither value below, since the
            // constants are the receivers of equalsIgnoreCase.
            fullAdsType = intent.getStringExtra(appMapperConstant.FULLADSTYPE);
        }
        progressBar = findViewById(com.facebook.R.id.progress_bar);
        if (!Utils.isNetworkConnected(this)) {
            routeWithoutAds();
            return;
        }
        if (appMapperConstant.Launch_FullAds.equalsIgnoreCase(fullAdsType)) {
            AHandler.getInstance().handle_launch_For_FullAds(TransLaunchFullAdsActivity.this, () -> {
                // finish() only marks this screen to close, so the dashboard below still starts
                // from it.
                finish();
                startDashboard(MainActivityV3.class);

            });

        } else if (appMapperConstant.Exit_FullAds.equalsIgnoreCase(fullAdsType)) {
            AHandler.getInstance().handle_exit_fullads(TransLaunchFullAdsActivity.this, () -> {
                finish();
                AHandler.getInstance().showExitPrompt(TransLaunchFullAdsActivity.this);
            });
        }
    }

    private void startDashboard(@NonNull Class<?> clazz) {
        final Intent intent = getIntent();
        String click_type = intent.getStringExtra("click_type");
        String click_value = intent.getStringExtra("click_value");
        String PackageName = intent.getStringExtra("PackageName");
        try {
            // Extras are forwarded only when both click fields are present; PackageName is passed
            // as is, even if null.
            if (click_type != null && click_value != null) {
                launchAppWithMapper(clazz, click_type, click_value, PackageName);
            } else {
                startActivity(new Intent(TransLaunchFullAdsActivity.this, clazz));
            }
        } catch (Exception e) {
            startActivity(new Intent(TransLaunchFullAdsActivity.this, clazz));
        }
    }

    private void launchAppWithMapper(@NonNull Class<?> clazz, String click_type, String click_value, String PackageName) {
        startActivity(new Intent(TransLaunchFullAdsActivity.this, clazz)
                .putExtra("click_type", click_type)
                .putExtra("click_value", click_value)
                .putExtra("PackageName", PackageName)
        );
    }

    /**
     * Used when offline and on back press, and it finishes the screen in every case, including an
     * unknown type.
     */
    private void routeWithoutAds() {
        if (appMapperConstant.Launch_FullAds.equalsIgnoreCase(fullAdsType)) {
            startDashboard(MainActivityV3.class);
        } else if (appMapperConstant.Exit_FullAds.equalsIgnoreCase(fullAdsType)) {
            AHandler.getInstance().showExitPrompt(TransLaunchFullAdsActivity.this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen goes only through this routing.
        routeWithoutAds();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
