/*
 * Validates and trims program names, and stores the last auto-allocated program number in a
 * private SharedPreferences file so the numbering survives app restarts.
 */
package com.dallaria.ledcontrol.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 节目名称与自动分配编号的统一规则。
 */
public final class ProgramNameUtils {
    private static final String PREFERENCES_NAME = "program_name";
    private static final String KEY_LAST_ALLOCATED_NUMBER = "last_allocated_number";

    private ProgramNameUtils() {
    }

    /**
     * 判断节目名称是否可保存（非空、非纯空白）。
     *
     * @param name 节目名称
     * @return true 表示可用
     */
    public static boolean isValid(String name) {
        // Whitespace-only names such as "   " trim to empty and are rejected.
        return name != null && !TextUtils.isEmpty(name.trim());
    }

    /**
     * 保存前规范化名称字段，null 归一为空串并去除首尾空白。
     *
     * @param name 原始输入
     * @return 规范化后的名称
     */
    public static String normalizeForSave(String name) {
        return name == null ? "" : name.trim();
    }

    public static int getLastAllocatedNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns 0 until a number has been stored, so callers see 0 before the first allocation.
        return preferences.getInt(KEY_LAST_ALLOCATED_NUMBER, 0);
    }

    public static void setLastAllocatedNumber(Context context, int number) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once, so a following getLastAllocatedNumber sees
        // it, while the disk write finishes asynchronously.
        preferences.edit().putInt(KEY_LAST_ALLOCATED_NUMBER, number).apply();
    }
}
