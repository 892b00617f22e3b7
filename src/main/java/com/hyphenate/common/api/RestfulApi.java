/*
 * Base contract for the REST client interfaces: it fixes the v1 and v2 URL prefixes and supplies
 * default fault handlers that delegate to ResponseFaults.
 */
package com.hyphenate.common.api;

import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.model.ResponseBody;

import app.net.response.ResponseFaults;
import okhttp3.Response;

public interface RestfulApi {
    /**
     * Computed once, when the interface is initialized, so later changes to the remote URL are not
     * seen.
     */
    String PREFIX = RemoteLocationHolder.getRestfulUrl() + "v1/";
    String PREFIX_V2 = RemoteLocationHolder.getRestfulUrl() + "v2/";

    default ResponseBody faultResponse(Exception e) {
        return ResponseFaults.defaultFaultResponse(this, e);
    }

    default ResponseBody faultResponse(Response response) {
        return ResponseFaults.defaultFaultResponse(this, response);
    }
}
