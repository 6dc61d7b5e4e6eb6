/*
 * Chooses the app's entry screen. If the starting intent carries a "_seclected_dir" extra, the
 * activity forwards that directory straight to FileViewActivityV3 and closes. Otherwise it shows a
 * splash screen. On first run, an image fades in and then reveals a start button the user must
 * tap. On later runs, a logo fades in, and the app launches either when the ad handler reports a
 * cached full-screen ad or after 6000 ms, whichever comes first. Every path goes through
 * launchApp. Its appLaunch flag ensures only one screen starts, and it passes any
 * "click_type"/"click_value" extras on to that screen.
 */
package camera.scanner.v3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.adshandler.AHandler;
import app.campaign.CampaignHandler;
import app.fcm.GCMPreferences;
import app.listener.OnCacheFullAdLoaded;
import app.server.v2.Slave;
import app.serviceprovider.Utils;

import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.engine.AppMapperConstant;
import camera.scanner.v3.engine.TransLaunchFullAdsActivity;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;

import com.m24apps.camscanner.R;

public class SplashActivity_V3 extends BaseActivityV3 {

    private Handler handler;
    private boolean appLaunch = false;
    private GCMPreferences mPreference;
    RelativeLayout layoutStart;

    @Override
    public int getLayoutID() {
        // Returns 0 because onCreate sets the splash layout itself with setContentView.
        return 0;
    }

    /**
     * The runnable is kept in a field so that this same instance can be removed from the handler
     * when the ad callback wins the race and in onDestroy.
     */
    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            launchApp();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // The directory extra skips the whole splash path, including ads setup, the timer and the
        // start button.
        if (getIntent().getStringExtra("_seclected_dir") == null) {
            appLaunch = false;
            final ImageView imageView = findViewById(R.id.imageView);
            AHandler.getInstance().v2CallOnSplash(this, new OnCacheFullAdLoaded() {
                @Override
                public void onCacheFullAd() {
                    // On first run, a ready ad does not launch the app; only a tap on the start
                    // button does.
                    if (!mPreference.isFirsttime()) {
                        launchApp();
                        try {
                            // handler is still null on first run because it is only created in the
                            // returning-user branch below.
                            if (handler != null)
                                handler.removeCallbacks(launchRunnable);
                        }
                        catch (Exception e){
                            System.out.println("exception splash 1 "+e);
                        }
                    }
                }
            });

            CampaignHandler.getInstance().initCampaign(this, null);

            mPreference = new GCMPreferences(this);
            final Animation myAnim = AnimationUtils.loadAnimation(this, app.pnd.adshandler.R.anim.fade_in_splash);
            layoutStart = findViewById(R.id.layoutStart);
            myAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This reveals the start button only after the fade-in finishes, so a
                    // first-run user cannot tap it while the image is still animating.
                    if (mPreference.isFirsttime())
                        layoutStart.setVisibility(View.VISIBLE);
                }
            });
            layoutStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchApp();
                    // The flag is cleared only after the tap, so the next cold start takes the
                    // logo-and-timer path.
                    mPreference.setFirstTime(false);
                }
            });
            if (mPreference.isFirsttime())
                imageView.setAnimation(myAnim);
            else {
                findViewById(R.id.imageView).setVisibility(View.GONE);
                final ImageView imageViewLogo = findViewById(R.id.Logo);
                imageViewLogo.setVisibility(View.VISIBLE);
                imageViewLogo.setAnimation(myAnim);
                layoutStart.setVisibility(View.GONE);

                handler = new Handler();
                // The 6000 ms post is the fallback launch used when no cached ad is reported in
                // time.
                handler.postDelayed(launchRunnable, 6000);
            }

            LinearLayout tnc = findViewById(R.id.layout_tnc);
            new Utils().showPrivacyPolicy(this, tnc, mPreference.isFirsttime());
            LinearLayout adsBanner = findViewById(R.id.adsbanner);
            adsBanner.addView(AHandler.getInstance().getBannerHeader(this));
        } else {
            // The background-launch call is made here instead of the splash call, so no splash ad
            // wait happens when opening a directory directly.
            AHandler.getInstance().v2CallOnBGLaunch(this);
            Intent intent = new Intent(this, FileViewActivityV3.class);
            intent.putExtra("_seclected_dir", getIntent().getStringExtra("_seclected_dir"));
            startActivity(intent);
            finish();
        }
    }

    private void launchApp() {
        // The timer, the ad callback and the start button can each reach this method. The flag
        // lets only the first call start a screen and finish.
        if (!appLaunch) {
            appLaunch = true;
            // Purchasers are sent to TransLaunchFullAdsActivity; everyone else goes to
            // MainActivityV3.
            appLaunch(Slave.hasPurchased(this) ? TransLaunchFullAdsActivity.class : MainActivityV3.class);
            finish();
        }
    }

    private void appLaunch(Class<?> mClass) {
        Intent intent = getIntent();
        String click_type = intent.getStringExtra("click_type");
        String click_value = intent.getStringExtra("click_value");
        try {
            // Both extras are required to forward them. For example, click_type "url" with a null
            // click_value falls through to the plain launch, and both values are dropped.
            if (click_type != null && click_value != null) {
                launchAppWithMapper(mClass, click_type, click_value);
            } else {
                startActivity(new Intent(SplashActivity_V3.this, mClass)
                        .putExtra(AppMapperConstant.getInstance().FULLADSTYPE, AppMapperConstant.getInstance().Launch_FullAds));
            }
        } catch (Exception e) {
            // If starting the mapped intent throws, the method retries with the plain launch
            // intent, so the user still reaches the target screen.
            startActivity(new Intent(SplashActivity_V3.this, mClass)
                    .putExtra(AppMapperConstant.getInstance().FULLADSTYPE, AppMapperConstant.getInstance().Launch_FullAds));
        }
    }

    private void launchAppWithMapper(Class<?> mClass, String command_type, String command) {
        startActivity(new Intent(this, mClass)
                .putExtra("click_type", command_type)
                .putExtra("click_value", command)
                .putExtra(AppMapperConstant.getInstance().FULLADSTYPE, AppMapperConstant.getInstance().Launch_FullAds));
    }

    @Override
    public void onDestroy() {
        // A splash left during its 6000 ms wait opens nothing afterwards.
        if (handler != null) {
            handler.removeCallbacks(launchRunnable);
        }
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
    }
}
