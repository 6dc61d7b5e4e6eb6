package com.fennera.scanner.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Non-cancelable, indeterminate spinner shown under the tag "loading".
 */
public class ProgressDialogFragment extends DialogFragment {

    private String mMessage;

    /**
     * The message lives only in this field, so a fragment rebuilt by the system does not get it
     * back.
     */
    public ProgressDialogFragment(String message) {
        super();
        mMessage = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(mMessage);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showLoadingProgress(FragmentManager fragmentManager) {
        // Removes any earlier "loading" dialog first, so at most one is shown at a time.
        dismissLoadingProgress(fragmentManager);
        DialogFragment newFragment = new ProgressDialogFragment("Loading...");
        newFragment.show(fragmentManager, "loading");
    }

    public static void dismissLoadingProgress(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("loading");
        if (prev != null) {
            ft.remove(prev);
        }
        // Commits even when nothing was removed; an empty transaction is harmless.
        ft.commit();
    }
}
