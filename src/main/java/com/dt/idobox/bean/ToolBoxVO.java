package com.dt.idobox.bean;

import java.io.Serializable;

/**
 * One box app. rate is out of 10; extInfo1 lists channels, which extInfo3 says to keep or drop.
 */
public class ToolBoxVO implements Serializable {
    private static final long serialVersionUID = 1L;
    public String packageName;
    public String name;
    public String icon;
    public String downloadUrl;
    public String versionCode;
    public String updateDate;
    public int rate;
    public String extInfo1;
    public extInfo3 extInfo3;
    public boolean isInstall;
    public boolean isUpdate;

    public static class extInfo3 implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 1 marks a recommended download. */
        public int downloadRecommend;
        /** 0 keeps only the channels extInfo1 lists, else it drops them. */
        public int extInfo1_extField1;
        public NotificationAppConfigVO.marketPackage marketPackage;
    }
}
