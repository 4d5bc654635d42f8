package fr.ellarel.android.ellarel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One entry of the club's informations menu: a text shown in a dialog, a link opened in the
 * browser, or images (paths on the back end) shown in the image viewer.
 */
public class ExtraInfo implements Parcelable {

    /**
     * getType() is compared against these three values. Only content or only contents is meant to
     * be used, depending on the type.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_IMAGES = "images";

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * The text of a text info, or the address of a link info.
     */
    public String getContent() {
        return content;
    }

    /**
     * The image paths of an images info.
     */
    public ArrayList<String> getContents() {
        // Null for text and link infos, since Gson leaves absent fields null.
        return contents;
    }

    // <editor-fold defaultstate="collapsed" desc="Parcelable implementation">
    public static final Creator<ExtraInfo> CREATOR = new Creator<ExtraInfo>() {
        @Override
        public ExtraInfo createFromParcel(Parcel in) {
            return new ExtraInfo(in);
        }

        @Override
        public ExtraInfo[] newArray(int size) {
            return new ExtraInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields must be written in the same order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(content);
        // A null list is written as such and read back as null, not as an empty list.
        dest.writeStringList(contents);
    }

    /**
     * Reads in the order writeToParcel wrote: title, type, content, contents.
     */
    protected ExtraInfo(Parcel in) {
        title = in.readString();
        type = in.readString();
        content = in.readString();
        contents = in.createStringArrayList();
    }
    // </editor-fold>

    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("content")
    private String content;
    @SerializedName("contents")
    private ArrayList<String> contents;
}
