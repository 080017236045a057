package com.dallaria.ledcontrol.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dallaria.ledcontrol.bean.Apf;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.bean.Resources;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.litepal.LitePal;

/**
 * 本地文件路径、元素-资源关联、Apf 列表重建与迁移的统一入口。
 */
public final class ResourceFileUtils {

    private static final String TAG = "ResourceFileUtils";

    /**
     * Preferences file that holds the migration marker under the key "legacy_element_id".
     */
    private static final String MIGRATION_PREF = "zc_resource_migration";

    /**
     * The migration runs while the stored marker is below this value, so raising it makes every
     * install run the migration once more.
     */
    private static final int LEGACY_ELEMENT_ID_MIGRATION = 4;

    /**
     * Cached lookup result: null means not checked yet, false means no join table was found and
     * later lookups skip SQL entirely, true means one was found (its name is still looked up on
     * each call); volatile so a value set on one thread is seen by others.
     */
    private static volatile Boolean legacyJoinTableExists;

    private ResourceFileUtils() {
    }

    /**
     * 从数据库重建各 Apf 的素材列表并回填 elementId，完成后记录迁移版本，只执行一次。
     */
    public static void migrateLegacyResourceLinksIfNeeded(Context context) {
        // With no context the marker can't be read, so nothing runs and nothing is recorded; a
        // later call with a context still migrates.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(MIGRATION_PREF, Context.MODE_PRIVATE);
        // The default of 0 makes a fresh install or an older marker run the migration.
        if (sp.getInt("legacy_element_id", 0) >= LEGACY_ELEMENT_ID_MIGRATION) {
            return;
        }
        try {
            // The eager load (second argument true) fills associated lists such as datalist and
            // secondscreen, which the two calls below walk.
            List<Apf> apfs = LitePal.findAll(Apf.class, true);
            if (apfs != null) {
                for (Apf apf : apfs) {
                    // Rebuilding comes first so the backfill walks freshly loaded elements whose
                    // lists already merge all stored resources.
                    rebuildApfMediaLists(apf);
                    backfillElementIdsForApf(apf);
                }
            }
            // The marker is written only after the whole loop finishes; any exception skips this
            // line, logs, and leaves the migration to run again next time.
            sp.edit().putInt("legacy_element_id", LEGACY_ELEMENT_ID_MIGRATION).apply();
        } catch (Exception e) {
            Log.e(TAG, "migrateLegacyResourceLinksIfNeeded failed", e);
        }
    }

    // ==================== 元素 ID ====================

    public static void syncElementIdFromBaseObjId(Element element) {
        // Callers in this class run this before reading element.id; a null element is ignored.
        if (element == null) {
            return;
        }
        element.syncPersistedId();
    }

    /**
     * Returns the synced element.id, or 0 for a null element or one with no positive id; 0 means
     * "not persisted" throughout this class.
     */
    public static long resolveElementDbId(Element element) {
        syncElementIdFromBaseObjId(element);
        return (element != null && element.id > 0) ? element.id : 0L;
    }

    /**
     * Returns an existing id without writing anything; otherwise saves the element once to obtain
     * one, and returns 0 if even that yields no positive id.
     */
    public static long ensureElementDbId(Element element) {
        if (element == null) {
            return 0;
        }
        long existing = resolveElementDbId(element);
        if (existing > 0) {
            return existing;
        }
        // Ensures curimglist is non-null from the first save onward.
        if (element.curimglist == null) {
            element.curimglist = new java.util.ArrayList<>();
        }
        element.save();
        syncElementIdFromBaseObjId(element);
        return element.id > 0 ? element.id : 0;
    }

    /**
     * Saves only an element that already has a database id and whose media list is non-empty after
     * a reload attempt, so an unsaved or media-less element is never written here.
     */
    public static void safeElementSave(Element element) {
        if (element == null) {
            return;
        }
        if (resolveElementDbId(element) <= 0) {
            return;
        }
        reloadCurimglistIfEmpty(element);
        if (element.curimglist == null || element.curimglist.isEmpty()) {
            return;
        }
        element.save();
    }

    /**
     * 按 attrid 把新资源合并到 element：已存在的合并字段，其余追加到列表末尾。
     */
    public static void mergeNewResourcesIntoElement(Element element, List<Resources> toAdd) {
        // Works only in memory; nothing is saved, so a caller persists the result, for example
        // with forceSaveElementWithMedia.
        if (element == null || toAdd == null || toAdd.isEmpty()) {
            return;
        }
        if (element.curimglist == null) {
            element.curimglist = new java.util.ArrayList<>();
        }
        // An empty in-memory list is first filled from the database, so incoming items merge with
        // stored rows of the same attrid instead of being added twice.
        if (element.curimglist.isEmpty()) {
            attachResourcesToElement(element);
        }
        for (Resources res : toAdd) {
            if (res == null) {
                continue;
            }
            // An item with an empty attrid never matches anything and is always appended.
            Resources existing = findResourceByAttrid(element.curimglist, res.attrid);
            if (existing != null) {
                mergeResourceFields(existing, res);
            } else {
                // A new item is placed at the end: on a list of 3 it gets index 3. A merged item
                // may instead take its incoming index through mergeResourceFields.
                res.index = element.curimglist.size();
                element.curimglist.add(res);
            }
        }
        // List.sort is stable, so entries with equal index keep their relative order.
        element.curimglist.sort(java.util.Comparator.comparingInt(r -> r.index));
    }

    /**
     * 将内存中的 Resources 写入数据库，并保存 element。
     */
    public static void forceSaveElementWithMedia(Element element) {
        if (element == null) {
            return;
        }
        // The element is given a database id first (saving it if new), because each resource below
        // must carry that id in elementId.
        long elementId = ensureElementDbId(element);
        if (elementId <= 0 || element.curimglist == null || element.curimglist.isEmpty()) {
            return;
        }
        for (Resources res : element.curimglist) {
            if (res == null) {
                continue;
            }
            // Freezes the original path and resolution into the source fields before the row is
            // written, so they are stored along with the current path.
            captureSourcePathIfNeeded(res);
            res.elementId = elementId;
            res.save();
        }
        // Null entries were skipped when saving but stay in the list; the sort then orders by
        // index before the element itself is saved.
        element.curimglist.sort(java.util.Comparator.comparingInt(r -> r.index));
        element.save();
    }

