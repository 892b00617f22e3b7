/*
 * Declares image and voice uploads, each taking a RequestInfo around an OkHttp RequestBody and
 * returning an Image result.
 */
package com.hyphenate.common.api;

import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;

import okhttp3.RequestBody;

public interface UploadFileApi extends RestfulApi {
    ResponseBody<Image> uploadImage(RequestInfo<RequestBody> info);

    ResponseBody<Image> uploadVoice(RequestInfo<RequestBody> info);

}
