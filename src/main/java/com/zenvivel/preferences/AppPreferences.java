/*
 * Wraps one private SharedPreferences file, named from the process name plus "_pref", with an
 * in-process map that holds every value read or written through it. Getters check the map first
 * and fall back to the file under the class lock. Setters skip the write when the key already
 * holds an equal value, update the map, then edit the file and hand the editor to asyncCommit.
 * init must run before any get, put or remove reaches the file, since sSP stays null until then;
 * finish sets it back to null.
 */
package com.zenvivel.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvivel.base.CommonConstants;
import com.zenvivel.reflection.ReflectionUtils;
import com.zenvivel.thread.ThreadPool;
import com.zenvivel.utils.Utilities;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 底层实现为SharedPreferences，有值缓存，如较长的String类型，慎用
 *
 * @see com.zenvivel.preferences.BigPreferences
 */
public class AppPreferences {
    private static final boolean LOGV = false;
    static final String PREFERENCE_NAME = CommonConstants.PROCESS_NAME + "_pref";

    static SharedPreferences sSP = null;

    static Method methodApply;
    private static Map<String, Object> map;

    static {
        // Editor.apply is looked up reflectively; methodApply ends up non-null only when the
        // Editor class loads and a method named apply is found on it.
        Class clazzEditor = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(),"android.content.SharedPreferences$Editor");
        if (clazzEditor != null) {
            methodApply = ReflectionUtils.findMethodNoThrow(clazzEditor, "apply");
        } else methodApply = null;
        // A synchronized map lets getters and setters read and update the cache from several
        // threads without taking the class lock.
        map = Collections.synchronizedMap(new HashMap<String, Object>());
    }

    public static void init() {
        synchronized(AppPreferences.class) {
            // Needs the application context from Utilities to be available when this runs.
            sSP = Utilities.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 与init对应，添加此API只是给出了个明确的依赖关系
     */
    public static void finish() {
        sSP = null;
    }

    private static void asyncCommit(final SharedPreferences.Editor editor) {
        if (editor != null) {
            if (methodApply != null) {
                // apply updates the in-memory store at once and writes to disk in the background;
                // commit writes synchronously, so it is moved onto a pool thread instead.
                editor.apply();
            } else ThreadPool.runOnPool(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }
    }

    public static String getString(String key, String defValue) {
        Object retV = map.get(key);
        // map.get returns null both for an absent key and for a key cached as null, so either case
        // falls through to the file.
        if (retV != null) {
            return retV.toString();
        }
        synchronized (AppPreferences.class) {
            String v = sSP.getString(key, defValue);
            // The result is cached even when it is just the default, so after getString("k", "x")
            // on a missing "k", a later getString("k", "y") returns "x".
            map.put(key, v);
            return v;
        }
    }

    public static void putString(String key, String value) {
        putString(key, value, true);
    }

    public static void putString(String key, String value, boolean keepCache) {
        // hasKey is true if the key is in the cache or in the file.
        if (hasKey(key)) {
            String oldV = getString(key, null);
            if (oldV != null && oldV.equals(value))
                return;
        }
        // The cache is updated before the disk edit, so readers in this process see the new value
        // at once.
        map.put(key, value);
        synchronized (AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putString(key, value);
            asyncCommit(editor);
        }
    }

    /**
     * 提交一次空的编辑
     */
    public static void flush() {
        synchronized(AppPreferences.class) {
            asyncCommit(sSP.edit());
        }
    }

    public static int getInt(String key, int defValue) {
        Object cachedValue = map.get(key);
        if (cachedValue != null){
            // The cast expects the key to have been cached by the int methods; a value cached
            // under another type throws ClassCastException.
            return (Integer) cachedValue;
        }
        synchronized(AppPreferences.class) {
            int v = sSP.getInt(key, defValue);
            map.put(key, v);
            return v;
        }
    }

    public static void putInt(String key, int value) {
        putInt(key, value, true);
    }

    public static void putInt(String key, int value, boolean keepCache) {
        if (hasKey(key)) {
            int oldV = getInt(key, Integer.MIN_VALUE);
            // Integer.MIN_VALUE serves as the "no value" marker, so a key that already holds
            // Integer.MIN_VALUE is written again on every putInt with that value.
            if (oldV == value&& oldV != Integer.MIN_VALUE)
                return;
        }
        map.put(key, value);
        synchronized(AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putInt(key, value);
            asyncCommit(editor);
        }
    }

    public static long getLong(String key, long defValue) {
        Object cachedValue = map.get(key);
        if (cachedValue != null){
            return (Long) cachedValue;
        }
        synchronized(AppPreferences.class) {
            // Unlike getString and getInt, a value read from the file here is returned without
            // being cached.
            return sSP.getLong(key, defValue);
        }
    }

    public static void putLong(String key, long value) {
        putLong(key, value, true);
    }

    public static void putLong(String key, long value, boolean keepCache) {
        if (hasKey(key)) {
            long oldV = getLong(key, Long.MIN_VALUE);
            // Long.MIN_VALUE is the marker here, so an existing key stored as Long.MIN_VALUE is
            // always rewritten.
            if (oldV == value&& oldV != Long.MIN_VALUE)
                return;
        }
        map.put(key, value);
        synchronized(AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putLong(key, value);
            asyncCommit(editor);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Object cachedValue = map.get(key);
        if (cachedValue != null){
            return (Boolean) cachedValue;
        }
        synchronized(AppPreferences.class) {
            return sSP.getBoolean(key, defValue);
        }
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, true);
    }

    public static void putBoolean(String key, boolean value, boolean keepCache) {
        if (hasKey(key)) {
            boolean oldV = getBoolean(key, false);
            if (oldV == value)
                return;
        }
        map.put(key, value);
        synchronized(AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putBoolean(key, value);
            asyncCommit(editor);
        }
    }

    public static float getFloat(String key, float defValue) {
        Object cachedValue = map.get(key);
        if (cachedValue != null){
            return (Float) cachedValue;
        }
        synchronized(AppPreferences.class) {
           return sSP.getFloat(key, defValue);
        }
    }

    public static void putFloat(String key, float value) {
        putFloat(key, value, true);
    }

    static void putFloat(String key, float value, boolean keepCache) {
        if (hasKey(key)) {
            float oldV = getFloat(key, Float.MAX_VALUE);
            // Float.MAX_VALUE is the marker, so a stored Float.MAX_VALUE never counts as
            // unchanged.
            if (oldV == value&& oldV != Float.MAX_VALUE)
                return;
        }
        map.put(key, value);
        synchronized(AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putFloat(key, value);
            asyncCommit(editor);
        }
    }

    public static void remove(String key) {
        remove(key, true);
    }

    public static void remove(String key, boolean keepCache) {
        // Skips the edit when neither the cache nor the file has the key.
        if (!hasKey(key))  return;
        map.remove(key);
        synchronized(AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.remove(key);
            asyncCommit(editor);
        }
    }

    public static void remove(String[] keys) {
        if (keys == null || keys.length == 0)    return;
        //调用此方法的key都不需要保留缓存
        for (String key : keys) {
            // Every key is dropped from the cache, even ones the file lacks.
            map.remove(key);
        }
        synchronized (AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            boolean has, commitSuc = false;
            for (int i = 0; i < keys.length; i++) {
                has = sSP.contains(keys[i]);
                if (!has)    continue;
                editor.remove(keys[i]);
                commitSuc = true;
            }
            // Commits only if at least one key was present in the file; for keys ["a", "b"] with
            // neither stored, nothing is committed.
            if (commitSuc) asyncCommit(editor);
        }
    }

    static boolean hasKey(String key) {
        // The cache can hold a key before an applied edit reaches the file, so it is checked
        // first.
        if (map.containsKey(key))   return true;
        synchronized (AppPreferences.class) {
            return sSP.contains(key);
        }
    }
}
