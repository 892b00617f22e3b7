// Stand-in for the AMap search SDK (search), whose web service cannot be had here: a transit
// line, named "line(terminus--terminus)".
package com.amap.api.services.busline;

public class BusLineItem {
    private final String busLineName;

    protected BusLineItem(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getBusLineName() {
        return busLineName;
    }
}
