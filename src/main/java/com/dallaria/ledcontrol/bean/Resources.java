/*
 * Holds one media item of a program (image, clock, stream, video and so on) as a bean that LitePal
 * stores, Gson maps and Android can parcel. The Parcel constructor and writeToParcel must stay
 * field-for-field in the same order, and that order includes the LitePal base id carried through
 * getBaseObjId and assignBaseObjId. The ultra-HD helpers classify a width and height, or a
 * resolution string, as none, 4K or 8K, and the tier travels through the Parcel as a single byte.
 * equals and hashCode cover the same set of fields, which leaves out sessionId, elementId, current
 * and the LitePal base id.
 */
package com.dallaria.ledcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.litepal.crud.LitePalSupport;

/*素材*/
public class Resources extends LitePalSupport implements Parcelable {
    public String type;
    /**
     * Gson reads and writes this field under the JSON key "long", which cannot be used as a Java
     * field name.
     */
    @SerializedName("long")
    public String _long;   //列表播放专用，单个素材播放时长（秒）
    /**
     * _long and long_ms both hold the per-item play time, one as seconds in a string and one as
     * milliseconds in a long; nothing in this class keeps them in step.
     */
    public long long_ms;   //列表播放专用，单个素材播放时长（毫秒）
    public int isgif;     //是否为GIF（1：gif   2：apng  3.轮播图）

    /**
     * These tier codes are stored in ultraHdTier, and they are also the exact byte values written
     * to the Parcel.
     */
    public static final int UHD_NONE = 0;
    public static final int UHD_4K = 1;
    public static final int UHD_8K = 2;

    public long duration;
    public int itemType; //0为图片 1为时钟	2为计时器	3为流媒体	4为视频   5时间控件
    /*文字:text /
    UNIX时间戳:unix /
    钟表时间:clock /
    计时器:counter /
    天气:weather /
    地点:location /
    米兰代码:milan */
    public String src; //图片 视频路径
    public String md5;  //MD5码
    public String volume="100";  //音量
    public String name;
    public String source;  //缩放方式
    /**
     * Each new instance gets its own random id with a "local:" prefix. Because equals compares
     * attrid, two freshly built objects with identical other fields are still unequal.
     */
    public String attrid = "local:" + UUID.randomUUID().toString();
    public String resolution;
    public String fileSize; //文件大小
    public String localFilePath; //本地文件目录
    /** 分区贴拼投产生的子素材：记录原始源文件路径 */
    public String sourceLocalFilePath = "";
    /** 分区贴拼投产生的子素材：记录原始分辨率 */
    public String sourceResolution = "";
    public boolean isCheck;
    public int id;
    public int index;
    public int scaleX = -2; //放大缩放图片     0：100%   1：2*(n+1)倍缩小   -1：下发图片画布大小以居中方式放大输出   -2：等比缩放居中输出
    public int scaleY = 0;        //开始坐标  逢1产生的图片在x轴放大后的初始坐标
    /** 分区贴拼：缩放后素材本地路径 */
    public String scalePath = "";
    /** 分区贴拼：该分区对应的命令 */
    public String command = "";
    /** 占位流媒体 session id（不写入 Parcel） */
    public long sessionId = 0L;
    public String style;
    public String roll;
    public String tool;
    public String url;
    public boolean isMain10;
    /**
     * Defaults to UHD_NONE; ultraHdTierFromSize or ultraHdTierFromResolutionString can derive a
     * value from a size or a resolution string.
     */
    public int ultraHdTier = UHD_NONE;
    public String codecInfo;
    /** 所属 Element 的数据库 id（LitePal 列 elementId） */
    public long elementId;
    /** 转码进度：已转码的时长（毫秒） */
    public long current;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must go at
     * the same position in the other. sessionId is not parcelled, so a restored copy has
     * sessionId 0.
     */
    protected Resources(Parcel in) {
        url = in.readString();
        style = in.readString();
        roll = in.readString();
        tool = in.readString();
        isgif = in.readInt();
        type = in.readString();
        _long = in.readString();
        long_ms = in.readLong();
        duration = in.readLong();
        itemType = in.readInt();
        src = in.readString();
        name = in.readString();
        volume = in.readString();
        source = in.readString();
        attrid = in.readString();
        resolution = in.readString();
        fileSize = in.readString();
        localFilePath = in.readString();
        // Each source field is read only while the Parcel still has data, and a null becomes an
        // empty string, so neither field is null after restoring.
        if (in.dataAvail() > 0) {
            String local = in.readString();
            sourceLocalFilePath = local == null ? "" : local;
            if (in.dataAvail() > 0) {
                String res = in.readString();
                sourceResolution = res == null ? "" : res;
            } else {
                sourceResolution = "";
            }
        } else {
            sourceLocalFilePath = "";
            sourceResolution = "";
        }
        // Restores the LitePal base object id that writeToParcel wrote, so the copy keeps the
        // database identity of the original.
        long tid = in.readLong();
        this.assignBaseObjId(tid);
        isCheck = in.readByte() != 0;
        id = in.readInt();
        index = in.readInt();
        scaleX = in.readInt();
        scaleY = in.readInt();
        scalePath = in.readString();
        command = in.readString();
        isMain10 = in.readByte() != 0;
        // The tier arrives as one byte; readUltraHdTierFromParcelByte decides how values other
        // than 0 and 2 map.
        ultraHdTier = readUltraHdTierFromParcelByte(in.readByte());
        codecInfo = in.readString();
        md5 = in.readString();
        elementId = in.readLong();
        current = in.readLong();
    }