    /**
     * 仅向指定 element 追加资源并保存（不替换整列表）。
     */
    public static void persistResourcesForElement(Context context, long elementId, List<Resources> toAdd) {
        if (elementId <= 0 || toAdd == null || toAdd.isEmpty()) {
            return;
        }
        // The element is reloaded from the database with its associations rather than taken from
        // any in-memory copy.
        Element element = LitePal.find(Element.class, elementId, true);
        if (element == null) {
            return;
        }
        // Pulls in every stored resource first, so incoming items with an attrid already on record
        // are merged, not duplicated.
        attachResourcesToElement(element);
        if (element.curimglist == null) {
            element.curimglist = new java.util.ArrayList<>();
        }
        for (Resources res : toAdd) {
            if (res == null) {
                continue;
            }
            captureSourcePathIfNeeded(res);
            Resources existing = findResourceByAttrid(element.curimglist, res.attrid);
            if (existing != null) {
                mergeResourceFields(existing, res);
                // Up to 8 attempts with 150ms sleeps between them, which can block the calling
                // thread for about 1.05s per resource; a null context makes it return false at
                // once, and the row is saved anyway.
                materializeResourceLocalPathWithRetry(context, existing, 8);
                existing.elementId = elementId;
                existing.save();
            } else {
                materializeResourceLocalPathWithRetry(context, res, 8);
                res.elementId = elementId;
                res.save();
                // Unlike mergeNewResourcesIntoElement, the incoming index is kept as given, so the
                // sort below places the item by that value.
                element.curimglist.add(res);
            }
        }
        element.curimglist.sort(java.util.Comparator.comparingInt(r -> r.index));
        element.save();
    }

    /**
     * 仅在内存列表缺失时从数据库恢复素材。
     */
    public static void reloadCurimglistIfEmpty(Element element) {
        if (element == null) {
            return;
        }
        syncElementIdFromBaseObjId(element);
        if (element.id <= 0) {
            return;
        }
        // A non-empty in-memory list always wins; the database is read only when the list is null
        // or empty.
        if (element.curimglist != null && !element.curimglist.isEmpty()) {
            return;
        }
        // If the element's row no longer exists, the element is left as it was, possibly with a
        // null list.
        Element fresh = LitePal.find(Element.class, element.id, true);
        if (fresh == null) {
            return;
        }
        attachResourcesToElement(fresh);
        if (fresh.curimglist != null && !fresh.curimglist.isEmpty()) {
            if (element.curimglist == null) {
                element.curimglist = new java.util.ArrayList<>();
            }
            // Clears and refills the existing list object instead of assigning a new one, so any
            // other holder of the same list reference sees the restored items.
            element.curimglist.clear();
            element.curimglist.addAll(fresh.curimglist);
        }
    }

    private static void backfillElementIdsForApf(Apf apf) {
        if (apf == null) {
            return;
        }
        // Both the main screen list and, if present, the second screen list are processed.
        backfillElementIdsForList(apf.datalist);
        if (apf.secondscreen != null) {
            backfillElementIdsForList(apf.secondscreen.datalist);
        }
    }

    private static void backfillElementIdsForList(List<Element> datalist) {
        if (datalist == null) {
            return;
        }
        for (Element element : datalist) {
            if (element == null) {
                continue;
            }
            syncElementIdFromBaseObjId(element);
            if (element.id <= 0 || element.curimglist == null) {
                continue;
            }
            for (Resources res : element.curimglist) {
                // Only resources whose elementId differs are saved, so rows already aligned cause
                // no writes.
                if (res != null && res.elementId != element.id) {
                    res.elementId = element.id;
                    res.save();
                }
            }
        }
    }

    // ==================== 发布文件路径 ====================

    public static boolean isMediaResource(Resources res) {
        // Only the types "img" and "video" count as media; null and all other types do not.
        return res != null && ("img".equals(res.type) || "video".equals(res.type));
    }

    /**
     * 发布阶段使用的本地可读路径：依次尝试发布路径、原始路径、localFilePath、sourceLocalFilePath
     * （非原尺寸模式再加 scalePath），找到后写回 localFilePath。
     */
    public static String preparePublishFilePath(Context context, Resources res) {
        if (res == null || context == null) {
            return null;
        }
        // In original-resolution mode scalePath is left out of the candidates, so a transcode
        // output is never chosen for publishing in that mode.
        boolean originalMode = isOriginalResolutionMode(res);
        String[] candidates;
        if (originalMode) {
            candidates = new String[]{
                    resolvePublishPath(res),
                    resolveOriginalPath(context, res),
                    res.localFilePath,
                    res.sourceLocalFilePath
            };
        } else {
            candidates = new String[]{
                    resolvePublishPath(res),
                    resolveOriginalPath(context, res),
                    res.localFilePath,
                    res.sourceLocalFilePath,
                    res.scalePath
            };
        }

        // First pass, in candidate order: try the path ServerUtils maps for serving, then a local
        // copy it prepares; the first one that is readable wins and is written into localFilePath.
        // Empty or null candidates, which the resolve helpers can return, are skipped.
        for (String candidate : candidates) {
            if (TextUtils.isEmpty(candidate)) {
                continue;
            }
            String served = ServerUtils.resolveMappedServingPath(candidate);
            if (!TextUtils.isEmpty(served) && isReadablePath(context, served)) {
                materializeResourceLocalPath(context, res, served);
                return served;
            }
            String local = ServerUtils.ensureLocalFileForServing(context, candidate, res.name);
            if (!TextUtils.isEmpty(local) && isReadablePath(context, local)) {
                materializeResourceLocalPath(context, res, local);
                return local;
            }
        }

        for (String candidate : candidates) {
            if (TextUtils.isEmpty(candidate) || !candidate.startsWith("content://")) {
                continue;
            }
            if (isReadablePath(context, candidate)) {
                String served = ServerUtils.resolveMappedServingPath(candidate);
                if (!TextUtils.isEmpty(served) && isReadablePath(context, served)) {
                    materializeResourceLocalPath(context, res, served);
                    return served;
                }
                String local = ServerUtils.ensureLocalFileForServing(context, candidate, res.name);
                if (!TextUtils.isEmpty(local) && isReadablePath(context, local)) {
                    materializeResourceLocalPath(context, res, local);
                    return local;
                }
            }
        }
        return null;
    }

