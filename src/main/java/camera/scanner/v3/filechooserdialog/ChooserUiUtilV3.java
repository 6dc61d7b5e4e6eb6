/*
 * Static helpers that convert between dp and pixels using the system display density. They also
 * find the MIME type of a URI and the icon of an app that can view it.
 */
package camera.scanner.v3.filechooserdialog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public final class ChooserUiUtilV3 {
    public static float dip2px(float dipValue) {
        // Rounded to whole pixels; for example 10.3dp at density 2 gives 21.
        return Math.round(dipValue * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int px2dip(int pxValue) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest integer; for
        // example, 21px at density 2 gives 10.5 + 0.5, so 11.
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static Drawable resolveFileTypeIcon(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(context, uri));
        PackageManager pm = context.getPackageManager();
        // Returns the icon of the first activity in the query result, or null when no app can
        // handle the type.
        for (ResolveInfo app : pm.queryIntentActivities(intent, 0)) {
            return app.loadIcon(pm);
        }
        return null;
    }

    public static String getMimeType(Context context, Uri uri) {
        String type = null;
        // Content URIs ask the resolver; others use the extension, for example "scan.PDF" becomes
        // "pdf" and then "application/pdf", and the result is null for unknown extensions.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cR = context.getApplicationContext().getContentResolver();
            type = cR.getType(uri);
        } else {
            //If scheme is a File
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return type;
    }
}
