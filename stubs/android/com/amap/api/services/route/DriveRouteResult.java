// Stand-in for the AMap search SDK (search), whose web service cannot be had here: the reply
// to a drive route search.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult extends RouteResult<DrivePath> {

    DriveRouteResult(RouteSearch.FromAndTo fromAndTo, List<DrivePath> paths) {
        super(fromAndTo, paths);
    }
}