    /**
     * 将 Apf 中媒体素材的 content:// 等路径物化为本地文件并写入 localFilePath。
     */
    public static void ensureApfMediaMaterialized(Context context, Apf apf) {
        if (context == null || apf == null) {
            return;
        }
        // Main screen elements first, then the second screen's, if any.
        ensureElementListMediaMaterialized(context, apf.datalist);
        if (apf.secondscreen != null) {
            ensureElementListMediaMaterialized(context, apf.secondscreen.datalist);
        }
    }

    private static void ensureElementListMediaMaterialized(Context context, List<Element> datalist) {
        if (datalist == null) {
            return;
        }
        for (Element element : datalist) {
            if (element == null) {
                continue;
            }
            // Elements loaded without media get their stored resources attached before the check.
            attachResourcesToElementIfEmpty(element);
            if (element.curimglist == null) {
                continue;
            }
            // Iterates over a snapshot of the list, so changes to element.curimglist during the
            // loop don't affect which resources are visited.
            for (Resources res : new java.util.ArrayList<>(element.curimglist)) {
                if (!isMediaResource(res)) {
                    continue;
                }
                // Up to 10 attempts, so up to 9 sleeps of 150ms (1.35s) per resource on the
                // calling thread.
                materializeResourceLocalPathWithRetry(context, res, 10);
                if (TextUtils.isEmpty(res.localFilePath) || res.localFilePath.startsWith("content://")) {
                    Log.w(TAG, "ensureElementListMediaMaterialized: 仍无法物化 path, name="
                            + res.name + " attrid=" + res.attrid);
                } else {
                    // The row is saved only when a plain local path was obtained; otherwise the
                    // failure is just logged and nothing is written.
                    res.save();
                }
            }
        }
    }

    /** 解析有效文件路径并写入 localFilePath */
    public static void materializeResourceLocalPath(Context context, Resources res) {
        if (res == null || context == null) {
            return;
        }
        // The returned path is discarded; what matters is the localFilePath write-back done inside
        // preparePublishFilePath.
        preparePublishFilePath(context, res);
    }

