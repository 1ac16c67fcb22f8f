/*
 * CPU_CORES and PROCESS_NAME keep these defaults until startup code reassigns them.
 */
package com.zenvivel.base;

public class CommonConstants {
    public static final boolean IS_DEBUG = false;

    public static int CPU_CORES = 2;

    public static String PROCESS_NAME = "(unknown)";
}
