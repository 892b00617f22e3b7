// Stand-in for the AMap search SDK (search), whose web service cannot be had here (LIBRARIES.md part C): the line
// a transit step rides.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;

public class RouteBusLineItem extends BusLineItem {

    RouteBusLineItem(String busLineName) {
        super(busLineName);
    }
}
