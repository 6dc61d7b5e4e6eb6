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

    /**
     * The system rebuilds the dialog with this one; the message comes back from the arguments.
     */
    public ProgressDialogFragment() {
    }

    /**
     * The message is kept in the arguments, so a fragment rebuilt by the system gets it back.
     */
    public ProgressDialogFragment(String message) {
        super();
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("message"));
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