    public Resources() {
    }

    /**
     * Lets a Parcel rebuild Resources objects through the Parcel constructor; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<Resources> CREATOR = new Creator<Resources>() {
        @Override
        public Resources createFromParcel(Parcel in) {
            return new Resources(in);
        }

        @Override
        public Resources[] newArray(int size) {
            return new Resources[size];
        }
    };

    /**
     * Orientation does not matter, because the longer and shorter sides are compared separately.
     * 3840x2160 and 2160x3840 both give UHD_4K, 7680x4320 gives UHD_8K, and 3840x2000 gives
     * UHD_NONE because its short side is under 2160. A zero or negative side gives UHD_NONE.
     */
    public static int ultraHdTierFromSize(int w, int h) {
        if (w <= 0 || h <= 0) return UHD_NONE;
        int long_ = Math.max(w, h);
        int short_ = Math.min(w, h);
        if (long_ >= 7680 && short_ >= 4320) return UHD_8K;
        if (long_ >= 3840 && short_ >= 2160) return UHD_4K;
        return UHD_NONE;
    }

    /**
     * Only the part before the first "->" is parsed. It is lowercased, "×" and "*" become "x",
     * spaces are dropped, and the result is split at the first "x". For example, "3840 * 2160 ->
     * 1920x1080" becomes "3840x2160" and yields UHD_4K. Null, blank or unparsable input, including
     * a number too large for int, returns UHD_NONE instead of throwing.
     */
    public static int ultraHdTierFromResolutionString(String res) {
        if (res == null || res.trim().isEmpty()) return UHD_NONE;
        try {
            String[] parts = res.split("->");
            String main = parts[0].trim().toLowerCase(Locale.ROOT);
            main = main.replace("×", "x").replace("*", "x").replace(" ", "");
            int xIndex = main.indexOf('x');
            // Rejects text with no separator or with nothing before or after it, such as "x2160"
            // or "3840x".
            if (xIndex <= 0 || xIndex >= main.length() - 1) return UHD_NONE;
            int w = Integer.parseInt(main.substring(0, xIndex));
            int h = Integer.parseInt(main.substring(xIndex + 1));
            return ultraHdTierFromSize(w, h);
        } catch (Exception ignored) {
            return UHD_NONE;
        }
    }

    /** 超高清等级写入 Parcel 时转为单字节 */
    private byte ultraHdTierToParcelByte() {
        if (ultraHdTier == UHD_8K) return 2;
        if (ultraHdTier == UHD_4K) return 1;
        return 0;
    }

