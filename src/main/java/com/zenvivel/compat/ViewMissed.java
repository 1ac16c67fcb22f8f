/*
 * Exposes View and ViewGroup calls that may not exist on the running platform. The static
 * initializer probes for each one once, by reflection on the classes loaded through the system
 * class loader. Each wrapper then checks its cached flag or Method and either calls through or
 * does nothing and returns a neutral default, so callers need no checks of their own. The
 * initializer also caches the drawing-cache-valid mask and the mPrivateFlags and mGroupFlags
 * fields for the flag readers, which return false or 0 instead of throwing.
 */
package com.zenvivel.compat;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewMissed {

    /**
     * Each has_ flag is true only when the lookup found a method with that exact name and
     * parameter list; a null lookup result counts as absent.
     */
    static final boolean has_setMotionEventSplittingEnabled;
    static final boolean has_isHardwareAccelerated;
    static final boolean has_setLayerType;
    static final boolean has_buildLayer;
    static final boolean has_setCameraDistance;

    static final boolean has_getLayerType;
    static final boolean has_setLayerPaint;
    
    /**
     * Kept as a Method rather than a flag because invalidateChildFast calls it through invoke, not
     * directly.
     */
    static final Method method_invalidateChildFast;

    static final int FLAG_DRAWING_CACHE_VALID;
    static final Field fieldPrivateFlags;
    static final Field fieldGroupFlags;
    
    static {
        Class<?> localViewClass = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(), "android.view.View");
        Class<?> localViewGroupClass = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(), "android.view.ViewGroup");

        has_setMotionEventSplittingEnabled = ReflectionUtils.findMethodNoThrow(localViewGroupClass, "setMotionEventSplittingEnabled",
        		boolean.class) != null;

        has_isHardwareAccelerated = ReflectionUtils.findMethodNoThrow(localViewClass, "isHardwareAccelerated") != null;
        has_setLayerType = ReflectionUtils.findMethodNoThrow(localViewClass, "setLayerType", int.class, Paint.class) != null;
        has_buildLayer = ReflectionUtils.findMethodNoThrow(localViewClass, "buildLayer") != null;
        has_setCameraDistance = ReflectionUtils.findMethodNoThrow(localViewClass, "setCameraDistance", float.class) != null;
        
        has_getLayerType = ReflectionUtils.findMethodNoThrow(localViewClass, "getLayerType") != null;
        has_setLayerPaint = ReflectionUtils.findMethodNoThrow(localViewClass, "setLayerPaint", Paint.class) != null;

        method_invalidateChildFast = ReflectionUtils.findMethodNoThrow(localViewGroupClass, "invalidateChildFast", 
        		View.class, Rect.class);

        int flag = 0;
        // Newer platforms name the flag PFLAG_..., older ones use the plain name
        Field field = ReflectionUtils.findFieldNoThrow(localViewClass, "PFLAG_DRAWING_CACHE_VALID");
        if (field == null) {
	        field = ReflectionUtils.findFieldNoThrow(localViewClass, "DRAWING_CACHE_VALID");
        }
        if (field != null) {
        	try {
	        	// setAccessible lets getInt read the field even if it is not public, and the null
	        	// receiver works because the constant is read as a static field.
	        	field.setAccessible(true);
	        	flag = field.getInt(null);
        	} catch (Exception e) {
        		// Any failure reading the field, and a missing field below, fall back to this
        		// fixed mask, so FLAG_DRAWING_CACHE_VALID always ends up with a value.
        		flag = 0x00008000;
        	}
        } else {
    		flag = 0x00008000;
        }
        FLAG_DRAWING_CACHE_VALID = flag;
        // Both fields are read later with getInt; a null here makes getPrivateFlags and
        // getGroupFlags return 0 and isDrawingCacheValid return false.
        fieldPrivateFlags = ReflectionUtils.findFieldNoThrow(localViewClass, "mPrivateFlags");
        fieldGroupFlags = ReflectionUtils.findFieldNoThrow(localViewGroupClass, "mGroupFlags");
    }

    public static void setMotionEventSplittingEnabled(ViewGroup view, boolean split){
        if(has_setMotionEventSplittingEnabled){
            view.setMotionEventSplittingEnabled(split);
        }
    }

    public static boolean isHardwareAccelerated(View view){
        if(has_isHardwareAccelerated){
            return view.isHardwareAccelerated();
        }

        // False when the method is absent, so callers take the non-accelerated path.
        return false;
    }

    public static void setLayerType(View view, int layertype , Paint paint){
        if(has_setLayerType){
            view.setLayerType(layertype, paint);
        }
    }

    public static void buildLayer(View view){
        if(has_buildLayer){
            view.buildLayer();
        }
    }

    public static void setCameraDistance(View view, float distance){
        if(has_setCameraDistance){
            view.setCameraDistance(distance);
        }
    }
    
    public static void invalidateChildFast(ViewGroup parent, View child, Rect dirty) {
    	if (method_invalidateChildFast != null) {
    		try {
				// Exceptions from the reflective call, including ones thrown inside the target
				// method, are printed and swallowed so the caller carries on.
				method_invalidateChildFast.invoke(parent, child, dirty);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    public static int getLayerType(View view) {
        if(has_getLayerType){
            return view.getLayerType();
        }
        // LAYER_TYPE_NONE is the answer when the platform has no getLayerType.
        return View.LAYER_TYPE_NONE;
    }

    public static void setLayerPaint(View view, Paint paint) {
        if(has_setLayerPaint){
            view.setLayerPaint(paint);
        }
    }

    public static boolean isDrawingCacheValid(View view) {
    	// A null view or an unresolved field skips the read and reports the cache as invalid.
    	if (view != null && fieldPrivateFlags != null) {
			try {
				int flags = fieldPrivateFlags.getInt(view);
				// Requires every bit of the mask to be set in the view's flags, not just any one
				// of them.
				return (flags & FLAG_DRAWING_CACHE_VALID) == FLAG_DRAWING_CACHE_VALID;
			} catch (Exception e) {
				// treat unreadable flags as an invalid cache
			}
    	}
    	return false;
    }
    
    public static int getPrivateFlags(View view) {
    	if (view != null && fieldPrivateFlags != null) {
			try {
				return fieldPrivateFlags.getInt(view);
			} catch (Exception e) {
				// fall through to 0
			}
    	}
    	// Returned both for a missing field and for a failed read, so a result of 0 cannot tell a
    	// real zero apart from an error.
    	return 0;
    }
    
    public static int getGroupFlags(ViewGroup group) {
    	if (group != null && fieldGroupFlags != null) {
			try {
				return fieldGroupFlags.getInt(group);
			} catch (Exception e) {
				// fall through to 0
			}
    	}
    	return 0;
    }
}
