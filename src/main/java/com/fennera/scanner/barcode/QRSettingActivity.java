/*
 * Shows the settings list built by SettingAdapter under a toolbar with an up button; preference
 * changes happen in the adapter's row switches, not in this activity's item click handler.
 */
package com.fennera.scanner.barcode;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.m24apps.camscanner.R;

public class QRSettingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SettingAdapter adapter;
    LinearLayout bannerads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settinglayout);

        bannerads = findViewById(R.id.adsbanner);

        listView = findViewById(R.id.listView);
        adapter = new SettingAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.action_settings));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Works only after setSupportActionBar has installed the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Left empty: taps on a switch are handled by the listener that SettingAdapter sets on it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }
}
