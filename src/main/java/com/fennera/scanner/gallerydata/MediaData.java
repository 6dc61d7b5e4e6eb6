package com.fennera.scanner.gallerydata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery image or scan folder as the older screens list it: EffectManager fills it from
 * MediaStore rows or folders, the adapters keep each row's check mark on it, and it is Parcelable
 * so a screen can hand one to the next through an intent extra.
 */
public class MediaData implements Parcelable {

    private int key_id;
    private String id;
    private String name;
    private String path;
    /**
     * Epoch milliseconds as text for the MediaStore and folder readers, which the day grouping
     * parses.
     */
    private String date;
    private String tag;
    private boolean checked;
    private int childCount;
    /**
     * First image of a folder, shown as its thumbnail.
     */
    private String childPath;

    public MediaData() {
    }

    protected MediaData(Parcel in) {
        key_id = in.readInt();
        id = in.readString();
        name = in.readString();
        path = in.readString();
        date = in.readString();
        tag = in.readString();
        checked = in.readByte() != 0;
        childCount = in.readInt();
        childPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key_id);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(date);
        dest.writeString(tag);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(childCount);
        dest.writeString(childPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getChildPath() {
        return childPath;
    }

    public void setChildPath(String childPath) {
        this.childPath = childPath;
    }
}
