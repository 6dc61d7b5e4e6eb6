package com.fennera.scanner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import camera.scanner.v3.dashboard.ui.MainActivityV3;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.m24apps.camscanner.R;

import java.util.ArrayList;
import java.util.List;

public class DashBoardFragment extends Fragment {
    private ViewPager mPager;
    private ViewPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the root view of the XML are not
        // applied.
        View view = inflater.inflate(R.layout.dashboardfragment, null);
        mPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);

        setupViewPager(mPager);
        tabLayout.setupWithViewPager(mPager);
        // Must follow setupWithViewPager, which creates the tabs; getTabAt would otherwise return
        // null.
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
        // Tab indexes match the order fragments are added in setupViewPager.
        tabLayout.getTabAt(0).setCustomView(tabOne);

        View tabTwo = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        textView = (TextView) tabTwo.findViewById(R.id.tab_textView);
        iv = tabTwo.findViewById(R.id.tab_imageView);
        iv.setImageResource(R.drawable.cam_scan_icon);
        textView.setText("Scan QR/Bar Code");
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void setupViewPager(ViewPager mPager) {
        // Uses the activity's fragment manager instead of the child manager, so these pages belong
        // to the activity.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        adapter.addFrag(new HomeFragment(), "Scan Document");
        adapter.addFrag(new BarCodeFragment(), "Scan QR/Bar Code");
        mPager.setAdapter(adapter);
    }

    /**
     * Returns the first page, which setupViewPager makes a HomeFragment. Before the adapter exists
     * it returns a new, unattached instance.
     */
    public HomeFragment getHomeFragment() {
        if (adapter != null)
            return (HomeFragment) adapter.getItem(0);
        return new HomeFragment();
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends both, so index i pairs
     * them.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
