package com.dt.idobox.bean;

/**
 * The box's tab titles, in Chinese and English, from the box server.
 */
public class ProConfigDiyBoxInfoVO {
    public Data data;

    public static class Data {
        public DiyBoxInfo DIYBOX_INFO;
    }

    public static class DiyBoxInfo {
        public String chTitle;
        public String enTitle;
        public String subChTitle;
        public String subEnTitle;
    }
}
