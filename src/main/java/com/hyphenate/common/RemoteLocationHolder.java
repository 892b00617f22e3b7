/*
 * Holds the server endpoints the app talks to: fixed dev and prod constants, plus mutable static
 * fields that the getters return. switchToDev and switchToProd overwrite all five fields together.
 * A switch must therefore run before any code reads the getters if that code is to see the chosen
 * set. The fields are plain statics with no synchronization.
 */
package com.hyphenate.common;

public class RemoteLocationHolder {
    public static final String RESTFUL_DEV = "http://dev.devhost.example/";
    public static final String XMPP_DEV = "xmpp.devhost.example";
    public static final String XMPPADMIN_DEV = "xmppadmin.devhost.example";
    public static final String JITSI_DEV = "https://jitsi.devhost.example/";
    public static final String M_STATION_DEV = "http://m.devhost.example/";
    public static final String RESTFUL_PROD = "https://api.prodhost.example/";
    public static final String XMPP_PROD = "xmpp.prodhost.example";
    public static final String XMPPADMIN_PROD = "xmppadmin.prodhost.example";
    public static final String JITSI_PROD = "https://jitsi.prodhost.example/";
    public static final String M_STATION_PROD = "https://m.prodhost.example/";

    /**
     * Until a switch method runs, only the REST URL points at dev; the other four fields start on
     * prod.
     */
    public static String RESTFUL_URL = RESTFUL_DEV;
    public static String XMPP = XMPP_PROD;
    public static String XMPPADMIN = XMPPADMIN_PROD;
    public static String JITSI = JITSI_PROD;
    public static String M_STATION = M_STATION_PROD;

    /**
     * Returns "prod" only for an exact match of the fixed app name literal; any other name, or
     * null, gives "dev".
     */
    public static  final String getDefaultDev(String appName) {
        return "示例应用".equals(appName) ? "prod" : "dev";
    }

    public static final void switchToDev() {
        RESTFUL_URL = RESTFUL_DEV;
        XMPP = XMPP_DEV;
        XMPPADMIN = XMPPADMIN_DEV;
        JITSI = JITSI_DEV;
        M_STATION = M_STATION_DEV;
    }

    public static final void switchToProd() {
        RESTFUL_URL = RESTFUL_PROD;
        XMPP = XMPP_PROD;
        XMPPADMIN = XMPPADMIN_PROD;
        JITSI = JITSI_PROD;
        M_STATION = M_STATION_PROD;
    }

    public static String getJITSI() {
        return JITSI;
    }

    public static String getRestfulUrl() {
        return RESTFUL_URL;
    }

    public static String getXMPP() {
        return XMPP;
    }

    public static String getXMPPADMIN() {
        return XMPPADMIN;
    }

    public static String getmStation() {
        return M_STATION;
    }
}
