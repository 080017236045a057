/*
 * Describes one visual element placed in a scene: position, size and z-order, text, font and
 * colour settings, date, time, week and lunar display flags, special-display timing and a list of
 * image resources. It is stored as a LitePal row, read from JSON through the SerializedName
 * mappings, and passed as a Parcel. The Parcel constructor and writeToParcel must list values in
 * the same order and with the same types; one mismatch shifts every later value. The LitePal row
 * id travels in the middle of that stream, between the image list and the font sizes, and
 * syncPersistedId can copy it into id.
 */
package com.dallaria.ledcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class Element extends LitePalSupport implements Parcelable,Cloneable {


    public int special = 0;//特殊模式，0不使用，1使用
    public int model = 13; //特显模式类型
    public int special_delay = 0;//等待时间  多久以后清屏
    public int special_continue = 1;// 停留时间 显示多久 默认1s
    public int special_interval = 0;//闪烁时间间隔
    public int special_loop = 0;//是否循环播放
    public String style = "WIFI_AP";

    public boolean isUnified= false;//通过改变高来统一

    public boolean isAutoAlign =  true;
    public int txtDisplayDuration  = -1;

    /**
     * class is a reserved word in Java, so the JSON key "class" is mapped onto _class.
     */
    @SerializedName("class")
    public String _class = "";
    /**
     * 中色背景色
     */
    public String selbgcolor = "#FFFFFF";
    /**
     * 中色风格
     */
    public String selstyle = "1";
    /**
     * 城市 国家
     */
    public String cnty = "";
    public String province = "";
    /**
     * 中色时间周期中 城市
     */
    public String selcity = "";
    /**
     * 中色字体颜色
     */
    public String seltqcolor = "#65A7F3";
    /**
     * 滚动字体
     */
    public String text = "";

    public String autolocation = "0";



    /**
     * 自动
     * 0 自动 1 不自动
     */

    public String wideViewPort = "1";


    public String text_size_mode = "1";

    public String portnumber = "";
    /**
     * 内容
     */
    public String content = "";

    /**
     * 二维码类型
     */
    public String qrcodeType = "0";

    //日期信息
    public String dayStyle = "yyyy-MM-dd";
    //星期信息
    public String weekStyle = "中文星期";
    //时间格式样式
    public String timeStyle = "HH时mm分";
    //是否显示 1：显示 0：不显示
    public int showDate = 1;
    public int showTime = 1;
    public int showWeek = 1;

    /**
     * 是否显示农历 1：显示 0：不显示
     */
    public int showLunar = 0;
    /**
     * 显示组合
     * 0 日期
     * 1 时间
     * 2 星期
     * 3 农历
     */
    public int isSingle = 0;
    //文字颜色 十六进制,如：#ffffff
    public String dateTxtColor = "#000000";
    public String weekTxtColor = "#000000";
    public String timeTxtColor = "#000000";
    public String lunarTxtColor = "#000000";
    /**
     * 0是手动设置 1是 正红 2 是中国红 3 是桃红 4 是大红   5 橙色
     * 6 深橙色 7正橙色 8天蓝色  9钢蓝色 10 瓦青色 11深天蓝 12 浅天蓝
     */
    public int isTxtColor = 1;

    public String displaytype = "0";
    public int x;
    public int y;
    public int width;
    public int height;
    public int type;
    public int zIndex;
    public String title;

    @SerializedName("from")
    public String _from;

    public List<Resources> curimglist = new ArrayList<>();

    public int fontsize = 16;
    public int fontsize_v3 = 16;
    public int criterionfs_v3 = 32;

    public String divtext = "";
    public String txtcolor = "#000000";
    public String bgcolor = "#ffffff";
    public String transparent = "0";
    public String txtmovetype = "0";
    public String fonttyle = "6";
    public String fontDepends = "round_hand.ttf";
    public String txtmovespeed = "3";
    public String txtreadtext = "0";
    public String fontJustify = "1";
    public String timezone = "8";
    public String datestyle = "2";
    public int boldStyle;
    public int italicStyle;
    public int underlineStyle;

    /**
     * The JSON key "uid" holds this int id, while the JSON key "id" goes to the String eId below;
     * the names are swapped between JSON and Java.
     */
    @SerializedName("uid")
    public int id;//元素ID
    @SerializedName("id")
    public String eId;


    public Element() {
    }

    /**
     * Fields that are not read here, such as special, special_delay, special_continue,
     * special_interval, special_loop, fonttyle and fontDepends, keep their initializer values on
     * the receiving side.
     */
    protected Element(Parcel in) {
        text_size_mode = in.readString();
        portnumber = in.readString();
        qrcodeType = in.readString();
        content = in.readString();
        wideViewPort = in.readString();
        _class = in.readString();
        selbgcolor = in.readString();
        selstyle = in.readString();
        cnty = in.readString();
        province = in.readString();
        selcity = in.readString();
        seltqcolor = in.readString();
        text = in.readString();
        autolocation = in.readString();
        id = in.readInt();
        eId = in.readString();
        zIndex = in.readInt();
        title = in.readString();
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        type = in.readInt();
        _from = in.readString();
        // Appends to the empty list made by the field initializer, so the result holds only the
        // parcelled images.
        in.readList(curimglist, getClass().getClassLoader());
        // Read at this point because writeToParcel writes the row id right after the image list.
        assignBaseObjId(in.readLong());
        fontsize = in.readInt();
        fontsize_v3 = in.readInt();
        criterionfs_v3 = in.readInt();
        divtext = in.readString();
        txtcolor = in.readString();
        bgcolor = in.readString();
        transparent = in.readString();
        txtmovetype = in.readString();
        txtmovespeed = in.readString();
        txtreadtext = in.readString();
        boldStyle = in.readInt();
        italicStyle = in.readInt();
        underlineStyle = in.readInt();
        fontJustify = in.readString();
        timezone = in.readString();
        datestyle = in.readString();
        dayStyle = in.readString();
        timeStyle = in.readString();
        weekStyle = in.readString();
        showLunar = in.readInt();
        showDate = in.readInt();
        showTime = in.readInt();
        showWeek = in.readInt();
        isSingle = in.readInt();
        dateTxtColor = in.readString();
        weekTxtColor = in.readString();
        timeTxtColor = in.readString();
        lunarTxtColor = in.readString();
        isTxtColor = in.readInt();
        displaytype = in.readString();
        model = in.readInt();
        style = in.readString();
        // Booleans travel as single bytes; any non-zero byte reads back as true.
        isUnified = in.readByte() != 0;
        isAutoAlign = in.readByte() != 0;
        txtDisplayDuration = in.readInt();
    }

    /**
     * Copies the LitePal row id into id only when id is unset and the row has been saved. For
     * example, id 0 with row id 42 becomes 42, and id 5 stays 5. An unsaved row has row id 0,
     * which leaves id unchanged. The long row id is cast to int.
     */
    public void syncPersistedId() {
        if (id <= 0 && getBaseObjId() > 0) {
            id = (int) getBaseObjId();
        }
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Element objects from a Parcel.
     */
    public static final Creator<Element> CREATOR = new Creator<Element>() {
        @Override
        public Element createFromParcel(Parcel in) {
            return new Element(in);
        }

        @Override
        public Element[] newArray(int size) {
            return new Element[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field should be added at the end of this method and at the end of the Parcel
     * constructor, so that the two orders still match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text_size_mode);
        dest.writeString(portnumber);
        dest.writeString(qrcodeType);
        dest.writeString(content);
        dest.writeString(wideViewPort);
        dest.writeString(_class);
        dest.writeString(selbgcolor);
        dest.writeString(selstyle);
        dest.writeString(cnty);
        dest.writeString(province);
        dest.writeString(selcity);
        dest.writeString(seltqcolor);
        dest.writeString(text);
        dest.writeString(autolocation);
        dest.writeInt(id);
        dest.writeString(eId);
        dest.writeInt(zIndex);
        dest.writeString(title);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(type);
        dest.writeString(_from);
        dest.writeList(curimglist);
        // The row id sits here in the stream; moving it would break the read order in the Parcel
        // constructor.
        dest.writeLong(getBaseObjId());
        dest.writeInt(fontsize);
        dest.writeInt(fontsize_v3);
        dest.writeInt(criterionfs_v3);
        dest.writeString(divtext);
        dest.writeString(txtcolor);
        dest.writeString(bgcolor);
        dest.writeString(transparent);
        dest.writeString(txtmovetype);
        dest.writeString(txtmovespeed);
        dest.writeString(txtreadtext);
        dest.writeInt(boldStyle);
        dest.writeInt(italicStyle);
        dest.writeInt(underlineStyle);
        dest.writeString(fontJustify);
        dest.writeString(timezone);
        dest.writeString(datestyle);
        dest.writeString(dayStyle);
        dest.writeString(timeStyle);
        dest.writeString(weekStyle);
        dest.writeInt(showLunar);
        dest.writeInt(showDate);
        dest.writeInt(showTime);
        dest.writeInt(showWeek);
        dest.writeInt(isSingle);
        dest.writeString(dateTxtColor);
        dest.writeString(weekTxtColor);
        dest.writeString(timeTxtColor);
        dest.writeString(lunarTxtColor);
        dest.writeInt(isTxtColor);
        dest.writeString(displaytype);
        dest.writeInt(model);
        dest.writeString(style);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (isUnified ? 1 : 0));
        dest.writeByte((byte) (isAutoAlign ? 1 : 0));
        dest.writeInt(txtDisplayDuration);
    }
}
