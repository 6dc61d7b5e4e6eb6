/*
 * Settings screen that fills a ListView from SettingAdapter. Each row saves its own switch to
 * preferences, so the screen's item-click handler stays empty. Back finishes the activity.
 * onDestroy calls AHandler's destroy hook before the superclass tears the activity down.
 */
package camera.scanner.v3.z_qrcode.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.adshandler.AHandler;

import camera.scanner.v3.BaseActivityV3;

import com.m24apps.camscanner.R;

public class QRSettingActivity extends BaseActivityV3 implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SettingAdapter adapter;
    private ImageView back;
    private Toolbar toolbar;
    LinearLayout bannerads;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_settinglayout);
        bannerads = findViewById(R.id.adsbanner);
        // getBannerHeader is inherited from BaseActivityV3, and its view is added to the adsbanner
        // container before the list is set up.
        bannerads.addView(getBannerHeader());
        listView = findViewById(R.id.listView);
        adapter = new SettingAdapter(this);

        back = findViewById(R.id.back);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        toolbar = findViewById(R.id.settingToolBar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Left empty because each row's switch handles its own clicks in SettingAdapter.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the handler is released while the activity is still
        // intact.
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
    }

    @Override
    public int getLayoutID() {
        // Returns 0; this screen sets its layout directly in onCreate.
        return 0;
    }
}
