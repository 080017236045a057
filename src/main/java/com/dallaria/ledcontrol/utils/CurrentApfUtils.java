/*
 * Prepares a program description for sending. For every area on the main screen and the optional
 * second screen, it checks that image, video and mixed areas have material. It fills in each
 * material's access URL, MD5 and size, and adds a font package entry for text areas that use one.
 * Problems are recorded on the returned ApfInfo instead of being thrown. The byte sizes are summed
 * into apf.totalResourceSize, the object is mapped to ApfData and written as JSON to a timestamped
 * .apf file in the external cache, and that file's access URL is returned.
 */
package com.dallaria.ledcontrol.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.Apf;
import com.dallaria.ledcontrol.bean.ApfData;
import com.dallaria.ledcontrol.bean.ApfInfo;
import com.dallaria.ledcontrol.bean.Dflist;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.bean.Resources;
import com.dallaria.webserver.HttpService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 为 {@link com.dallaria.ledcontrol.bean.Apf} 填充素材路径、MD5 与 {@link Dflist} 等元数据，并写出 APF 文件。
 * <p>
 * 优先使用 {@code localFilePath}，再经 {@link ServerUtils#localPathToUrl} 映射访问地址；
 * 媒体素材缺失或无访问地址时阻断发送。
 */
public class CurrentApfUtils {

    /**
     * Result codes for ApfInfo.createResult. OK means no problem has been recorded yet, ERROR
     * follows the first problem, and ERRORS follows any later one, with errorMsg holding the last
     * message written.
     */
    public static final int OK = 0;
    public static final int ERROR = 1;
    public static final int ERRORS = 2;

    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    public static int screenDirection = PORTRAIT;
    public static int screenDirection2 = PORTRAIT;
    public static int width = 0;
    public static int height = 0;

    /**
     * The returned createResult, errorMsg, url and fileSize describe the outcome. url is set even
     * when errors were recorded, so callers must check createResult before sending. apf.datalist
     * and apf.dflist must be non-null, because both are used unconditionally further down.
     */
    public static ApfInfo createApfUrl(Context context, Apf apf) {
        ApfInfo apfInfo = new ApfInfo();
        if (apf.dflist != null) {
            // Font entries are dropped and rebuilt from the text areas below, so repeated calls on
            // the same Apf do not pile up stale font packages.
            apf.dflist.removeIf(s -> "font".equals(s.fileType));
        }
        // Refreshes the path-to-URL mapping and makes media files present locally before any
        // availability check below runs.
        if (context != null) {
            ServerUtils.fillMappingFromLitePal();
            ResourceFileUtils.ensureApfMediaMaterialized(context, apf);
        }
        // Sum of fileSize over the materials that pass the checks. Media skipped as missing, or
        // left without a URL, are not counted.
        long totalResourceBytes = 0;
        for (Element element : apf.datalist) {
            // 0 图片、1 视频、2 混合
            if (element.type == 0 || element.type == 1 || element.type == 2) {
                // curimglist is filled from stored resources only when it is empty. An area that
                // is still empty afterwards blocks sending.
                ResourceFileUtils.attachResourcesToElementIfEmpty(element);
                if (element.curimglist == null) {
                    element.curimglist = new ArrayList<>();
                }
                if (element.curimglist.isEmpty()) {
                    // On the first problem, createResult becomes ERROR with a message naming the
                    // area kind. Any later problem sets ERRORS and replaces the message. For
                    // example, an empty image area followed by an empty video area ends as ERRORS
                    // with the multiple-areas message.
                    if (apfInfo.createResult == OK) {
                        apfInfo.createResult = ERROR;
                        if (element.type == 0) {
                            apfInfo.errorMsg = context.getString(R.string._not_add_resource, context.getString(R.string.pic));
                        } else if (element.type == 1) {
                            apfInfo.errorMsg = context.getString(R.string._not_add_resource, context.getString(R.string.video));
                        } else {
                            apfInfo.errorMsg = context.getString(R.string._not_add_resource, context.getString(R.string.mixture));
                        }
                    } else {
                        apfInfo.createResult = ERRORS;
                        apfInfo.errorMsg = context.getString(R.string._not_add_resource, context.getString(R.string.multiple_areas));
                    }
                }
            }
            // Only type 9 areas keep their qrcodeType; every other area has it blanked before
            // serialization.
            if (element.type != 9) {
                element.qrcodeType = "";
            }
            if (element.curimglist != null) {
                // Iterates over a copy, so anything that changes curimglist while a resource is
                // being processed cannot disturb this loop.
                for (Resources resources : new ArrayList<>(element.curimglist)) {
                    // Web page and HDMI input entries have no file. They skip URL, MD5 and size
                    // handling and only have their volume cleared.
                    if (!Objects.equals(resources.type, "webpage") && !Objects.equals(resources.type, "hdmiin")) {
                        // An unavailable media file stops processing of this resource: it gets no
                        // URL or MD5 and adds nothing to the total.
                        if (ResourceFileUtils.isMediaResource(resources) && !ResourceFileUtils.isResourceFileAvailable(context, resources)) {
                            if (apfInfo.createResult == OK) {
                                apfInfo.createResult = ERROR;
                                apfInfo.errorMsg = context.getString(R.string.material_file_missing_send_blocked);
                            } else {
                                apfInfo.createResult = ERRORS;
                                apfInfo.errorMsg = context.getString(R.string.material_file_missing_send_blocked);
                            }
                            continue;
                        }
                        applyResourceFileInfo(context, resources);
                        // applyResourceFileInfo clears source when no publish path exists, which
                        // ends here as a blocking error for media. Non-media resources are counted
                        // even without a source.
                        if (ResourceFileUtils.isMediaResource(resources)
                                && (resources.source == null || resources.source.isEmpty())) {
                            // 媒体素材未取得访问地址 → 阻断发送
                            markMaterialPathError(context, apfInfo);
                        } else {
                            totalResourceBytes += safeParseLong(resources.fileSize);
                        }
                    } else {
                        resources.volume = "";
                    }
                }
            }
            // A text area adds a font package entry unless fonttyle is -1. The size is read from
            // the bundled asset; if opening it fails, fileSize is left unset by this code but the
            // entry is still added.
            if (element.type == 3 && usesFontPackage(element)) {
                Dflist dflist = new Dflist();
                dflist.source = HttpService.getServerBaseUrl(context) + "/font/" + element.fontDepends;
                try {
                    InputStream inputStream = context.getAssets().open("font/" + element.fontDepends);
                    dflist.fileSize = String.valueOf(inputStream.available());
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fillFontDflistMeta(dflist, element);
                apf.dflist.add(dflist);
            }
        }
        // The second screen goes through the same checks and escalation, so its problems and sizes
        // add to those of the main screen.
        if (apf.secondscreen != null) {
            for (Element element : apf.secondscreen.datalist) {
                if (element.type == 0 || element.type == 1 || element.type == 2) {
                    ResourceFileUtils.attachResourcesToElementIfEmpty(element);
                    if (element.curimglist == null) {
                        element.curimglist = new ArrayList<>();
                    }
                    if (element.curimglist.isEmpty()) {
                        if (apfInfo.createResult == OK) {
                            apfInfo.createResult = ERROR;
                            if (element.type == 0) {
                                apfInfo.errorMsg = context.getString(R.string._not_add_resource, context.getString(R.string.pic));
                            } else if (element.type == 1) {
                                apfInfo.errorMsg = context.getString(R.string._not_add_resource, context.getString(R.string.video));
                            } else {
                                apfInfo.errorMsg = context.getString(R.string._not_add_resource, context.getString(R.string.mixture));
                            }
                        } else {
                            apfInfo.createResult = ERRORS;
                            apfInfo.errorMsg = context.getString(R.string._not_add_resource, context.getString(R.string.multiple_areas));
                        }
                    }
                }
                if (element.type != 9) {
                    element.qrcodeType = "";
                }
                if (element.curimglist != null) {
                    for (Resources resources : new ArrayList<>(element.curimglist)) {
                        if (!Objects.equals(resources.type, "webpage") && !Objects.equals(resources.type, "hdmiin")) {
                            if (ResourceFileUtils.isMediaResource(resources) && !ResourceFileUtils.isResourceFileAvailable(context, resources)) {
                                if (apfInfo.createResult == OK) {
                                    apfInfo.createResult = ERROR;
                                    apfInfo.errorMsg = context.getString(R.string.material_file_missing_send_blocked);
                                } else {
                                    apfInfo.createResult = ERRORS;
                                    apfInfo.errorMsg = context.getString(R.string.material_file_missing_send_blocked);
                                }
                                continue;
                            }
                            applyResourceFileInfo(context, resources);
                            if (ResourceFileUtils.isMediaResource(resources)
                                    && (resources.source == null || resources.source.isEmpty())) {
                                markMaterialPathError(context, apfInfo);
                            } else {
                                totalResourceBytes += safeParseLong(resources.fileSize);
                            }
                        } else {
                            resources.volume = "";
                        }
                    }
                }
                if (element.type == 3 && usesFontPackage(element)) {
                    Dflist dflist = new Dflist();
                    dflist.source = HttpService.getServerBaseUrl(context) + "/font/" + element.fontDepends;
                    try {
                        InputStream inputStream = context.getAssets().open("font/" + element.fontDepends);
                        dflist.fileSize = String.valueOf(inputStream.available());
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fillFontDflistMeta(dflist, element);
                    apf.dflist.add(dflist);
                }
            }
        }
        // distinct() relies on Dflist.equals and keeps list order, so entries collapse only when
        // that method considers them equal.
        apf.dflist = apf.dflist.stream().distinct().collect(Collectors.toList());

        // Font package sizes are summed after de-duplication, so a package shared by several areas
        // counts once when its entries compare equal.
        long totalDfBytes = 0;
        for (Dflist f : apf.dflist) {
            totalDfBytes += safeParseLong(f.fileSize);
        }

        // 素材 + 字体包的总大小（字节）
        apf.totalResourceSize = totalResourceBytes + totalDfBytes;

        // 发送前输出完整 Apf
        LogUtil.d("星互联", "发布 Apf: " + ZCGson.getInstance().toJson(apf));

        // 转换为传输用 ApfData，再序列化
        ApfData apfData = ApfMapper.INSTANCE.toApfData(apf, HttpService.getServerBaseUrl(context));
        String json = ZCGson.getInstance().toJson(apfData);

        LogUtil.d("星互联", "发布 ApfData: " + json);
        // Each call writes a new file named after the current milliseconds; earlier files are not
        // removed here.
        File file = new File(context.getExternalCacheDir(), "zc_" + System.currentTimeMillis() + ".apf");
        try {
            FileWriter writer = new FileWriter(file);
            writer.write(json);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure is reported with the same missing-material escalation, and the
            // method returns without setting url or fileSize.
            markMaterialPathError(context, apfInfo);
            return apfInfo;
        }
        // The URL is produced only after the file was written.
        apfInfo.url = ServerUtils.localPathToUrl(context, file.getAbsolutePath());
        // Total size in KiB, rounded up: 1025 bytes gives (1025 + 1023) / 1024 = 2, and 0 bytes
        // gives 0.
        apfInfo.fileSize = (apf.totalResourceSize + 1023) / 1024;
        LogUtil.d("星互联", "发布 APF 本地文件: " + file.getAbsolutePath() + " url: " + apfInfo.url);
        return apfInfo;
    }

    /** 填写字体包的 dflist 元数据：类型、字号类型与文件主名。 */
    private static void fillFontDflistMeta(Dflist dflist, Element fontElement) {
        dflist.fileType = "font";
        // A non-numeric fonttyle such as "abc" falls back to 0, while " 2 " parses to 2 after
        // trimming.
        int fontType = 0;
        try {
            if (fontElement.fonttyle != null) {
                fontType = Integer.parseInt(fontElement.fonttyle.trim());
            }
        } catch (NumberFormatException e) {
            fontType = 0;
        }
        dflist.fontType = fontType;
        dflist.fileName = fontBaseNameWithoutExtension(fontElement.fontDepends);
    }

    /**
     * 是否使用 assets/font 字体包；{@code fonttyle=-1} 时不打包。
     */
    private static boolean usesFontPackage(Element fontElement) {
        // A missing, empty or unparsable fonttyle counts as using the package. Only a value that
        // parses to -1, such as " -1 ", opts out.
        if (fontElement == null || fontElement.fonttyle == null || fontElement.fonttyle.isEmpty()) {
            return true;
        }
        try {
            return Integer.parseInt(fontElement.fonttyle.trim()) != -1;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * 取文件名主干（无扩展名），用于 {@link Dflist#fileName}。
     */
    private static String fontBaseNameWithoutExtension(String fontDepends) {
        if (fontDepends == null || fontDepends.isEmpty()) {
            return "";
        }
        String leaf = fontDepends;
        // Keeps the part after the last slash, then cuts at the last dot unless it is the first
        // character. So "fonts/abc.ttf" gives "abc", ".ttf" stays ".ttf" and "abc" stays "abc".
        int slash = fontDepends.lastIndexOf('/');
        if (slash >= 0) {
            leaf = fontDepends.substring(slash + 1);
        }
        int dot = leaf.lastIndexOf('.');
        if (dot > 0) {
            return leaf.substring(0, dot);
        }
        return leaf;
    }

    /**
     * Records a blocked-send problem using the same escalation as createApfUrl: OK becomes ERROR,
     * and anything else becomes ERRORS.
     */
    private static void markMaterialPathError(Context context, ApfInfo apfInfo) {
        if (apfInfo.createResult == OK) {
            apfInfo.createResult = ERROR;
            apfInfo.errorMsg = context.getString(R.string.material_file_missing_send_blocked);
        } else {
            apfInfo.createResult = ERRORS;
            apfInfo.errorMsg = context.getString(R.string.material_file_missing_send_blocked);
        }
    }

    /**
     * 在发布写 APF 前补齐访问 URL、MD5、体积；无可用路径时清空 source/src。
     */
    private static void applyResourceFileInfo(Context context, Resources resources) {
        if (resources == null || context == null) {
            return;
        }
        if (!TextUtils.isEmpty(resources.localFilePath) && !resources.localFilePath.startsWith("content://")) {
            String existingUrl = ServerUtils.localPathToUrl(context, resources.localFilePath, resources.name);
            if (!TextUtils.isEmpty(existingUrl)) {
                resources.source = existingUrl;
                resources.src = existingUrl;
                File existingFile = new File(resources.localFilePath);
                // MD5 and size come from the served copy when the mapping names one that exists,
                // otherwise from the original file. A missing file gives size 0 and MD5 "null".
                String servingPath = ServerUtils.getServingAbsolutePathForOriginal(resources.localFilePath);
                File servingFile = servingPath != null ? new File(servingPath) : existingFile;
                if (!servingFile.isFile()) {
                    servingFile = existingFile;
                }
                resources.md5 = getFileMD5(servingFile);
                resources.fileSize = String.valueOf(servingFile.isFile() ? servingFile.length() : 0);
                setVolume(resources);
                // Saving and returning here means the fallback below never runs for a resource
                // that already had a mapped URL.
                resources.save();
                return;
            }
        }
        // Fallback uses a publish path prepared by ResourceFileUtils. Having none leaves source
        // empty, which createApfUrl treats as blocking for media.
        String path = ResourceFileUtils.preparePublishFilePath(context, resources);
        if (path == null || path.isEmpty()) {
            resources.source = null;
            resources.src = null;
            return;
        }
        File file = new File(path);
        String url = ServerUtils.localPathToUrl(context, path, resources.name);
        // A failed lookup is retried once after reloading the mapping from LitePal.
        if (TextUtils.isEmpty(url)) {
            ServerUtils.fillMappingFromLitePal();
            url = ServerUtils.localPathToUrl(context, path, resources.name);
        }
        resources.source = url;
        resources.src = url;
        String servingPath = ServerUtils.getServingAbsolutePathForOriginal(path);
        File servingFile = servingPath != null ? new File(servingPath) : file;
        if (!servingFile.isFile()) {
            servingFile = file;
        }
        resources.md5 = getFileMD5(servingFile);
        resources.fileSize = String.valueOf(servingFile.isFile() ? servingFile.length() : 0);
        setVolume(resources);
        // Without a URL, the resource is updated in memory only, MD5 and size included, and is not
        // saved.
        if (!TextUtils.isEmpty(url)) {
            resources.save();
        }
    }

    private static void setVolume(Resources resources) {
        // Requires a non-null type; anything other than "video" loses its volume.
        if (!resources.type.equals("video")) {
            resources.volume = "";
        }
    }

    /** 只对文件前 5 个 1KB 块计算 MD5。 */
    public static String getFileMD5(File file) {
        // Returns the string "null" for a path that is not a regular file, but a null reference
        // when reading or hashing throws.
        if (!file.isFile()) {
            return "null";
        }
        MessageDigest digest;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        int cnt = 0;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Each block is one read of up to 1024 bytes, so at most 5120 bytes are hashed. The
            // read happens before cnt is tested, so a sixth block may be read but is never
            // digested.
            while ((len = in.read(buffer, 0, 1024)) != -1 && cnt < 5) {
                digest.update(buffer, 0, len);
                cnt++;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    /** 字符串转数值用于累加总大小；空或解析失败视为 0。 */
    private static long safeParseLong(String s) {
        // Sizes are stored as strings: "2048" adds 2048, while null, "" or "12a" add 0.
        if (s == null || s.isEmpty()) return 0L;
        try { return Long.parseLong(s); } catch (NumberFormatException e) { return 0L; }
    }
}
