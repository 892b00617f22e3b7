// Stand-in for the AMap search SDK (search), whose web service cannot be had here: the reply
// to a bus route search.
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult extends RouteResult<BusPath> {

    BusRouteResult(RouteSearch.FromAndTo fromAndTo, List<BusPath> paths) {
        super(fromAndTo, paths);
    }
}
