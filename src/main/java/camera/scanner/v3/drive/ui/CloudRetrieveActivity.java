/*
 * Screen for restoring backups from Drive or from local storage. onCreate binds the views and
 * creates the presenter. When the base class reports a ready Drive client, the login panel is
 * hidden, the login status is saved, and the presenter fills the pager with the two backup tabs.
 * Sign-out switches the panels back and clears the saved status. The load button and the bottom
 * menu do not act here; they post sticky MessageEventV3 events on the default EventBus.
 */
package camera.scanner.v3.drive.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cam.scanner.v2.adapter.MyDocsAdapter;

import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;
import camera.scanner.v3.drive.fragment.ui.LocalBackUpFragment;
import camera.scanner.v3.drive.impl.CloudImpl;
import camera.scanner.v3.drive.presenter.CloudPresenter;
import camera.scanner.v3.drive.view.CloudView;
import camera.scanner.v3.preference.Prefs;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.m24apps.camscanner.R;

import org.greenrobot.eventbus.EventBus;

public class CloudRetrieveActivity extends BaseCloudActivityV3 implements CloudView {
    /**
     * Created in onCreate; onDriveClientReady and onDestroy call it, so both depend on onCreate
     * having run first.
     */
    private CloudPresenter mPresenter;
    @BindView(R.id.tabs)
    TabLayout tablayout;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.bottom_menu_layout)
    LinearLayout layout_bottom;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.mLoginLayout)
    LinearLayout mLoginLayout;
    @BindView(R.id.signOut)
    RelativeLayout signOut;
    @BindView(R.id.rl_loadBackUp)
    RelativeLayout rl_loadBackUp;

    @Override
    protected void onDriveClientReady() {
        appBarLayout.setVisibility(View.VISIBLE);
        mLoginLayout.setVisibility(View.GONE);
        signOut.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        rl_loadBackUp.setVisibility(View.VISIBLE);
        new Prefs(this).setLoginStatus(true);
        // Each ready event calls setUpFragments again, which builds a new adapter and empties the
        // download folder every time.
        mPresenter.setUpFragments(getSupportFragmentManager());
    }

    @OnClick(R.id.rl_loadBackUp)
    public void loadBackUp() {
        // Posted sticky so a subscriber that registers after this click still receives the event;
        // the button is then hidden until the next ready event shows it again.
        EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_LOAD_DRIVE_BACKUP));
        rl_loadBackUp.setVisibility(View.GONE);
    }

    @Override
    protected void onSignInFailed() {
        Toast.makeText(this, "SignIn Failed", Toast.LENGTH_SHORT).show();
        // A failed sign-in closes the screen instead of returning to the login panel.
        finish();
    }

    @Override
    protected void onSignOutSuccess() {
        // The base class handles sign-out first; the lines below only save the status and change
        // which panels are visible.
        super.onSignOutSuccess();
        new Prefs(this).setLoginStatus(false);
        appBarLayout.setVisibility(View.GONE);
        mLoginLayout.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        rl_loadBackUp.setVisibility(View.GONE);
        signOut.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before any view field below is touched, or they are still null.
        ButterKnife.bind(this);
        // For a logged-in user only the pager area is shown early; the login panel and sign-out
        // button keep the visibility the layout gives them until onDriveClientReady.
        if (isLoggedIn()) {
            appBarLayout.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            rl_loadBackUp.setVisibility(View.VISIBLE);
        }
        setUpToolBar(R.id.toolbar, "Drive BackUp");
        mPresenter = new CloudPresenter(this, new CloudImpl());
    }

    @Override
    public int getLayoutID() {
        return R.layout.cloud_retrieve_activity;
    }

    @OnClick(R.id.mLoginLayout)
    public void onLoginClicked(View view) {
        signIn();
    }

    @OnClick(R.id.signOut)
    public void onLogoutClicked(View view) {
        signOut();
    }

    @Override
    public void onFragmentSetUpDone(Object object) {
        // The cast holds because CloudImpl always delivers a MyDocsAdapter.
        MyDocsAdapter adapter = (MyDocsAdapter) object;
        pager.setAdapter(adapter);
        // Tabs are linked after the adapter is set, so they follow its pages.
        tablayout.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Index 1 is the local tab in CloudImpl's order, and the page is cast to
            // LocalBackUpFragment, so reordering the tabs breaks this cast.
            @Override
            public void onPageSelected(int position) {
                // Reload local backups whenever the local storage tab is shown
                if (position == 1)
                    ((LocalBackUpFragment) adapter.getItem(position)).fetchBackUpFiles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter drops its view reference only after the base class teardown has run.
        mPresenter.onDestroy();
    }

    public void removeLayout() {
        // Delegates to the base class, passing the bottom menu container.
        super.removeLayout(layout_bottom);
    }

    public void updateLayout() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_file_view, null, false);
        if (layout_bottom != null) {
            // Old children are removed first, so repeated calls never stack more than one menu.
            if (layout_bottom.getChildCount() > 0)
                layout_bottom.removeAllViews();
            layout_bottom.addView(view);
        }

        // Each entry posts a sticky MessageEventV3 with its own code: share, save to gallery,
        // move, copy and delete, in that order. The receiving subscriber tells the actions apart
        // by these codes.
        view.findViewById(R.id.layout_share).setOnClickListener((View v) -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_SHARE)));
        view.findViewById(R.id.layout_saveGallery).setOnClickListener((View v) -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_SAVE_TO_GALLERY)));
        view.findViewById(R.id.layout_move).setOnClickListener((View v) -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_MOVE)));
        view.findViewById(R.id.layout_copy).setOnClickListener((View v) -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_COPY)));
        view.findViewById(R.id.layout_delete).setOnClickListener((View v) -> EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.LOCAL_DELETE)));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
