/*
 * Adds nothing to Fragment; the dashboard uses it as its second page.
 */
package com.fennera.scanner.fragment;

import androidx.fragment.app.Fragment;

public class BarCodeFragment extends Fragment {
}