    private static int readUltraHdTierFromParcelByte(byte b) {
        // The byte is widened as unsigned. 0 means none and 2 means 8K; every other value, 1 or
        // anything unexpected, is read as UHD_4K.
        int v = b & 0xFF;
        if (v == 0) return UHD_NONE;
        if (v == 2) return UHD_8K;
        return UHD_4K;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(style);
        dest.writeString(roll);
        dest.writeString(tool);
        dest.writeInt(isgif);
        dest.writeString(type);
        dest.writeString(_long);
        dest.writeLong(long_ms);
        dest.writeLong(duration);
        dest.writeInt(itemType);
        dest.writeString(src);
        dest.writeString(name);
        dest.writeString(volume);
        dest.writeString(source);
        dest.writeString(attrid);
        dest.writeString(resolution);
        dest.writeString(fileSize);
        dest.writeString(localFilePath);
        // A null is written as an empty string, so the reading side restores it as empty and not
        // as null.
        dest.writeString(sourceLocalFilePath == null ? "" : sourceLocalFilePath);
        dest.writeString(sourceResolution == null ? "" : sourceResolution);
        // Sends the LitePal row id so that assignBaseObjId in the Parcel constructor can restore
        // it.
        dest.writeLong(getBaseObjId());
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeInt(id);
        dest.writeInt(index);
        dest.writeInt(scaleX);
        dest.writeInt(scaleY);
        dest.writeString(scalePath);
        dest.writeString(command);
        dest.writeByte((byte) (isMain10 ? 1 : 0));
        dest.writeByte(ultraHdTierToParcelByte());
        dest.writeString(codecInfo);
        dest.writeString(md5);
        dest.writeLong(elementId);
        dest.writeLong(current);
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so an instance of a subclass can compare equal to a Resources.
        if (this == o) return true;
        if (!(o instanceof Resources)) return false;
        Resources resources = (Resources) o;
        return isgif == resources.isgif &&
                long_ms == resources.long_ms &&
                duration == resources.duration &&
                itemType == resources.itemType &&
                isCheck == resources.isCheck &&
                id == resources.id &&
                index == resources.index &&
                scaleX == resources.scaleX &&
                scaleY == resources.scaleY &&
                isMain10 == resources.isMain10 &&
                ultraHdTier == resources.ultraHdTier &&
                Objects.equals(type, resources.type) &&
                Objects.equals(_long, resources._long) &&
                Objects.equals(src, resources.src) &&
                Objects.equals(md5, resources.md5) &&
                Objects.equals(volume, resources.volume) &&
                Objects.equals(name, resources.name) &&
                Objects.equals(source, resources.source) &&
                Objects.equals(attrid, resources.attrid) &&
                Objects.equals(resolution, resources.resolution) &&
                Objects.equals(fileSize, resources.fileSize) &&
                Objects.equals(localFilePath, resources.localFilePath) &&
                Objects.equals(sourceLocalFilePath, resources.sourceLocalFilePath) &&
                Objects.equals(sourceResolution, resources.sourceResolution) &&
                Objects.equals(url, resources.url) &&
                Objects.equals(style, resources.style) &&
                Objects.equals(roll, resources.roll) &&
                Objects.equals(scalePath, resources.scalePath) &&
                Objects.equals(command, resources.command) &&
                Objects.equals(codecInfo, resources.codecInfo) &&
                Objects.equals(tool, resources.tool);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes; each
        // long is folded into an int by xoring its high and low halves.
        int result = isgif;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (_long != null ? _long.hashCode() : 0);
        result = 31 * result + (int) (long_ms ^ (long_ms >>> 32));
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + itemType;
        result = 31 * result + (src != null ? src.hashCode() : 0);
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        result = 31 * result + (volume != null ? volume.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (attrid != null ? attrid.hashCode() : 0);
        result = 31 * result + (resolution != null ? resolution.hashCode() : 0);
        result = 31 * result + (fileSize != null ? fileSize.hashCode() : 0);
        result = 31 * result + (localFilePath != null ? localFilePath.hashCode() : 0);
        result = 31 * result + (sourceLocalFilePath != null ? sourceLocalFilePath.hashCode() : 0);
        result = 31 * result + (sourceResolution != null ? sourceResolution.hashCode() : 0);
        result = 31 * result + (isCheck ? 1 : 0);
        result = 31 * result + id;
        result = 31 * result + index;
        result = 31 * result + scaleX;
        result = 31 * result + scaleY;
        result = 31 * result + (isMain10 ? 1 : 0);
        result = 31 * result + ultraHdTier;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (roll != null ? roll.hashCode() : 0);
        result = 31 * result + (tool != null ? tool.hashCode() : 0);
        result = 31 * result + (scalePath != null ? scalePath.hashCode() : 0);
        result = 31 * result + (command != null ? command.hashCode() : 0);
        result = 31 * result + (codecInfo != null ? codecInfo.hashCode() : 0);
        return result;
    }
}
