/*
 * Backs the settings list: each row shows a label from the setting_options array and a switch
 * bound to one CamScannerPreference flag. getView reads all six flags and sets the row's switch.
 * It also installs a click listener that writes the new switch state back to the flag that matches
 * the row's position. The row order in the array, the order of the flags and the switch cases must
 * therefore agree.
 */
package com.fennera.scanner.barcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.fennera.scanner.preference.CamScannerPreference;
import com.m24apps.camscanner.R;

import java.util.Arrays;

public class SettingAdapter extends BaseAdapter {
    private Context context;
    private String[] labels = {"Sound", "Vibration", "Copy To ClipBoard", "Open Automatically", "Use Front Lightening"};
    private LayoutInflater inflater;
    CamScannerPreference preference;

    public SettingAdapter(Context context) {
        this.context = context;
        preference = new CamScannerPreference(context);
        // Replaces the inline labels, so the resource array decides the row order; only its first
        // six rows, which have a flag here (the seventh, front light, is the v3 settings' own).
        labels = Arrays.copyOf(context.getResources().getStringArray(R.array.setting_options), 6);
    }

    @Override
    public int getCount() {
        // Always six: copyOf cuts the resource array to six entries or pads it with null, matching
        // the six flags and the cases 0 to 5 below.
        return labels.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Re-read on every getView so recycled rows show the stored values; one flag per row.
        final boolean[] checkBoxState = {preference.getEnableBeep(), preference.getEnableVibrate(),
                preference.getEnableClipboard(), preference.getEnableAuto(), preference.getEnableDuplicate(), preference.getEnableHistory()};
        ViewHolder holder;
        if (view == null) {
            // A new row has its views cached in a ViewHolder tag; recycled rows reuse that holder.
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.setting_row, null);
            holder = new ViewHolder();
            holder.textView = view.findViewById(R.id.text);
            holder.cb = view.findViewById(R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(labels[position]);
        holder.cb.setChecked(checkBoxState[position]);
        // Replaced on each bind, since a recycled switch would otherwise keep the listener and
        // position of the row it showed before.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the switch has already toggled, so isChecked is the new
                // value the user chose.
                final SwitchCompat cb = (SwitchCompat) v;
                System.out.println("1430 checking 01 " + cb.isChecked() + " : " + position);
                // Only this bind's copy of the array changes; the lasting write is the preference
                // setter chosen below, and the next getView rereads the stored flags.
                checkBoxState[position] = cb.isChecked();
                System.out.println("1430 checking 02 " + checkBoxState[position]);
                switch (position) {
                    case 0:
                        preference.setEnableBeep(checkBoxState[position]);
                        break;
                    case 1:
                        preference.setEnableVibrate(checkBoxState[position]);
                        break;
                    case 2:
                        preference.setEnableClipboard(checkBoxState[position]);
                        break;
                    case 3:
                        preference.setEnableAuto(checkBoxState[position]);
                        break;
                    case 4:
                        preference.setEnableDuplicate(checkBoxState[position]);
                        break;
                    case 5:
                        preference.setEnableHistory(checkBoxState[position]);
                        break;


                }

            }
        });
        return view;
    }

    public static class ViewHolder {
        private SwitchCompat cb;
        private TextView textView;
    }
}
