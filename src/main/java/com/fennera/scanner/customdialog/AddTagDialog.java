/*
 * Shows a dialog whose Add button passes the non-empty text typed into its field to an
 * IAddTagCallback and closes, while Cancel just closes it. The callback comes from the constructor
 * or, if none was given, from the hosting context in onAttach.
 */
package com.fennera.scanner.customdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.fennera.scanner.callback.IAddTagCallback;
import com.m24apps.camscanner.R;

public class AddTagDialog extends DialogFragment implements View.OnClickListener {

    private IAddTagCallback mCallback;
    private RelativeLayout mAddLayout;
    private RelativeLayout mCancelLayout;
    private EditText mEditText;

    /**
     * The system rebuilds the dialog with this one, after a rotation say; onAttach then takes the
     * callback from the screen it is shown on.
     */
    public AddTagDialog() {

    }

    /**
     * Takes the receiver of the entered tag; onAttach leaves a callback given here in place.
     */
    public AddTagDialog(IAddTagCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only fills a missing callback, so one passed to the constructor wins over the host; if
        // neither supplies one, mCallback stays null.
        if (mCallback == null && context instanceof IAddTagCallback) {
            mCallback = (IAddTagCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_tag_dialog, container, false);
        mAddLayout = view.findViewById(R.id.addLayout);
        mCancelLayout = view.findViewById(R.id.cancelLayout);
        mEditText = view.findViewById(R.id.editTextView);
        mAddLayout.setOnClickListener(this);
        mCancelLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addLayout:
                // A null field, before the view exists, counts as empty text; with empty text Add
                // does nothing and the dialog stays open.
                String text = (mEditText != null) ? mEditText.getText().toString() : "";
                if(!TextUtils.isEmpty(text)){
                    mCallback.onTagAdded(text);
                    dismiss();
                }
                break;
            case R.id.cancelLayout:
                dismiss();
                break;
        }
    }
}
