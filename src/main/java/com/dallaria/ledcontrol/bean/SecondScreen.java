/*
 * Describes one partition template: a named scene with a duration, canvas size, background color
 * and the list of Element items it shows. It is stored by LitePal and mapped by Gson, with id
 * serialized under "uid". The Parcel constructor reads fields in the same order writeToParcel
 * writes them, with id last, so both methods must change together.
 */
package com.dallaria.ledcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

/**分区模板*/
public class SecondScreen extends LitePalSupport implements Parcelable, Cloneable {
    //屏幕
    @SerializedName("uid")
    public int id;
    public String scenename = "默认节目";  //屏幕名称
    public int scenetime = 10; // 屏幕时间
    public int width = 1920;  //宽度
    public int height = 1080;  //高度
    public String backcolor= "#ffffffff"; //背景
    public List<Element> datalist = new ArrayList<>();//素材
    public int quickPartitionType = 0; // 0=普通分区，1/2=快捷分区
    public String quickPartitionGuideJson = ""; // 快捷分区导播配置 JSON

    protected SecondScreen(Parcel in) {
        scenename = in.readString();
        scenetime = in.readInt();
        width = in.readInt();
        height = in.readInt();
        backcolor = in.readString();
        // readList appends into the empty list the field initializer already created, using this
        // class's class loader to rebuild each entry.
        in.readList(datalist, getClass().getClassLoader());
        quickPartitionType = in.readInt();
        quickPartitionGuideJson = in.readString();
        if (quickPartitionGuideJson == null) quickPartitionGuideJson = "";
        id = in.readInt();
    }

    public static final Creator<SecondScreen> CREATOR = new Creator<SecondScreen>() {
        @Override
        public SecondScreen createFromParcel(Parcel in) {
            return new SecondScreen(in);
        }

        @Override
        public SecondScreen[] newArray(int size) {
            return new SecondScreen[size];
        }
    };

    public SecondScreen() {
    }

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
        dest.writeString(backcolor);
        dest.writeList(datalist);
        dest.writeInt(quickPartitionType);
        // A null guide JSON is written as empty and read back as empty, so the field is never null
        // after a round trip.
        dest.writeString(quickPartitionGuideJson == null ? "" : quickPartitionGuideJson);
        dest.writeInt(id);
    }
}
