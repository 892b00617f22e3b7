// Stand-in for the AMap search SDK (search), whose web service cannot be had here: the reply
// to a ride route search.
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult extends RouteResult<RidePath> {

    RideRouteResult(RouteSearch.FromAndTo fromAndTo, List<RidePath> paths) {
        super(fromAndTo, paths);
    }
}
