package com.dallaria.ledcontrol.utils;

import com.google.gson.Gson;

/**
 * Shared Gson instance, built once when first used.
 */
public class ZCGson {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
