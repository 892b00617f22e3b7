/*
 * Stores settings and per-type search history as key-value pairs in one private SharedPreferences
 * file, named by spFileName. Every typed put goes through an editor and apply(), so the value is
 * visible to readers at once and reaches disk in the background. Readers return a fixed fallback
 * when nothing is stored. Search history is kept as one string per SearchType key, with each entry
 * followed by the separator; the save, get and clear methods all work on that same string.
 */
package com.hyphenate.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SharedPreferences工具类
 */

public class SharedPreUtil {
    /**
     * Every method reads and writes this one file, so renaming it hides all previously stored
     * values from these methods.
     */
    public static final String spFileName = "app";


    public static void putBoolean(Context context, String key, Boolean value) {
        // With a null context the value is silently dropped.
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static Boolean getBoolean(Context context, String key) {
        // The result is false both when context is null and when the key is absent.
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static  Boolean getBoolean(Context context, String key,Boolean defaultValue){
        // A null context gives false, not defaultValue; defaultValue applies only when the key is
        // missing.
        if (context==null){
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        prefs.getInt(key, -1);
        // If the key is absent the result is -1, which cannot be told apart from a stored -1.
        return prefs.getInt(key, -1);
    }

    public static int getInt(Context context, String key,int defaultInt){
        if (context==null){
            // A null context gives 0, while a missing key gives defaultInt.
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultInt);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        // -1 is the fallback when the key is absent.
        return prefs.getLong(key, -1);
    }

    public static long getLong(Context context, String key,long defaultLong){
        SharedPreferences prefs = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultLong);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        // The result is an empty string both for a null context and for a missing key.
        if (context == null) return "";
        SharedPreferences prefs = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static String getString(Context context, String key,String defaultString){
        if (context==null){
            // A null context gives an empty string, not defaultString.
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultString);
    }


    /**
     * 获取搜索历史
     *
     * @param context
     * @return 一个保存有搜索历史的String List
     */
    public static List<String> getSearchHistory(Context context, SearchType type) {
        // A comma is the separator, matching the comma that the two-argument saveSearchHistory
        // writes.
        return getSearchHistory(context, type, ",");
    }


    /**
     * splitFlag goes to String.split, so it is read as a regular expression; a separator such as
     * "." or "|" must be escaped or the entries will not split as stored.
     */
    public static List<String> getSearchHistory(Context context, SearchType type, String
            splitFlag) {
        if (context == null) {
            return new ArrayList<>();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        String searchHistoryString = sharedPreferences.getString(type.value(), "");
        // split drops trailing empty strings, so the separator written after the last entry leaves
        // no blank item: "a,b," gives [a, b].
        List<String> searchHistory = new ArrayList<String>(Arrays.asList(searchHistoryString.split(splitFlag)));
        // An empty stored string splits into [""], a single empty element, which is cleared so
        // callers get an empty list.
        if (searchHistory.size() == 1 && searchHistory.get(0).equals("")) {
            searchHistory.clear();
        }
        return searchHistory;
    }

    /**
     * 清楚搜索历史
     *
     * @param context
     */
    public static void clearSearchHistory(Context context, SearchType type) {
        // Storing an empty string makes getSearchHistory return an empty list through its
        // single-empty-element check.
        putString(context, type.value(), "");
    }


    /**
     * 保存搜索历史
     *
     * @param context
     * @param keyWord 需要保存的搜索记录
     */
    public static void saveSearchHistory(Context context,
                                         String keyWord, SearchType type) {
        // A comma is the default separator, so entries stay readable by the one-argument
        // getSearchHistory.
        saveSearchHistory(context, keyWord, type, ",");
    }

    /**
     * 保存搜索历史
     *
     * @param context
     * @param keyWord 需要保存的搜索记录
     */
    public static void saveSearchHistory(Context context,
                                         String keyWord, SearchType type, String splitFlag) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        // An empty or null keyword returns before anything is written, leaving history unchanged.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        String searchHistoryString = sharedPreferences.getString(type.value(), "");
        List<String> searchHistory = new ArrayList<String>(Arrays.asList(searchHistoryString.split(splitFlag)));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (searchHistory.size() > 0) {
            boolean contain = false;
            int id = 0;
            // The match is exact and case-sensitive, and the loop stops at the first equal entry.
            for (int i = 0; i < searchHistory.size(); i++) {
                if (keyWord.equals(searchHistory.get(i))) {
                    contain = true;
                    id = i;
                    break;
                }
            }
            // A repeated keyword is moved to the front, so each keyword appears once with the
            // newest first: [a, b, c] saving "b" gives [b, a, c].
            if (contain) {
                searchHistory.remove(id);
                searchHistory.add(0, keyWord);
            } else {
                searchHistory.add(0, keyWord);
            }
            // One insert adds at most one entry, so one removal of the oldest restores the cap of
            // 8. Example: 8 stored plus a new "x" makes 9, and the last entry is dropped. Moving
            // an existing keyword keeps the size unchanged.
            if (searchHistory.size() > 8) {
                searchHistory.remove(searchHistory.size() - 1);
            }
            // Each entry is followed by splitFlag, so the stored string ends with it: [b, a]
            // becomes "b,a,".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < searchHistory.size(); i++) {
                stringBuilder.append(searchHistory.get(i));
                stringBuilder.append(splitFlag);
            }
            editor.putString(type.value(), stringBuilder.toString());
            editor.apply();
        } else {
            // The keyword is stored alone with a trailing separator; commit() writes
            // synchronously, unlike the apply() in the branch above.
            editor.putString(type.value(), keyWord + splitFlag);
            editor.commit();
        }
    }

}
