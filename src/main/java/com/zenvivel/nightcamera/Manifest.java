/*
 * Exposes the TT_PANGOLIN permission name as a compile-time string constant.
 */
package com.zenvivel.nightcamera;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.zenvivel.nightcamera.openadsdk.permission.TT_PANGOLIN";
    }
}
