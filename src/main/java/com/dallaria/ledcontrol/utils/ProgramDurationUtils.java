/*
 * Computes a program's play length in seconds from its Apf layout. When either screen's element
 * list holds a component of a timed type, the length comes from resource durations. For each
 * element its resource durations are summed, and the largest sum across both screens wins, with a
 * floor of 10 seconds. Otherwise the user-entered or stored scenetime is used, also with a floor
 * of 10. Both resolve methods call hasTimedDurationComponent and calculateAutoScenetime, so their
 * results stay consistent.
 */
package com.dallaria.ledcontrol.utils;

import com.dallaria.ledcontrol.bean.Apf;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.bean.Resources;
import com.dallaria.ledcontrol.bean.SecondScreen;

import java.util.List;

/**
 * 节目总时长的统一计算与规范化。
 */
public final class ProgramDurationUtils {

    /**
     * 非定时模板最小播放时长（秒）。
     */
    public static final int MIN_SCENETIME_NON_TIMED_ONLY = 10;

    private ProgramDurationUtils() {
    }

    /**
     * 判断 APF 是否包含定时或含时长展示组件，存在则由素材时长决定节目总时长。
     *
     * @param apf APF
     * @return true=混合定时模板或含时长展示组件
     */
    public static boolean hasTimedDurationComponent(Apf apf) {
        if (apf == null) {
            return false;
        }
        if (datalistHasTimedComponent(apf.datalist)) {
            return true;
        }
        SecondScreen secondScreen = apf.secondscreen;
        return secondScreen != null && datalistHasTimedComponent(secondScreen.datalist);
    }

    private static boolean datalistHasTimedComponent(List<Element> datalist) {
        if (datalist == null) {
            return false;
        }
        for (Element element : datalist) {
            if (element == null || !isTimedDurationComponentType(element.type)) {
                continue;
            }
            // A type 5 element counts only if it has at least one resource, while any other timed
            // type returns true even with no resources.
            if (element.type == 5 && (element.curimglist == null || element.curimglist.isEmpty())) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * 自动总时长（秒）：取各屏组件素材时长之和的最大值；最小为 {@link #MIN_SCENETIME_NON_TIMED_ONLY}。
     *
     * @param apf APF
     * @return 播放秒数
     */
    public static int calculateAutoScenetime(Apf apf) {
        if (apf == null) {
            return MIN_SCENETIME_NON_TIMED_ONLY;
        }
        int maxMs = 0;
        maxMs = Math.max(maxMs, maxScreenResourceDuration(apf.datalist));
        if (apf.secondscreen != null) {
            maxMs = Math.max(maxMs, maxScreenResourceDuration(apf.secondscreen.datalist));
        }
        // Example: one screen's elements sum to 4 and 6 and the other screen's to 8, so the
        // maximum is 8, which is below 10, so 10 is returned; a missing or empty datalist
        // contributes 0 and also ends at 10.
        if (maxMs < MIN_SCENETIME_NON_TIMED_ONLY) {
            return MIN_SCENETIME_NON_TIMED_ONLY;
        }
        return maxMs;
    }

    /**
     * 任意可播放组件（类型 0/1/2/7/5）均参与定时总时长计算。
     *
     * @param type Element.type
     * @return true=参与时长计算
     */
    public static boolean isTimedDurationComponentType(int type) {
        return type == 0
                || type == 1
                || type == 2
                || type == 7
                || type == 5;
    }

    private static int maxScreenResourceDuration(List<Element> datalist) {
        if (datalist == null) {
            return 0;
        }
        int maxMs = 0;
        for (Element element : datalist) {
            if (element == null || element.curimglist == null) {
                continue;
            }
            // Resources inside one element are added, while elements are compared by maximum; an
            // element with resources of 5 and 7 seconds scores 12 and beats a sibling scoring 9.
            int elementDuration = 0;
            for (Resources resources : element.curimglist) {
                elementDuration += resourceDurationSeconds(resources);
            }
            maxMs = Math.max(elementDuration, maxMs);
        }
        return maxMs;
    }

    private static int resourceDurationSeconds(Resources resources) {
        // Missing, empty or non-numeric _long values contribute 0 instead of failing, so a value
        // like "abc" adds nothing to the element's sum.
        if (resources == null || resources._long == null || resources._long.isEmpty()) {
            return 0;
        }
        try {
            int duration = Integer.parseInt(resources._long);
            // 网页素材的时长以分钟计
            if ("webpage".equals(resources.type)) {
                // A webpage resource with _long "2" becomes 120 seconds; every other type is taken
                // as seconds directly.
                return duration * 60;
            }
            return duration;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 解析用户编辑后的最终 scenetime（秒）。
     *
     * @param apf             APF（仅读取定时组件与 datalist）
     * @param userInputSeconds 用户输入/当前展示的秒数；非定时模板时使用
     * @return 最终播放秒数
     */
    public static int resolveUserEditedScenetime(Apf apf, int userInputSeconds) {
        int autoDuration = calculateAutoScenetime(apf);
        // For timed programs the user's value is ignored; an input of 30 with resources summing to
        // 15 yields 15.
        if (hasTimedDurationComponent(apf)) {
            return autoDuration;
        }
        // Non-timed programs are clamped to the minimum: an input of 3 becomes 10, while an input
        // of 25 stays 25.
        if (userInputSeconds < MIN_SCENETIME_NON_TIMED_ONLY) {
            return MIN_SCENETIME_NON_TIMED_ONLY;
        }
        return userInputSeconds;
    }

    /**
     * 规范化已加载 APF 的 scenetime。
     *
     * @param apf APF
     * @return 规范化后的 scenetime（秒）
     */
    public static int normalizeStoredScenetime(Apf apf) {
        if (apf == null) {
            return MIN_SCENETIME_NON_TIMED_ONLY;
        }
        if (hasTimedDurationComponent(apf)) {
            return calculateAutoScenetime(apf);
        }
        // A stored scenetime of 0 or any negative value becomes 10; larger values pass through
        // unchanged.
        int stored = Math.max(MIN_SCENETIME_NON_TIMED_ONLY, apf.scenetime);
        return stored;
    }
}
