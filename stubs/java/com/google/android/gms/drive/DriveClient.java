/*
 * Stand-in for com.google.android.gms.drive.DriveClient (Google Drive): nothing to sync with a
 * local folder; the open-file picker is the stand-in OpenFileActivity.
 */
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveClient {

    private final Context context;

    DriveClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestSync() {
        return Tasks.forResult(null);
    }

    public Task<IntentSender> newOpenFileActivityIntentSender(OpenFileActivityOptions options) {
        Intent intent = new Intent(context, OpenFileActivity.class)
                .putExtra(OpenFileActivity.EXTRA_START_FOLDER, options.startFolder);
        return Tasks.forResult(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender());
    }

    /**
     * Items here have no resource ids, so no lookup by one can succeed.
     */
    public Task<DriveId> getDriveId(String resourceId) {
        return Tasks.forException(new UnsupportedOperationException("No resource id " + resourceId));
    }
}
