/*
 * A home-screen fragment that inflates its layout and finds a RecyclerView and an image view in
 * it. It also has a public grid-or-list flag and public fields for a grid adapter and a list
 * adapter.
 */
package cam.scanner.v2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennera.scanner.dashboard.DashboardAdapter;
import com.fennera.scanner.dashboard.DashboardAdapterGrid;
import com.m24apps.camscanner.R;

public class HomeFragmentV2 extends BaseFragment {

    private View view;
    private RecyclerView recyclerView;
    private ImageView iv_lets_start;

    public boolean isGridView;

    public DashboardAdapterGrid adapterGrid;
    public DashboardAdapter adapterList;

    private boolean showFooters = true;
    private boolean hideEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // Uses the activity's inflater rather than the one passed in; attachToRoot is false
        // because the returned view is attached by the fragment manager.
        view = mInflater.inflate(R.layout.fragment_home_v2, container, false);
        recyclerView = view.findViewById(R.id.recycler_View);
        iv_lets_start = view.findViewById(R.id.iv_lets_start);

        return view;
    }



    /**
     * Only flips isGridView between grid and list; it changes no view or adapter itself.
     */
    public void toggleDashBoardViews() {
        if (!isGridView) {
            isGridView = true;
        } else {
            isGridView = false;
        }
    }


}
