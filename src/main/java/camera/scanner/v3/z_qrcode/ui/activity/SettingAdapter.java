/*
 * Backs the settings list. Each row shows a name, an icon and a switch whose state is read from
 * QRPreference when the row is bound. Row position links three parallel sources: the
 * setting_options string array, the icons array and the seven preference flags built in getView.
 * For example, position 0 pairs the beep flag with the z_scan_sound icon. Clicking a switch writes
 * its new state straight to the matching preference.
 */
package camera.scanner.v3.z_qrcode.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import camera.scanner.v3.z_qrcode.preferences.QRPreference;

import com.m24apps.camscanner.R;

public class SettingAdapter extends BaseAdapter {


    private LayoutInflater inflate;
    private Context context;
    /**
     * This default is replaced in the constructor by the setting_options array, and that array
     * alone sets the row count.
     */
    private String[] settingNames = {"Sound", "Vibration", "Copy To ClipBoard", "Open Link Automatically", "Use Front Lightening"};
    QRPreference preference;


    /**
     * Indexed by row position, so it needs at least as many entries as setting_options, in the
     * same order as the flags in getView.
     */
    public int[] icons = {R.drawable.z_scan_sound, R.drawable.z_vibration, R.drawable.z_copy_to_clipboard, R.drawable.z_weblink, R.drawable.z_remember_duplicate, R.drawable.z_setting_history, R.drawable.z_front_light};


    public SettingAdapter(Context context) {
        this.context = context;
        preference = new QRPreference(context);
        settingNames = this.context.getResources().getStringArray(R.array.setting_options);
    }

    @Override
    public int getCount() {
        return settingNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; rows have no backing object beyond their index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rebuilt from preferences on every bind, so a reused row shows the stored value and not
        // the state of the row it was before.
        final boolean[] checkBoxState = {preference.getEnableBeep(), preference.getEnableVibrate(),
                preference.getEnableClipboard(), preference.getEnableAuto(), preference.getEnableDuplicate(),
                preference.getEnableHistory(), preference.getEnableFlash()};

        ViewHolder holder;

        // A row is inflated only when there is none to reuse, and its child views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            inflate = LayoutInflater.from(context);
            convertView = inflate.inflate(R.layout.setting_row, null);
            holder = new ViewHolder();

            holder.textView = convertView.findViewById(R.id.text);
            holder.imageView = convertView.findViewById(R.id.img);
            holder.cb = convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(settingNames[position]);
        holder.imageView.setImageResource(icons[position]);
        holder.cb.setChecked(checkBoxState[position]);
        // A new listener replaces the previous one on every bind, so a reused switch writes to the
        // preference for its current position.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final SwitchCompat cb = (SwitchCompat) v;
                System.out.println("1430 checking 01 " + cb.isChecked() + " : " + position);

                // This only changes the local array; the setter call below is what stores the
                // value.
                checkBoxState[position] = cb.isChecked();

                System.out.println("1430 checking 02 " + checkBoxState[position]);
                // Position picks the setter in the same order as checkBoxState. For example,
                // switching row 5 off calls setEnableHistory(false), which makes
                // GalleryPickerPrompt route through SaveQrPrompt.
                if (position == 0) {
                    preference.setEnableBeep(checkBoxState[position]);
                } else if (position == 1) {
                    preference.setEnableVibrate(checkBoxState[position]);
                } else if (position == 2) {
                    preference.setEnableClipboard(checkBoxState[position]);
                } else if (position == 3) {
                    preference.setEnableAuto(checkBoxState[position]);
                }else if (position == 4) {
                    preference.setEnableDuplicate(checkBoxState[position]);
                }
                else if (position == 5) {
                    preference.setEnableHistory(checkBoxState[position]);
                }
                else if (position == 6) {
                    preference.setEnableFlash(checkBoxState[position]);
                }

            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views so that rebinding does not repeat findViewById.
     */
    public static class ViewHolder {
        private TextView textView;
        private ImageView imageView;
        private SwitchCompat cb;
    }


}
