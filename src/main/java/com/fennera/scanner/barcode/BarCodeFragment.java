/*
 * Inflates the bar code layout as this fragment's view without attaching it, because the fragment
 * host attaches the returned view to the container.
 */
package com.fennera.scanner.barcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.m24apps.camscanner.R;

public class BarCodeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bar_code_fragment, container,
                false);
        return v;
    }
}
