/*
 * Shows a loading animation for a set time, then finishes with RESULT_OK. The delay comes from the
 * LOADING_TIME long extra. It falls back to five seconds when there is no intent or reading the
 * extras throws. Back presses are ignored, so the screen cannot be left early.
 */
package camera.scanner.v3.processing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.m24apps.camscanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProcressingActivity extends Activity {
    public static final String LOADING_TIME = "_loading_time";
    private static final long DEFAULT_LOADING_TIME = 5000;

    @BindView(R.id.progressBar)
    AVLoadingIndicatorView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        try {
            if (intent != null) {
                // getExtras() may return null, and the resulting exception is caught below. A
                // missing key yields 0, so the screen closes almost at once.
                long loadingTime = intent.getExtras().getLong(LOADING_TIME);
                startLoader(loadingTime);
            } else {
                startLoader(DEFAULT_LOADING_TIME);
            }
        } catch (Exception e) {
            startLoader(DEFAULT_LOADING_TIME);
        }
    }

    private void startLoader(long time) {
        progressBar.animate();

        // The Handler is created on the main thread during onCreate, so setResult and finish run
        // on the UI thread after time milliseconds.
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, time);
    }

    @Override
    public void onBackPressed() {
        return;
    }
}
