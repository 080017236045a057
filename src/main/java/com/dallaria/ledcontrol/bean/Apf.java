/*
 * Describes one scene: its play time, resolution, background colour, element list, second-screen
 * settings and file list. It is stored as a LitePal row and passed between Android components as a
 * Parcel. The Parcel constructor reads values in exactly the order writeToParcel writes them, so a
 * field added to one must be added at the same position in the other. The guide json is written
 * last so a reader can check the remaining data to see whether it is present. dflist is not
 * written, so a received copy keeps an empty list.
 */
package com.dallaria.ledcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.litepal.crud.LitePalSupport;

public class Apf extends LitePalSupport implements Parcelable {
    public String scenename = "默认节目";//场景名
    public int scenetime = 10;//播放时长
    public int width = 1920;//分辨率宽
    public int height = 1080;//分辨率高
    public int quickPartitionType = 0;
    public String quickPartitionGuideJson = "";
    public String backcolor = "#ffffffff";//背景色
    public List<Element> datalist = new ArrayList<>();//元素列表
    /**
     * Each new instance gets a fresh random id; the Parcel constructor then replaces it with the
     * sender's value.
     */
    public String itemId = UUID.randomUUID().toString();//场景ID,UUID
    @SerializedName("uid")
    public int id; //统计的id
    public SecondScreen secondscreen = new SecondScreen();
    public List<Dflist> dflist = new ArrayList<>();
    public long totalResourceSize = 0;

    public Apf() {
    }

    protected Apf(Parcel in) {
        scenename = in.readString();
        scenetime = in.readInt();
        width = in.readInt();
        height = in.readInt();
        quickPartitionType = in.readInt();
        backcolor = in.readString();
        itemId = in.readString();
        id = in.readInt();
        // Appends to the empty list made by the field initializer, so the result holds only the
        // parcelled elements.
        in.readList(datalist, getClass().getClassLoader());
        secondscreen = in.readParcelable(SecondScreen.class.getClassLoader());
        totalResourceSize = in.readLong();
        // Restores the LitePal row id, so the copy still refers to the same stored row.
        assignBaseObjId(in.readLong());
        // older parcels may end before the guide json
        if (in.dataAvail() > 0) {
            quickPartitionGuideJson = in.readString();
            if (quickPartitionGuideJson == null) {
                quickPartitionGuideJson = "";
            }
        } else {
            quickPartitionGuideJson = "";
        }
    }

    public static final Creator<Apf> CREATOR = new Creator<Apf>() {
        @Override
        public Apf createFromParcel(Parcel in) {
            return new Apf(in);
        }

        @Override
        public Apf[] newArray(int size) {
            return new Apf[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scenename);
        dest.writeInt(scenetime);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(quickPartitionType);
        dest.writeString(backcolor);
        dest.writeString(itemId);
        dest.writeInt(id);
        dest.writeList(datalist);
        dest.writeParcelable(secondscreen, flags);
        dest.writeLong(totalResourceSize);
        dest.writeLong(getBaseObjId());
        // Null is written as an empty string so a reader never gets null here; this must stay the
        // last value written.
        dest.writeString(quickPartitionGuideJson == null ? "" : quickPartitionGuideJson);
    }
}
