/*
 * Logging helpers for inspecting a view tree during development. They dump view ids, backgrounds
 * and the hierarchy, log the current call stack, and clear the preloaded drawable cache in
 * Resources by reflection. The two path-printing dumps share one pattern: a Stack of ancestor
 * simple class names, pushed before the children are visited and popped after. Each logged line
 * therefore shows the view's ancestry joined by "|".
 */
package com.zenvivel.debug;

import android.content.res.Resources;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Stack;

public class DebugTools {
	public static void enableStrictMode() {
	}
	
	public static void dumpViewID(View view) {
		if (view != null) {
			// Walks the tree depth first and logs a view before its children; a null view logs
			// nothing and fails the instanceof test, so recursion stops there.
			LOG.logI(view.getClass().getName() + "     myID = " + Integer.toHexString(view.getId()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i ++) {
				View childView = viewGroup.getChildAt(i);
				dumpViewID(childView);
			}
		}
	}
	
	public static void dumpCallStack(String flag) {
		// Passing a fresh Exception makes Log.d append the current stack trace to the message.
		Log.d("DUMP", flag, new Exception());
	}
	
	public static void dumpViewBackground(View view) {
		if (view != null) {
			dumpViewBackgroundImp(new Stack<String>(), view);
		}
	}
	
	private static void dumpViewBackgroundImp(Stack<String> stack, View view) {
		// Only views with a background are logged, but every view is still pushed so that its
		// descendants print the full path.
		if (view.getBackground() != null) {
			StringBuilder builder = new StringBuilder();
			for (String node : stack) {
				builder.append(node).append("|");
			}
			builder.append(view.toString()).append(" - ").append(view.getBackground().toString());
			LOG.logI(builder.toString());
		}
		
		stack.add(view.getClass().getSimpleName());
		
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i ++) {
				View childView = viewGroup.getChildAt(i);
				if (childView != null) {
					dumpViewBackgroundImp(stack, childView);
				}
			}
		}
		
		// Popping restores the parent's path before the caller's loop moves to the next sibling;
		// without it, siblings would print as nested under each other.
		stack.pop();
	}
	
	public static void dumpViewHierachy(View view) {
		if (view != null) {
			dumpViewHierachyImp(new Stack<String>(), view);
		}
	}
	
	private static void dumpViewHierachyImp(Stack<String> stack, View view) {
		StringBuilder builder = new StringBuilder();
		for (String node : stack) {
			builder.append(node).append("|");
		}
		// For a TextView inside a LinearLayout inside a FrameLayout, the line reads
		// FrameLayout|LinearLayout|TextView followed by its id in hex.
		builder.append(view.getClass().getSimpleName()).append(" - id=").append(Integer.toHexString(view.getId()));
		LOG.logI(builder.toString());

		stack.add(view.getClass().getSimpleName());

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i ++) {
				View childView = viewGroup.getChildAt(i);
				if (childView != null) {
					dumpViewHierachyImp(stack, childView);
				}
			}
		}
		
		stack.pop();
	}		
	
	public static void clearPreloadedDrawables() {
        // The static field is read with a null receiver; if it is missing, unreadable or not a
        // LongSparseArray, nothing is cleared.
        Field sPreloadedDrawables = ReflectionUtils.findFieldNoThrow(Resources.class, "sPreloadedDrawables");
        if (sPreloadedDrawables != null) {
	        Object obj = null;
	        try {
	        	obj = sPreloadedDrawables.get(null);
	        } catch (Exception e1) {
				// leave obj null
			}
	        if (obj != null && obj instanceof LongSparseArray) {
		        Method clear = ReflectionUtils.findMethodNoThrow(LongSparseArray.class, "clear");
		        if (clear != null) {
		        	try {
						clear.invoke(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
	        }
        }
	}
}
