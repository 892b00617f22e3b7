// Stand-in for the AMap search SDK (search), whose web service cannot be had here: the reply
// to a walk route search.
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult extends RouteResult<WalkPath> {

    WalkRouteResult(RouteSearch.FromAndTo fromAndTo, List<WalkPath> paths) {
        super(fromAndTo, paths);
    }
}
