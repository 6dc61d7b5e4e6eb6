/*
 * Lists saved code scans from QrCodeDataBase in a ListView. HistoryAdapter reads the whole history
 * once, when the view is created, and shows each row's content, type and image. Rows whose content
 * looks like a web address get an open button that launches a viewer. Every row has a copy button
 * that puts the content on the clipboard. Later database changes appear only when the view is
 * created again.
 */
package com.fennera.scanner.barcode;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennera.scanner.database.BarCodeItem;
import com.fennera.scanner.database.QrCodeDataBase;
import com.m24apps.camscanner.R;

import java.util.ArrayList;

public class BarCodeHistoryFragment extends Fragment {
    private ListView mlistView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bar_code_history, container,
                false);

        mlistView = view.findViewById(R.id.mList);
        mlistView.setAdapter(new HistoryAdapter());
        return view;
    }


    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private TextView tvLinkType;
        private TextView tvContent;
        private RelativeLayout openLink, copyLink;
        private ImageView barcodeImage;
    }

    private class HistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflator;
        private ArrayList<BarCodeItem> mItemList;
        private QrCodeDataBase mdataBase;

        /**
         * Built inside onCreateView, while getActivity is available; the history list is fetched
         * here and not reloaded.
         */
        public HistoryAdapter() {
            super();
            mInflator = LayoutInflater.from(getActivity());
            mdataBase = new QrCodeDataBase(getActivity());
            mItemList = mdataBase.getHistory();
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        /**
         * Returns the position itself, not the BarCodeItem.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the layout parameters on the row's XML root are
                // not applied.
                view = mInflator.inflate(R.layout.barcode_history_item, null);
                viewHolder.tvLinkType = view
                        .findViewById(R.id.tv_linkType);
                viewHolder.tvContent = view.findViewById(R.id.tv_content);
                viewHolder.openLink = view.findViewById(R.id.openLink);
                viewHolder.copyLink = view.findViewById(R.id.copyLink);
                viewHolder.barcodeImage = view.findViewById(R.id.barcodeImage);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();
            System.out.println("here is mImage " + mItemList.get(position).mImagePath);
            viewHolder.tvContent.setText(mItemList.get(position).mContent);
            viewHolder.tvLinkType.setText(mItemList.get(position).mType);
            viewHolder.barcodeImage.setImageURI(Uri.parse(mItemList.get(position).mImagePath));
            if (mItemList.get(position).mContent.contains("http:") || mItemList.get(position).mContent.contains("https:") || mItemList.get(position).mContent.contains("www.")) {
                viewHolder.openLink.setVisibility(View.VISIBLE);
            } else {
                viewHolder.openLink.setVisibility(View.GONE);
            }
            // Listeners are replaced on each bind so that a click acts on the row's current
            // position.
            viewHolder.openLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(mItemList.get(position).mContent.contains("http:")) && !(mItemList.get(position).mContent.contains("https:"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + mItemList.get(position).mContent));
                        getActivity().startActivity(intent);
                    } else {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mItemList.get(position).mContent)));
                    }

                }
            });
            viewHolder.copyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "Text Copied", Toast.LENGTH_SHORT).show();
                    // Below API 11 the older android.text.ClipboardManager is used with setText.
                    // Newer versions set a plain-text ClipData labelled Copied Text as the primary
                    // clip. The toast is shown before either copy.
                    if (Build.VERSION.SDK_INT < 11) {
                        ClipboardManager clipboard = (ClipboardManager)
                                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(mItemList.get(position).mContent);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText
                                ("Copied Text", mItemList.get(position).mContent);
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });
            return view;
        }
    }
}