    /**
     * 多次尝试物化，每次失败后等待 150ms。
     *
     * @return true 表示 localFilePath 已是非 content:// 的本地路径
     */
    public static boolean materializeResourceLocalPathWithRetry(Context context, Resources res, int maxAttempts) {
        // Each failed attempt is followed by a 150ms sleep, except the last: with maxAttempts 3
        // there are at most two sleeps, 300ms.
        if (res == null || context == null || maxAttempts <= 0) {
            return false;
        }
        for (int i = 0; i < maxAttempts; i++) {
            String path = preparePublishFilePath(context, res);
            if (!TextUtils.isEmpty(path) && !path.startsWith("content://")) {
                return true;
            }
            if (i < maxAttempts - 1) {
                try {
                    Thread.sleep(150L);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the caller can still see it, and retrying
                    // stops at once.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // Judged from the field, so this can be true after every attempt failed if localFilePath
        // already held a plain path from earlier.
        return !TextUtils.isEmpty(res.localFilePath) && !res.localFilePath.startsWith("content://");
    }

    private static void materializeResourceLocalPath(Context context, Resources res, String resolvedPath) {
        if (res == null || TextUtils.isEmpty(resolvedPath) || resolvedPath.startsWith("content://")) {
            return;
        }
        // The source fields are frozen before localFilePath is overwritten, so a previous original
        // path (unless it is a transcode output) moves into sourceLocalFilePath first.
        captureSourcePathIfNeeded(res);
        if (!resolvedPath.equals(res.localFilePath)) {
            res.localFilePath = resolvedPath;
        }
    }

    public static boolean isReadablePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("content://")) {
            if (context == null) {
                return false;
            }
            try {
                Uri uri = Uri.parse(path);
                InputStream is = context.getContentResolver().openInputStream(uri);
                boolean ok = is != null;
                if (is != null) {
                    is.close();
                }
                return ok;
            } catch (Exception e) {
                return false;
            }
        }
        File f = new File(path);
        return f.isFile() && f.length() > 0;
    }

    private static boolean hasValidLocalFile(String localFilePath) {
        if (TextUtils.isEmpty(localFilePath) || localFilePath.startsWith("content://")) {
            return false;
        }
        File f = new File(localFilePath);
        return f.isFile() && f.length() > 0;
    }

    /** 判断是否为应用内转码输出路径（排除用户原文件路径） */
    public static boolean isTranscodeOutputPath(String scalePath) {
        if (TextUtils.isEmpty(scalePath)) {
            return false;
        }
        // Pure substring test on the path; for example any path with a segment starting "vf_", as
        // in "/data/out/vf_clip.mp4", matches through "/vf_".
        return scalePath.contains("vf_main10_8bit")
                || scalePath.contains("vf_fmt_h264")
                || scalePath.contains("vf_-2px")
                || scalePath.contains("/vf_");
    }

    /** scalePath 是否为独立存在的转码产物（非原文件本身） */
    public static boolean hasDistinctTranscodeOutput(Context context, Resources res) {
        // True only when scalePath is a non-empty file and differs from the original path; with no
        // original path at all, it counts as distinct.
        if (res == null || !hasValidLocalFile(res.scalePath)) {
            return false;
        }
        String original = resolveOriginalPath(context, res);
        return original == null || !res.scalePath.equals(original);
    }

    /** scaleX == -2 且 scaleY == 0 表示原尺寸模式 */
    public static boolean isOriginalResolutionMode(Resources res) {
        // Both values must match exactly; scaleX -2 with a non-zero scaleY is the standard-height
        // transcode case instead.
        return res != null && res.scaleX == -2 && res.scaleY == 0;
    }

    /**
     * 切换到原尺寸模式：localFilePath 指回原文件，恢复原分辨率显示，并清空 command 与 current。
     */
    public static void applyOriginalResolutionMode(Context context, Resources res) {
        if (res == null) {
            return;
        }
        // Freezing the source path happens before localFilePath is repointed; if no original path
        // resolves, localFilePath keeps its current value.
        captureSourcePathIfNeeded(res);
        String original = resolveOriginalPath(context, res);
        if (!TextUtils.isEmpty(original)) {
            res.localFilePath = original;
        }
        // 只恢复 resolution 展示。
        restoreOriginalResolutionForDisplay(context, res);
        // Nothing is saved here; the caller must persist the changed fields.
        res.command = "";
        res.current = 0;
    }

    /** 媒体素材的文件是否可用；非媒体素材视为可用 */
    public static boolean isResourceFileAvailable(Context context, Resources res) {
        // A null resource is not media, so it counts as available.
        if (!isMediaResource(res)) {
            return true;
        }
        // In original mode only the original file counts; a transcode output does not make the
        // resource available.
        if (isOriginalResolutionMode(res)) {
            return isReadablePath(context, resolveOriginalPath(context, res));
        }
        // Outside original mode, a valid transcode output is enough, then a readable original,
        // then a readable localFilePath.
        if (hasValidLocalFile(res.scalePath)) {
            return true;
        }
        if (isReadablePath(context, resolveOriginalPath(context, res))) {
            return true;
        }
        return isReadablePath(context, res.localFilePath);
    }

    /**
     * 冻结原始路径到 sourceLocalFilePath，
     * 同时固化原始分辨率字符串。
     */
    public static void captureSourcePathIfNeeded(Resources res) {
        // Non-media resources are left untouched.
        if (res == null || !isMediaResource(res)) {
            return;
        }
        // 有效原路径可能仍是 content://；当前 localFilePath 不是转码产物时就冻结到 source*。
        if (TextUtils.isEmpty(res.sourceLocalFilePath)
                && !TextUtils.isEmpty(res.localFilePath)
                && !isTranscodeOutputPath(res.localFilePath)) {
            res.sourceLocalFilePath = res.localFilePath;
        }
        captureSourceResolutionIfNeeded(res, null);
    }

    private static void captureSourceResolutionIfNeeded(Resources res, Context context) {
        // Once sourceResolution is set this method never changes it; only
        // restoreOriginalResolutionForDisplay writes it again.
        if (res == null || !TextUtils.isEmpty(res.sourceResolution)) {
            return;
        }
        // 优先保留已存在的「原→目标」字符串，取出原分辨率部分
        if (res.resolution != null && res.resolution.contains("->")) {
            // For "3840x2160->1920x1080" this stores "3840x2160".
            res.sourceResolution = firstResolutionSegment(res.resolution);
            return;
        }
        // A resolution whose string already falls in an ultra-HD tier is taken as the source size.
        if (!TextUtils.isEmpty(res.resolution) && Resources.ultraHdTierFromResolutionString(res.resolution) != 0) {
            res.sourceResolution = firstResolutionSegment(res.resolution);
            return;
        }
        // 原尺寸模式下 resolution 字段本身存的就是原始尺寸
        if (res.scaleX == -2 && res.scaleY == 0 && !TextUtils.isEmpty(res.resolution)) {
            res.sourceResolution = firstResolutionSegment(res.resolution);
            return;
        }
        // Last resort is reading the file's real size; an empty probe leaves the field unset so a
        // later call can try again.
        String path = resolveOriginalPath(context, res);
        String probed = probeResolutionFromPath(context, res, path);
        if (!TextUtils.isEmpty(probed)) {
            res.sourceResolution = probed;
        }
    }

    /** 原尺寸模式下，按原文件分辨率判断是否为超高清 */
    public static boolean isOriginalSourceUltraHd(Context context, Resources res) {
        // Only media resources in original-resolution mode can be reported as ultra-HD here.
        if (res == null || !isMediaResource(res) || !isOriginalResolutionMode(res)) {
            return false;
        }
        // This may rewrite resolution and ultraHdTier from the original file before they are
        // checked below.
        prepareOriginalSourceForUltraHdCheck(context, res);
        if (res.ultraHdTier != 0) {
            return true;
        }
        String resolution = resolveOriginalResolution(context, res);
        if (!TextUtils.isEmpty(resolution)
                && Resources.ultraHdTierFromResolutionString(resolution) != 0) {
            return true;
        }
        // Falls back to reading the actual file when neither the stored tier nor the resolution
        // string shows ultra-HD.
        String path = resolveOriginalPath(context, res);
        if (TextUtils.isEmpty(path)) {
            path = res.localFilePath;
        }
        return isUltraHdMediaAtPath(context, res, path);
    }

    /** 冻结原文件路径 / 分辨率；原尺寸模式下同时恢复显示分辨率 */
    public static void prepareOriginalSourceForUltraHdCheck(Context context, Resources res) {
        if (res == null || !isMediaResource(res)) {
            return;
        }
        captureSourcePathIfNeeded(res);
        captureSourceResolutionIfNeeded(res, context);
        if (isOriginalResolutionMode(res)) {
            restoreOriginalResolutionForDisplay(context, res);
        }
    }

    /**
     * 取原文件真实分辨率，格式 "WxH"。
     * 优先读 sourceResolution，其次探测原文件，最后取 resolution 的第一段。
     */
    public static String resolveOriginalResolution(Context context, Resources res) {
        if (res == null) {
            return "";
        }
        // Checks in order: stored or captured sourceResolution, a probe of the original file, then
        // the first segment of resolution; returns "" when all fail.
        captureSourceResolutionIfNeeded(res, context);
        if (!TextUtils.isEmpty(res.sourceResolution)) {
            return res.sourceResolution;
        }
        String path = resolveOriginalPath(context, res);
        String probed = probeResolutionFromPath(context, res, path);
        if (!TextUtils.isEmpty(probed)) {
            return probed;
        }
        return firstResolutionSegment(res.resolution);
    }

    /** 切回原分辨率时把显示改回原文件分辨率，而非「原→目标」 */
    public static void restoreOriginalResolutionForDisplay(Context context, Resources res) {
        if (res == null) {
            return;
        }
        // Does nothing when no original size is known; otherwise it sets resolution to a plain
        // "WxH" string and recomputes the tier. Nothing is saved.
        String original = resolveOriginalResolution(context, res);
        if (TextUtils.isEmpty(original)) {
            return;
        }
        res.sourceResolution = original;
        res.resolution = original;
        res.ultraHdTier = Resources.ultraHdTierFromResolutionString(original);
    }

    private static String firstResolutionSegment(String resolution) {
        if (TextUtils.isEmpty(resolution)) {
            return "";
        }
        // "1920×1080 -> 1280x720" becomes "1920x1080": the part before "->" is trimmed and "×" or
        // "*" separators become "x".
        String part = resolution.split("->")[0].trim();
        return part.replace("×", "x").replace("*", "x");
    }

    private static String probeResolutionFromPath(Context context, Resources res, String path) {
        if (res == null || TextUtils.isEmpty(path)) {
            return "";
        }
        // Returns "WxH" only when both dimensions are positive, else "".
        int[] size = readMediaDimensions(context, res, path);
        if (size != null && size[0] > 0 && size[1] > 0) {
            return size[0] + "x" + size[1];
        }
        return "";
    }

    /** path 处媒体的真实分辨率是否为超高清 */
    public static boolean isUltraHdAtMediaPath(Context context, Resources res, String path) {
        int[] size = readMediaDimensions(context, res, path);
        // An unreadable file or unknown type gives null, which counts as not ultra-HD.
        return size != null && Resources.ultraHdTierFromSize(size[0], size[1]) != 0;
    }

    private static boolean isUltraHdMediaAtPath(Context context, Resources res, String path) {
        return isUltraHdAtMediaPath(context, res, path);
    }

    private static int[] readMediaDimensions(Context context, Resources res, String path) {
        if (res == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            // Videos use MediaUtils' width and height strings; a non-numeric value throws, is
            // caught below, and yields null.
            if ("video".equals(res.type)) {
                MediaUtils.Info vi;
                if (path.startsWith("content://") && context != null) {
                    vi = MediaUtils.getVideoInfo(context, path);
                } else {
                    vi = MediaUtils.getVideoInfo(path);
                }
                int w = (vi != null && vi.width != null) ? Integer.parseInt(vi.width) : 0;
                int h = (vi != null && vi.height != null) ? Integer.parseInt(vi.height) : 0;
                if (w > 0 && h > 0) {
                    return new int[]{w, h};
                }
            } else if ("img".equals(res.type)) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Decodes bounds only, so the image's pixels are never loaded into memory.
                opt.inJustDecodeBounds = true;
                if (path.startsWith("content://") && context != null) {
                    try (InputStream is = context.getContentResolver().openInputStream(Uri.parse(path))) {
                        if (is != null) {
                            BitmapFactory.decodeStream(is, null, opt);
                        }
                    }
                } else {
                    BitmapFactory.decodeFile(path, opt);
                }
                if (opt.outWidth > 0 && opt.outHeight > 0) {
                    return new int[]{opt.outWidth, opt.outHeight};
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** 返回原文件本身的路径（不受当前 scaleY 影响） */
    public static String resolveOriginalPath(Context context, Resources res) {
        if (res == null) {
            return null;
        }
        if (!TextUtils.isEmpty(res.sourceLocalFilePath) && isReadablePath(context, res.sourceLocalFilePath)) {
            return res.sourceLocalFilePath;
        }
        if (isReadablePath(context, res.localFilePath)) {
            return res.localFilePath;
        }
        if (!TextUtils.isEmpty(res.sourceLocalFilePath)) {
            return res.sourceLocalFilePath;
        }
        return res.localFilePath;
    }

    /** 删除无效（空或非文件）的转码输出 */
    public static void removeInvalidTranscodeOutputIfAny(Resources res) {
        // Deletes only a transcode-named scalePath whose file is missing or empty, e.g. a
        // zero-byte output; the scalePath field itself is kept.
        if (res == null || TextUtils.isEmpty(res.scalePath)) {
            return;
        }
        if (!isTranscodeOutputPath(res.scalePath)) {
            return;
        }
        if (hasValidLocalFile(res.scalePath)) {
            return;
        }
        File f = new File(res.scalePath);
        if (f.exists()) {
            //noinspection ResultOfMethodCallIgnored
            f.delete();
        }
    }

    /** 清除旧转码产物文件，准备重新转码 */
    public static void clearTranscodeOutputForRetranscode(Resources res) {
        // Deletes the output even when it is a valid file and resets current to 0; scalePath stays
        // set and nothing is saved.
        if (res == null || TextUtils.isEmpty(res.scalePath) || !isTranscodeOutputPath(res.scalePath)) {
            return;
        }
        File f = new File(res.scalePath);
        if (f.exists()) {
            //noinspection ResultOfMethodCallIgnored
            f.delete();
        }
        res.current = 0;
    }

    public static boolean needsManualTranscodeOutput(Resources res) {
        // Original-resolution mode never needs a transcode output.
        if (res == null || isOriginalResolutionMode(res)) {
            return false;
        }
        return !hasCommittedTranscodeOutput(res);
    }

    /** 转码输出是否已提交为当前独立本地文件状态 */
    public static boolean hasCommittedTranscodeOutput(Resources res) {
        if (res == null || isOriginalResolutionMode(res)) {
            return false;
        }
        if (!hasValidLocalFile(res.scalePath)) {
            return false;
        }
        // With scaleX -2 and a non-zero scaleY, the output must be transcode-named and differ from
        // the original file; otherwise committed means localFilePath already points at scalePath.
        if (res.scaleX == -2 && res.scaleY != 0) {
            return isTranscodeOutputPath(res.scalePath) && hasDistinctTranscodeOutput(null, res);
        }
        return res.localFilePath != null && res.localFilePath.equals(res.scalePath);
    }

    /** 用于发布的路径：原尺寸模式优先原文件，否则优先 scalePath */
    public static String resolvePublishPath(Resources res) {
        if (res == null) {
            return null;
        }
        if (isOriginalResolutionMode(res)) {
            // The null context means only plain files count as readable when looking up the
            // original path.
            String orig = resolveOriginalPath(null, res);
            if (!TextUtils.isEmpty(orig)) {
                return orig;
            }
            return res.localFilePath;
        }
        String original = resolveOriginalPath(null, res);
        // A valid, transcode-named scalePath that differs from the original wins first; after that
        // any valid scalePath, then any non-empty scalePath even if its file is missing, then
        // localFilePath.
        if (hasValidLocalFile(res.scalePath) && (original == null || !res.scalePath.equals(original))
                && isTranscodeOutputPath(res.scalePath)) {
            return res.scalePath;
        }
        if (hasValidLocalFile(res.scalePath)) {
            return res.scalePath;
        }
        if (!TextUtils.isEmpty(res.scalePath)) {
            return res.scalePath;
        }
        return res.localFilePath;
    }

    // ==================== 转码输出元数据同步 ====================

    /**
     * 基于实际产物文件重新解析并覆盖 Resources 的分辨率/编码信息，
     * 同时确保原始文件路径已锁定。
     */
    public static void syncOutputMetadataFromFile(Resources res, String outputPath) {
        if (res == null || !hasValidLocalFile(outputPath)) {
            return;
        }
        // Capturing first keeps the original path and the original resolution string in the source
        // fields before resolution is overwritten below.
        captureSourcePathIfNeeded(res);
        try {
            if ("video".equals(res.type)) {
                try {
                    // A codec-info failure is ignored so the dimensions are still read.
                    MediaUtils.fillVideoCodecInfo(outputPath, res);
                } catch (Exception ignored) {
                }
                MediaUtils.Info info = MediaUtils.getVideoInfo(outputPath);
                int w = (info != null && info.width != null) ? Integer.parseInt(info.width) : 0;
                int h = (info != null && info.height != null) ? Integer.parseInt(info.height) : 0;
                if (w > 0 && h > 0) {
                    // Example: a 1280x720 output sets resolution "1280x720", its tier, and through
                    // the height rule scaleX -2 and scaleY 720. Nothing is saved.
                    res.resolution = w + "x" + h;
                    res.ultraHdTier = Resources.ultraHdTierFromSize(w, h);
                    applyStandardScaleFromHeight(res, h);
                }
            } else if ("img".equals(res.type)) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(outputPath, opt);
                int w = opt.outWidth;
                int h = opt.outHeight;
                if (w > 0 && h > 0) {
                    res.resolution = w + "x" + h;
                    res.ultraHdTier = Resources.ultraHdTierFromSize(w, h);
                    applyStandardScaleFromHeight(res, h);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 已有转码文件时，从实际输出文件补全元数据。
     *
     * @return true 表示调用方应 {@code save()}
     */
    public static boolean hydrateFromTranscodeOutput(Resources res) {
        if (res == null || isOriginalResolutionMode(res) || !hasValidLocalFile(res.scalePath)) {
            return false;
        }
        String beforeRes = res.resolution;
        syncOutputMetadataFromFile(res, res.scalePath);
        // Asks for a save when resolution changed, or whenever scaleY is non-zero or scalePath is
        // transcode-named, even if no field changed.
        return !TextUtils.equals(beforeRes, res.resolution)
                || res.scaleY != 0
                || isTranscodeOutputPath(res.scalePath);
    }

    private static boolean applyStandardScaleFromHeight(Resources res, int h) {
        if (res == null || h <= 0) {
            return false;
        }
        // Only heights 1080, 720 and 480 set the scale fields; returns true only when a value
        // actually changed.
        if (h == 1080 || h == 720 || h == 480) {
            if (res.scaleX == -2 && res.scaleY == h) {
                return false;
            }
            res.scaleX = -2;
            res.scaleY = h;
            return true;
        }
        return false;
    }

    public static void hydrateApfFromTranscodeOutputs(Apf apf) {
        if (apf == null) {
            return;
        }
        hydrateElementsFromTranscodeOutputs(apf.datalist);
        if (apf.secondscreen != null) {
            hydrateElementsFromTranscodeOutputs(apf.secondscreen.datalist);
        }
    }

    private static void hydrateElementsFromTranscodeOutputs(List<Element> datalist) {
        if (datalist == null) {
            return;
        }
        for (Element el : datalist) {
            if (el == null || el.curimglist == null) {
                continue;
            }
            for (Resources r : el.curimglist) {
                // Each resource is saved only when hydration asks for it.
                if (r != null && hydrateFromTranscodeOutput(r)) {
                    r.save();
                }
            }
        }
    }

    // ==================== 缩略图 ====================

    /** 列表缩略图加载地址：原尺寸模式用原文件，否则优先已提交的转码产物 */
    public static String getThumbnailLoadPath(Context context, Resources res) {
        if (res == null) {
            return null;
        }
        // Order: the original in original-resolution mode; otherwise a committed transcode output,
        // a readable original, a readable localFilePath, any valid scalePath, and finally
        // localFilePath as it stands.
        if (res.scaleX == -2 && res.scaleY == 0) {
            return resolveOriginalPath(context, res);
        }
        if (hasCommittedTranscodeOutput(res) && hasValidLocalFile(res.scalePath)) {
            return res.scalePath;
        }
        String original = resolveOriginalPath(context, res);
        if (isReadablePath(context, original)) {
            return original;
        }
        if (isReadablePath(context, res.localFilePath)) {
            return res.localFilePath;
        }
        if (hasValidLocalFile(res.scalePath)) {
            return res.scalePath;
        }
        return res.localFilePath;
    }

    // ==================== 缺图检查 ====================

    public static boolean hasMissingMediaInElement(Context context, Element element) {
        if (element == null || element.curimglist == null || element.curimglist.isEmpty()) {
            return false;
        }
        // Only element types 0, 1 and 2 are checked; any other type reports no missing media.
        // Returns at the first unavailable resource.
        if (element.type != 0 && element.type != 1 && element.type != 2) {
            return false;
        }
        for (Resources res : element.curimglist) {
            if (!isResourceFileAvailable(context, res)) {
                return true;
            }
        }
        return false;
    }

    public static List<Resources> findMissingMediaInApf(Context context, Apf apf) {
        // Never returns null; main screen entries come before second screen entries.
        List<Resources> missing = new ArrayList<>();
        if (apf == null) {
            return missing;
        }
        collectMissingFromElements(context, apf.datalist, missing);
        if (apf.secondscreen != null) {
            collectMissingFromElements(context, apf.secondscreen.datalist, missing);
        }
        return missing;
    }

    private static void collectMissingFromElements(Context context, List<Element> datalist, List<Resources> missing) {
        if (datalist == null) {
            return;
        }
        for (Element el : datalist) {
            if (el == null || el.curimglist == null) {
                continue;
            }
            // The same type filter as hasMissingMediaInElement applies here.
            if (el.type != 0 && el.type != 1 && el.type != 2) {
                continue;
            }
            for (Resources r : el.curimglist) {
                if (!isResourceFileAvailable(context, r)) {
                    missing.add(r);
                }
            }
        }
    }

    // ==================== 元素素材附着 ====================

    /** 内存里已有素材列表时只排序并对齐 elementId，否则从数据库装配 */
    public static void attachResourcesToElementIfEmpty(Element loaded) {
        if (loaded == null) {
            return;
        }
        // A non-empty in-memory list is not merged with the database; it is only sorted and its
        // elementIds aligned and saved.
        if (loaded.curimglist != null && !loaded.curimglist.isEmpty()) {
            syncElementIdFromBaseObjId(loaded);
            loaded.curimglist.sort(java.util.Comparator.comparingInt(r -> r.index));
            if (loaded.id > 0) {
                for (Resources res : loaded.curimglist) {
                    if (res != null && res.elementId != loaded.id) {
                        res.elementId = loaded.id;
                        res.save();
                    }
                }
            }
            return;
        }
        attachResourcesToElement(loaded);
    }

    /** 用数据库中的真实素材装配列表（兼容旧版关联表与 elementId 回填） */
    public static void attachResourcesToElement(Element loaded) {
        if (loaded == null) {
            return;
        }
        syncElementIdFromBaseObjId(loaded);
        if (loaded.id > 0) {
            List<Resources> merged = new ArrayList<>();
            List<Resources> inMemory = loaded.curimglist;
            List<Resources> byColumn = queryResourcesByElementId(loaded.id);
            if (byColumn != null) {
                mergeResourcesByAttrid(merged, byColumn);
            }
            List<Resources> legacy = loadResourcesFromJoinTable(loaded.id);
            if (!legacy.isEmpty()) {
                mergeResourcesByAttrid(merged, legacy);
            }
            if (inMemory != null) {
                mergeResourcesByAttrid(merged, inMemory);
            }
            // In-memory objects matched by attrid are replaced by the stored objects they were
            // merged into; if nothing was found, the in-memory list is kept.
            if (!merged.isEmpty()) {
                loaded.curimglist = merged;
            } else if (loaded.curimglist == null) {
                loaded.curimglist = new java.util.ArrayList<>();
            }
        }
        if (loaded.curimglist == null) {
            loaded.curimglist = new java.util.ArrayList<>();
        }
        loaded.curimglist.sort(java.util.Comparator.comparingInt(r -> r.index));
        // Aligns each resource's elementId with the element and saves only those that changed.
        if (loaded.id > 0) {
            for (Resources res : loaded.curimglist) {
                if (res != null && res.elementId != loaded.id) {
                    res.elementId = loaded.id;
                    res.save();
                }
            }
        }
    }

    private static void mergeResourcesByAttrid(List<Resources> target, List<Resources> incoming) {
        if (target == null || incoming == null) {
            return;
        }
        // Two incoming items with the same attrid both merge into the first match, while items
        // with an empty attrid are always appended.
        for (Resources res : incoming) {
            if (res == null) {
                continue;
            }
            Resources same = findResourceByAttrid(target, res.attrid);
            if (same != null) {
                mergeResourceFields(same, res);
            } else {
                target.add(res);
            }
        }
    }

    private static Resources findResourceByAttrid(List<Resources> list, String attrid) {
        if (list == null || TextUtils.isEmpty(attrid)) {
            return null;
        }
        for (Resources res : list) {
            if (res != null && attrid.equals(res.attrid)) {
                return res;
            }
        }
        return null;
    }

    /**
     * 合并同 attrid 的 Resources 字段：路径按 {@link #shouldPreferPath} 取舍，其余字段只补空值。
     */
    private static void mergeResourceFields(Resources into, Resources from) {
        if (into == null || from == null) {
            return;
        }
        // Path fields follow shouldPreferPath; scalePath, name, fileSize and resolution are only
        // filled in when blank.
        boolean preferFromPath = shouldPreferPath(into.localFilePath, from.localFilePath);
        if (preferFromPath) {
            into.localFilePath = from.localFilePath;
        }
        if (shouldPreferPath(into.sourceLocalFilePath, from.sourceLocalFilePath)) {
            into.sourceLocalFilePath = from.sourceLocalFilePath;
        }
        if (TextUtils.isEmpty(into.scalePath) && !TextUtils.isEmpty(from.scalePath)) {
            into.scalePath = from.scalePath;
        }
        if (TextUtils.isEmpty(into.name) && !TextUtils.isEmpty(from.name)) {
            into.name = from.name;
        }
        if (TextUtils.isEmpty(into.fileSize) && !TextUtils.isEmpty(from.fileSize)) {
            into.fileSize = from.fileSize;
        }
        if (TextUtils.isEmpty(into.resolution) && !TextUtils.isEmpty(from.resolution)) {
            into.resolution = from.resolution;
        }
        // source 只在 into.source 为空时合并，或 localFilePath 被替换时一起迁移。
        if (TextUtils.isEmpty(into.source) && !TextUtils.isEmpty(from.source)) {
            into.source = from.source;
            into.src = from.src;
        } else if (preferFromPath && !TextUtils.isEmpty(from.source)) {
            into.source = from.source;
            into.src = from.src;
        }
        // An incoming index of 0 or more overwrites the existing one, so the incoming order wins.
        if (from.index >= 0) {
            into.index = from.index;
        }
        // isCheck can only be switched on by a merge, never off.
        if (from.isCheck) {
            into.isCheck = true;
        }
    }

    /**
     * 判断新值 incoming 是否值得替换已有值 current。
     *
     * <p>规则：incoming 空 → 保留 current；current 空 → 取 incoming；
     * current 为 content:// 或 document/ 路径而 incoming 不是时取 incoming。
     */
    private static boolean shouldPreferPath(String current, String incoming) {
        if (TextUtils.isEmpty(incoming)) {
            return false;
        }
        if (TextUtils.isEmpty(current)) {
            return true;
        }
        boolean currentRemote = current.startsWith("content://") || current.startsWith("document/");
        boolean incomingRemote = incoming.startsWith("content://") || incoming.startsWith("document/");
        return currentRemote && !incomingRemote;
    }

    private static List<Resources> queryResourcesByElementId(long elementId) {
        // If the first spelling of the column finds nothing, the query is repeated with the
        // lowercase spelling.
        List<Resources> list = LitePal.where("elementId = ?", String.valueOf(elementId))
                .find(Resources.class);
        if (list == null || list.isEmpty()) {
            list = LitePal.where("elementid = ?", String.valueOf(elementId))
                    .find(Resources.class);
        }
        return list;
    }

    private static List<Resources> loadResourcesFromJoinTable(long elementId) {
        List<Resources> list = new ArrayList<>();
        if (elementId <= 0) {
            return list;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        if (db == null) {
            return list;
        }
        // A cached "no table" result skips all SQL; a positive result still resolves the table
        // name again.
        if (legacyJoinTableExists != null && !legacyJoinTableExists) {
            return list;
        }
        String tableName = resolveLegacyJoinTableName(db);
        if (tableName == null) {
            legacyJoinTableExists = false;
            return list;
        }
        legacyJoinTableExists = true;
        String elementIdStr = String.valueOf(elementId);
        // Two column naming styles are tried; the first pair that yields any rows ends the search.
        String[][] columnPairs = {
                {"element_id", "resources_id"},
                {"elementid", "resourcesid"}
        };
        for (String[] pair : columnPairs) {
            Cursor cursor = null;
            try {
                cursor = db.query(tableName, null, pair[0] + " = ?",
                        new String[]{elementIdStr}, null, null, null);
                if (cursor == null) {
                    continue;
                }
                int resIdx = cursor.getColumnIndex(pair[1]);
                // A table without this resource column moves on to the next naming pair.
                if (resIdx < 0) {
                    continue;
                }
                while (cursor.moveToNext()) {
                    // Each referenced id is loaded one by one; ids with no matching resource row
                    // are skipped.
                    Resources res = LitePal.find(Resources.class, cursor.getLong(resIdx));
                    if (res != null) {
                        list.add(res);
                    }
                }
                if (!list.isEmpty()) {
                    break;
                }
            } catch (Exception e) {
                // A failed query (for example, an unknown column) is logged and the next pair is
                // tried.
                Log.w(TAG, "loadResourcesFromJoinTable skipped: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    private static String resolveLegacyJoinTableName(SQLiteDatabase db) {
        // Fixed names are checked first; otherwise the first table whose name contains
        // "curimglist" is used.
        String[] candidates = {
                "element_curimglist",
                "element_resources_associations"
        };
        for (String name : candidates) {
            if (sqliteTableExists(db, name)) {
                return name;
            }
        }
        Cursor c = null;
        try {
            c = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?",
                    new String[]{"%curimglist%"});
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception ignore) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    private static boolean sqliteTableExists(SQLiteDatabase db, String tableName) {
        Cursor c = null;
        try {
            c = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{tableName});
            // Any query error counts as the table not existing.
            return c != null && c.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // ==================== 列表重建 ====================

    public static void ensureApfMediaListsLoaded(Apf apf) {
        if (apf == null) {
            return;
        }
        // Main screen elements first, then the second screen's, if any.
        ensureElementListMediaLoaded(apf.datalist);
        if (apf.secondscreen != null) {
            ensureElementListMediaLoaded(apf.secondscreen.datalist);
        }
    }

    private static void ensureElementListMediaLoaded(List<Element> datalist) {
        if (datalist == null) {
            return;
        }
        for (Element el : datalist) {
            if (el == null) {
                continue;
            }
            syncElementIdFromBaseObjId(el);
            // The reload reads the database only for persisted elements with an empty list; attach
            // then gives any element still empty a non-null list.
            reloadCurimglistIfEmpty(el);
            if (el.curimglist == null || el.curimglist.isEmpty()) {
                attachResourcesToElement(el);
            }
        }
    }

    /** 从数据库重新加载 datalist 中的元素并装配素材 */
    public static void rebuildApfMediaLists(Apf apf) {
        if (apf == null) {
            return;
        }
        if (apf.datalist != null) {
            for (int i = 0; i < apf.datalist.size(); i++) {
                Element el = apf.datalist.get(i);
                if (el == null) {
                    continue;
                }
                // Looks up the row by el.id as it stands, without syncing it first; an element
                // whose row isn't found stays as it was.
                Element fresh = LitePal.find(Element.class, el.id, true);
                if (fresh != null) {
                    attachResourcesToElement(fresh);
                    // The list slot is replaced with the fresh copy, so any unsaved changes on the
                    // old in-memory element are dropped from the Apf.
                    apf.datalist.set(i, fresh);
                }
            }
        }
        if (apf.secondscreen != null && apf.secondscreen.datalist != null) {
            for (int i = 0; i < apf.secondscreen.datalist.size(); i++) {
                Element el = apf.secondscreen.datalist.get(i);
                if (el == null) {
                    continue;
                }
                // Same replacement for the second screen's elements.
                Element fresh = LitePal.find(Element.class, el.id, true);
                if (fresh != null) {
                    attachResourcesToElement(fresh);
                    apf.secondscreen.datalist.set(i, fresh);
                }
            }
        }
    }
}
