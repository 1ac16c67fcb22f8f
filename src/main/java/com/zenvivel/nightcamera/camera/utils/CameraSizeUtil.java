package com.zenvivel.nightcamera.camera.utils;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the narrowest camera size wider than a given width whose ratio is near 4:3, or else the
 * widest size.
 */
public class CameraSizeUtil {
    private static final String tag = "yan";

    private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    private static CameraSizeUtil instance = null;

    private CameraSizeUtil() {
    }

    public static CameraSizeUtil getInstance() {
        if (instance == null) {
            instance = new CameraSizeUtil();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * 获得合适的预览尺寸
     *
     * @param sizes 支持的预览尺寸，会按宽度升序排序
     * @param w 最小宽度
     * @return 宽度大于 w 且约为 4:3 的第一个尺寸，没有时为最宽的尺寸
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int w) {

        // Sorts the caller's list in place by width, so the first match is the narrowest
        // qualifying size.
        Collections.sort(sizes, sizeComparator);

        int i = 0;
        for (Camera.Size s : sizes) {

            if ((s.width > w) && equalRate(s, 1.33f)) {
                Log.i(tag, "最终设置预览尺寸:w = " + s.width + "h = " + s.height);
                break;
            }
            i++;
        }
        // With no match, the widest size is taken.
        return sizes.get(Math.min(i, sizes.size() - 1));
    }

    /**
     * 获得合适的拍照尺寸
     *
     * @param sizes 支持的拍照尺寸，会按宽度升序排序
     * @param w 最小宽度
     * @return 宽度大于 w 且约为 4:3 的第一个尺寸，没有时为最宽的尺寸
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int w) {

        Collections.sort(sizes, sizeComparator);

        int i = 0;
        for (Camera.Size s : sizes) {

            if ((s.width > w) && equalRate(s, 1.33f)) {
                Log.i(tag, "最终设置图片尺寸:w = " + s.width + "h = " + s.height);
                break;
            }
            i++;
        }
        // With no match, the widest size is taken.
        return sizes.get(Math.min(i, sizes.size() - 1));
    }

    public boolean equalRate(Camera.Size s, float rate) {
        float r = (float) (s.width) / (float) (s.height);
        // A tolerance of 0.2 around 1.33 accepts 1.13 to 1.53. 3:2 (1.5) passes; 16:9 (1.78) does
        // not.
        if (Math.abs(r - rate) <= 0.2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Orders by width only. Equal widths compare equal and keep their relative order, since
     * Collections.sort is stable.
     */
    public class CameraSizeComparator implements Comparator<Camera.Size> {
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }

    }
}
