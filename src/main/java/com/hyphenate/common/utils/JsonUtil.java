package com.hyphenate.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON工具类 (Gson). A null json gives null; malformed json throws JsonSyntaxException.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T getEntity(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * type carries generic arguments, e.g. new TypeToken<ResponseBody<Image>>(){}.getType().
     */
    public static <T> T getEntity(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> List<T> getEntityList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
