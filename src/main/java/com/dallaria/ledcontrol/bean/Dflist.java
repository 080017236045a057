/*
 * Describes one file entry by its path, name, type, size, attribute id and channel values.
 * Equality and hashing use only source, so two entries with the same path count as one in a
 * HashSet or in list contains and remove calls.
 */
package com.dallaria.ledcontrol.bean;

import java.util.Objects;

public class Dflist {

    public String source; //文件路径

    public Dflist() {
    }

    public Dflist(String attrid, int mh, String fileSize, String source) {
        this.attrid = attrid;
        this.mh = mh;
        this.fileSize = fileSize;
        this.source = source;
    }

    /**
     * Leaves attrid at "0" and mh at 0, as set by their initializers.
     */
    public Dflist(String fileSize, String source) {
        this.fileSize = fileSize;
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Dflist dflist = (Dflist) o;
        // Other fields are ignored; two entries whose source is null are equal to each other.
        return Objects.equals(source, dflist.source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source);
    }

    public String attrid = "0";
    public int mh = 0;

    /**
     * 文件名称
     */
    public String fileName = "";

    /**
     * 文件类型
     */
    public String fileType;

    /**
     * 文件大小
     */
    public String fileSize;

    /**
     * 类型
     */
    public int itemType = 0;

    /**
     * 直插通道
     */
    public int fontType;

}
