package com.dt.idobox.utils;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects kept in the app's files by name.
 */
public class SerializableUtils {

    /** Null when there is no such file or it cannot be read. */
    public static Object readSerializableFile(String name, Context context) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void inputSerializableFile(Object object, String name, Context context) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            LogHelper.e("SerializableUtils", "not kept: " + name + " " + e);
        }
    }
}
