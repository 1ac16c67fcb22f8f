package com.dt.idobox.bean;

import java.io.Serializable;

public class NotificationAppConfigVO {

    /** The app market to open an app in, and its screen for the app. */
    public static class marketPackage implements Serializable {
        private static final long serialVersionUID = 1L;
        public String marketName;
        public String packageName;
        public String searchViewName;
    }
}
