/*
 * Lets the user edit the set of tags stored for one image path, which is passed in the "_path"
 * extra. Tags already saved for that path fill the top container. Tapping a preset tag in the
 * bottom container, or a user-defined tag, adds a copy to the top. Pressing done joins the top
 * tags into one '#'-terminated string, writes it to the database for the path and finishes with
 * RESULT_OK. User-defined tags come from a '#'-separated preference string, and new ones arrive
 * from AddTagDialog through onTagAdded.
 */
package com.fennera.scanner.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import camera.scanner.v3.BaseActivityV3;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagContainerLayoutWithWhiteBackGround;
import co.lujun.androidtagview.TagView;

import com.fennera.scanner.callback.IAddTagCallback;
import com.fennera.scanner.customdialog.AddTagDialog;
import com.fennera.scanner.database.CamScannerDB;
import com.fennera.scanner.database.TagItem;
import com.fennera.scanner.preference.CamScannerPreference;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m24apps.camscanner.R;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivityV3 implements IAddTagCallback {

    private TagContainerLayout mTagContainerBottom;
    private TagContainerLayout tagViewUser;
    private TagContainerLayoutWithWhiteBackGround mTagContainerTop;
    /**
     * Fixed preset tags shown in the bottom container. The double-brace initializer builds an
     * anonymous ArrayList subclass holding these six entries.
     */
    private List<String> mTagList = new ArrayList<String>() {{
        add("Business Card");
        add("Law Document");
        add("ID Card");
        add("Note");
        add("PPT");
        add("Whiteboard");
    }};
    /**
     * Filled once in onCreate from the preference string and used only to populate tagViewUser.
     */
    private List<String> mUserList = new ArrayList<>();
    private EditText et_tag_view;
    private TextView btn_done;
    private FloatingActionButton fab_add_tag;
    private String image_path;
    private CamScannerDB db;
    private CamScannerPreference mPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpToolBar(R.id.mToolBar, "Set Tag");
        mPreference = new CamScannerPreference(this);
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none.
        image_path = getIntent().getExtras().getString("_path");

        mTagContainerBottom = findViewById(R.id.tagViewBottom);
        tagViewUser = findViewById(R.id.tagViewUser);
        mTagContainerTop = findViewById(R.id.tagViewTop);

        db = new CamScannerDB(AddTagActivity.this);

        // Stored tags are separated by '#'
        String tag = db.fetchTagByPath(image_path);
        if (tag != null) {
            System.out.println("1207 checking db " + tag);
            // Empty pieces are skipped. A stored "Note#PPT#" splits to "Note" and "PPT", since
            // split drops trailing empty strings, while an empty stored value yields one "" that
            // is ignored.
            for (String storedTag : tag.split("#")) {
                if ((storedTag == null) || storedTag.equalsIgnoreCase(""))
                    continue;
                mTagContainerTop.addTag(storedTag);
            }
        }

        et_tag_view = findViewById(R.id.et_tag_view);
        btn_done = findViewById(R.id.done);
        btn_done.setOnClickListener(view -> {
            String plainTag = "";
            // Typed text is added to the top container first, so it is part of the saved string.
            // An empty field adds nothing.
            if (!et_tag_view.getText().toString().equalsIgnoreCase(""))
                mTagContainerTop.addTag(et_tag_view.getText().toString());
            // Each tag gets a trailing '#'. For example, top tags "Note" and "PPT" give
            // "Note#PPT#", the same format the loading code in onCreate splits.
            for (String tag1 : mTagContainerTop.getTags()) {
                plainTag += tag1 + "#";
            }
            TagItem tagItem = new TagItem();
            tagItem.mPath = image_path;
            tagItem.mTag = plainTag;
            db.insertTags(tagItem);
            setResult(RESULT_OK);
            finish();
        });
        mTagContainerBottom.setTagTextColor(getResources().getColor(android.R.color.white));
        tagViewUser.setTagTextColor(getResources().getColor(android.R.color.white));

        // A whole preference value of "NA" means no user tags are stored.
        if (!mPreference.getUserDefinedTags().equalsIgnoreCase("NA")) {
            String[] userDefineTag = mPreference.getUserDefinedTags().split("#");
            for (String s : userDefineTag) {
                // Single "NA" entries are skipped as well, so the marker never shows as a tag.
                if (s.equals("NA"))
                    continue;
                mUserList.add(s);
            }
        }

        for (String s : mUserList) {
            tagViewUser.addTag(s);
        }
        for (String s : mTagList) {
            mTagContainerBottom.addTag(s);
        }
        // Preset tags are only copied to the top container. The bottom list itself never changes.
        mTagContainerBottom.setOnTagClickListener(
                new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position, String text) {
                        mTagContainerTop.addTag(text);
                    }

                    @Override
                    public void onTagLongClick(int position, String text) {
                    }

                    @Override
                    public void onTagCrossClick(int position) {
                    }
                }
        );

        // User tags are copied to the top on tap. The cross removes the tag only from this
        // displayed container.
        tagViewUser.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                mTagContainerTop.addTag(text);
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
                tagViewUser.removeTag(position);
            }
        });

        // The top container is the working selection. Tapping does nothing, and only the cross
        // removes an entry before done is pressed.
        mTagContainerTop.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
                mTagContainerTop.removeTag(position);
            }
        });

        fab_add_tag = findViewById(R.id.fab_add_tag);
        fab_add_tag.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        // The dialog receives this activity as its IAddTagCallback, so an entered tag returns
        // through onTagAdded.
        fab_add_tag.setOnClickListener(view -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            AddTagDialog dialog = new AddTagDialog(this);
            dialog.show(fragmentManager, "");
        });

    }

    /**
     * A new tag from AddTagDialog is shown at once and passed to the preference with a trailing
     * '#', matching the '#'-separated format parsed in onCreate. A dialog rebuilt by the system
     * finds this screen again as its callback.
     */
    @Override
    public void onTagAdded(String tag) {
        tagViewUser.addTag(tag);
        mPreference.setUserDefinedTag(tag + "#");
    }

    @Override
    public int getLayoutID() {
        return R.layout.add_view_activity;
    }
}
