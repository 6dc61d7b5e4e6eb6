/*
 * Builds a two-page dashboard: a ViewPager holding HomeFragment and BarCodeFragment, a TabLayout
 * linked to it with custom tab views, and a floating button that asks the host activity to show a
 * bottom sheet. onCreateView must set up the adapter before setupWithViewPager, because the tabs
 * are created from the adapter's pages. setupTabIcons must come after that, because getTabAt(0)
 * and getTabAt(1) need both tabs to exist. getHomeFragment reads the first page from the adapter
 * once onCreateView has run.
 */
package com.fennera.scanner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cam.scanner.v2.adapter.MyDocsAdapter;

import camera.scanner.v3.dashboard.ui.MainActivityV3;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.m24apps.camscanner.R;

public class DashBoardFragment extends Fragment {
    private ViewPager mPager;
    /**
     * This is null until onCreateView runs setupViewPager.
     */
    private MyDocsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_ attributes on the layout's root view are
        // not applied.
        View view = inflater.inflate(R.layout.dashboardfragment, null);
        mPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);

        setupViewPager(mPager);
        tabLayout.setupWithViewPager(mPager);
        setupTabIcons(tabLayout);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivityV3) getActivity()).showBottomSheetDialog("_from_folder", "NA");
            }
        });
        return view;

    }

    private void setupTabIcons(TabLayout tabLayout) {
        View tabOne = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView textView = tabOne.findViewById(R.id.tab_textView);
        ImageView iv = tabOne.findViewById(R.id.tab_imageView);
        textView.setText("Scan Document");
        iv.setImageResource(R.drawable.cam_scan_icon);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        View tabTwo = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        textView = tabTwo.findViewById(R.id.tab_textView);
        iv = tabTwo.findViewById(R.id.tab_imageView);
        iv.setImageResource(R.drawable.cam_scan_icon);
        textView.setText("Scan QR/Bar Code");
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void setupViewPager(ViewPager mPager) {
        // The pages are this fragment's children, so they live and go with it.
        adapter = new MyDocsAdapter(getChildFragmentManager());
        // The page order fixes tab order. Index 0 must stay HomeFragment, because getHomeFragment
        // casts item 0 to that type.
        adapter.addFrag(new HomeFragment(), "Scan Document");
        adapter.addFrag(new BarCodeFragment(), "Scan QR/Bar Code");
        mPager.setAdapter(adapter);
    }

    /**
     * Before onCreateView has run, this returns a new HomeFragment that is not attached to the
     * pager, not the page the user sees.
     */
    public HomeFragment getHomeFragment() {
        if (adapter != null)
            return (HomeFragment) adapter.getItem(0);
        return new HomeFragment();
    }
}
