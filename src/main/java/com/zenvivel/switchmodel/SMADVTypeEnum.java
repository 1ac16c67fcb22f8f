package com.zenvivel.switchmodel;

/**
 * The ad networks a switch can order.
 */
public enum SMADVTypeEnum {
    TT,
    GDT
}
