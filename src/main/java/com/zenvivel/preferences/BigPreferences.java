/*
 * Stores large strings in a second private SharedPreferences file, named from the process name
 * plus "_big", with no in-memory cache, so every read goes to the file. putString first removes
 * the same key from AppPreferences, so the key stays in only one of the two stores. Writes reach
 * disk through apply when it was found by reflection, and otherwise through commit on a pool
 * thread. init must run before use, and putString also needs AppPreferences to be initialised.
 */
package com.zenvivel.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvivel.base.CommonConstants;
import com.zenvivel.reflection.ReflectionUtils;
import com.zenvivel.thread.ThreadPool;
import com.zenvivel.utils.Utilities;

import java.lang.reflect.Method;

/**
 * 专门用来存储大数据的类，实现是SharedPreferences，无值缓存，可以视为AppPreferences的扩展
 *
 * @see com.zenvivel.preferences.AppPreferences
 */
public class BigPreferences {
    private static final boolean LOGV = false;
    static final String PREFERENCE_NAME = CommonConstants.PROCESS_NAME + "_big";
    
    static SharedPreferences sSP = null;

    static Method methodApply;
    static {
        // Same reflective apply lookup as in AppPreferences; methodApply is non-null only when
        // Editor and its apply method are found.
        Class clazzEditor = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(),"android.content.SharedPreferences$Editor");
        if (clazzEditor != null) {
            methodApply = ReflectionUtils.findMethodNoThrow(clazzEditor, "apply");
        } else methodApply = null;
    }

    public static void init() {
        synchronized(BigPreferences.class) {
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
                // apply persists in the background; commit blocks, so it runs on a pool thread.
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
        synchronized (BigPreferences.class) {
            return sSP.getString(key, defValue);
        }
    }

    public static void putString(String key, String value) {
        putString(key, value, true);
    }

    public static void putString(String key, String value, boolean commit) {
        // Clears both the AppPreferences cache and its file for this key, so a stale small copy
        // cannot shadow the large value.
        AppPreferences.remove(key);
        if (hasKey(key)) {
            String oldV = getString(key, null);
            // An unchanged non-null value skips the edit; a stored null is always rewritten.
            if (oldV != null && oldV.equals(value))    return;
        }
        synchronized (BigPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putString(key, value);
            asyncCommit(editor);
        }
    }

    public static void remove(String key) {
        remove(key, true);
    }

    static void remove(String key, boolean commit) {
        // Returns without editing when the file has no such key.
        if (!hasKey(key))  return;
        synchronized(BigPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.remove(key);
            asyncCommit(editor);
        }
    }

    static boolean hasKey(String key) {
        synchronized (AppPreferences.class) {
            // Reads the file directly, because this class keeps no cache.
            return sSP.contains(key);
        }
    }
}
