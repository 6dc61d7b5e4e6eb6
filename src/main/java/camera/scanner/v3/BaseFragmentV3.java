/*
 * A base fragment that creates a CamScannerDB in onCreate and forwards toasts, progress dialogs,
 * ads and OK/Cancel dialogs to its host by casting getActivity(). The casts mean the host must be
 * a BaseCloudActivityV3 for toast and progress calls, a BaseActivityV3 for ads and dialogs, and a
 * MainActivityV3 for getFontApplicator; a host of any other type throws ClassCastException. The
 * static paths name folders under the shared Pictures directory, built from CAM_SCANNER_FOLDER.
 */
package camera.scanner.v3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.utils.Fuente;

import com.fennera.scanner.database.CamScannerDB;

import java.io.File;

public class BaseFragmentV3 extends Fragment {

    public static final String INTENT_OPEN_SAVED_FILE = "_open_last_save_file";
    public static final String CAM_SCANNER_FOLDER = ".CamScanner";
    /**
     * Each path is computed once, when the class loads. For example, CAM_SCANNER_COMPRESS ends in
     * ".CamScanner Compress", with a space.
     */
    public static final String CAM_SCANNER_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + CAM_SCANNER_FOLDER;
    public static final String CAM_SCANNER_COMPRESS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + CAM_SCANNER_FOLDER + " Compress";
    public static final String CAM_SCANNER_COMPRESS_ZIP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + CAM_SCANNER_FOLDER + " CompressZip";
    public static final String CAM_SCANNER_CLOUD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + CAM_SCANNER_FOLDER + " Locale";
    public static final String CAM_SCANNER_DRIVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + CAM_SCANNER_FOLDER + " Drive";
    public static String CAM_SCANNER_PREFIX = "doc_scan_";
    public static final String IS_INTENT_FROM_EDIT_PAGE = "_intent_from_edit_page";
    public static final String SELECTED_DIRECTORY = "_seclected_dir";
    public static final String SELECTED_FOLDER_NAME = "_selected_folder_name";
    public static final int QR_REQUEST_PERMISSION_CODE = 250;
    /**
     * The manifest's FileProvider, which hands the shared files to other apps.
     */
    public static final String FILE_PROVIDER = "com.m24apps.camscanner.fileprovider";
    public CamScannerDB mDataBase;

    public BaseFragmentV3() {

    }


    public Fuente getFontApplicator() {
        return ((MainActivityV3) getActivity()).getFontApplicator();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is the host here, because onCreate runs after the fragment is attached.
        mDataBase = new CamScannerDB(getActivity());
    }


    /**
     * Every forwarding method needs the fragment to be attached, since getActivity() is null
     * otherwise.
     */
    public void showToast(final String msg) {
        ((BaseCloudActivityV3) getActivity()).showToast(msg);
    }

    public void showProgressDialog() {
        ((BaseCloudActivityV3) getActivity()).showProgressDialog();
    }

    public void hideProgressDialog() {
        ((BaseCloudActivityV3) getActivity()).hideProgressDialog();
    }

    //controlAds
    public void showFullAds() {

        ((BaseActivityV3) getActivity()).showFullAds();
    }

    /**
     * isFull is not read; this always takes the showFullAdsMust path.
     */
    public void showFullAds(boolean isFull) {
        ((BaseActivityV3) getActivity()).showFullAdsMust();
    }

    public void showMessageOKCancel(String title, String message, DialogInterface.OnClickListener listener) {
        ((BaseActivityV3) getActivity()).showMessageOKCancel(title, message, listener);
    }
}
