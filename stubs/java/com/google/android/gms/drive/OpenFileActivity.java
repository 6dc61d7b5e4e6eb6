/*
 * Stand-in for Drive's open-file picker screen (Google Drive): lists the titles of the start
 * folder's items; tapping one answers RESULT_OK with its DriveId in
 * OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, Back answers RESULT_CANCELED.
 */
package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class OpenFileActivity extends Activity {

    static final String EXTRA_START_FOLDER = "start_folder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DriveId folder = getIntent().getParcelableExtra(EXTRA_START_FOLDER);
        final List<Metadata> items = DriveResourceClient.children(this, folder, false);
        List<String> titles = new ArrayList<>();
        for (Metadata item : items) {
            titles.add(item.getTitle());
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID,
                    items.get(position).getDriveId()));
            finish();
        });
        setContentView(list);
    }
}
