/*
 * Stores, through LitePal, one pair of path strings; the no-argument constructor lets LitePal
 * create instances when it loads rows.
 */
package com.dallaria.ledcontrol.bean;

import org.litepal.crud.LitePalSupport;

/**
 *  mappingPath 为上传到媒体库的路径，realPath为卡端文件实际路径
 */
public class LocalMapping extends LitePalSupport {
    public String mappingPath;
    public String realPath;

    public LocalMapping() {
    }

    public LocalMapping(String mappingPath, String realPath) {
        this.mappingPath = mappingPath;
        this.realPath = realPath;
    }
}
