/*
 * Sends each position request over HTTP and turns the reply into a ResponseBody. Each method
 * builds a URL from RestfulApi.PREFIX plus a path and query string, then sends it through the
 * shared RestfulClient singleton, passing either the token or a RequestInfo. Only a non-null reply
 * with status 200 has its body read as text and parsed by JsonUtil against a TypeToken type. A
 * null reply, any other status, or an exception while reading or parsing is handed to
 * faultResponse instead. The instance keeps no state of its own, and the getPositionSummaryList
 * overloads chain down to the five-argument form with default values.
 */
package com.hyphenate.common.api;

import android.util.Log;

import com.hyphenate.common.RestfulClient;
import com.hyphenate.common.model.BusinessArea;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.model.position.PositionRequest;
import com.hyphenate.common.model.position.PositionShortData;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

/**
 * 职位相关的所有Api
 */
public class PositionApiImpl implements PositionApi {
    /**
     * Tag used by the Log.i calls in the methods below; refreshPosition does no logging.
     */
    public static final String TAG = "PositionApi";
    /**
     * Created eagerly when the class loads. The class has no instance fields, so callers can share
     * this one object.
     */
    public static final PositionApiImpl INSTANCE = new PositionApiImpl();

    public static PositionApiImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 删除职位
     *
     * @param positionId 职位ID
     * @param token      用户token
     * @return
     */
    @Override
    public ResponseBody deletePosition(int positionId, String token) {
        // Same URL as getPositionDetailById; only the HTTP method sent by the client tells a
        // delete from a fetch.
        final String url = RestfulApi.PREFIX + "position/" + positionId;
        RestfulClient client = RestfulClient.getInstance();

        // The token is passed as its own argument here, not inside a RequestInfo as in
        // postPosition or patchPositionStatus.
        Response response = client.sendDeleteRequest(token, url);

        Log.i(TAG, "删除职位：" + response);

        // Only exactly 200 counts as success, so a 201 or 204 reply also goes to
        // faultResponse(response) below.
        if (response != null && response.code() == 200) {
            try {
                // string() reads the whole OkHttp body into memory, and that body can be consumed
                // only once, so the text is kept in a local and parsed from there.
                String responseContent = response.body().string();

                // The anonymous TypeToken subclass keeps the generic type at runtime so the parser gets
                // the full target type. Here it is the raw ResponseBody, so no typed payload is
                // built.
                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody>() {
                        }.getType());
            } catch (Exception e) {
                // Any Exception from reading or parsing is caught here, so the method returns a
                // ResponseBody instead of throwing.
                return faultResponse(e);
            }
        }
        // Reached both when response is null and when its code is not 200, so faultResponse may be
        // given a null.
        return faultResponse(response);
    }

    /**
     * 获取地址商圈信息列表
     *
     * @param token     用户token
     * @param areacode  城市cod
     * @param longitude 经度
     * @param latitude  纬度
     * @return
     */
    @Override
    public ResponseBody<List<BusinessArea>> getAddressBusinessAreaList(String token, Integer areacode, String longitude, String latitude) {
        // Values are joined into the query as they are, with no encoding. For example, areacode 1,
        // longitude "120.1" and latitude "30.2" give
        // "city/business-area?areaCode=1&longitude=120.1&latitude=30.2". A null areacode becomes
        // the text "null".
        final String url = RestfulApi.PREFIX + "city/business-area?areaCode=" + areacode + "&longitude=" + longitude + "&latitude=" + latitude;
        RestfulClient client = RestfulClient.getInstance();

        Response response = client.sendGetRequest(token, url);

        if (response != null && response.code() == 200) {
            try {
                String responseContent = response.body().string();
                Log.i(TAG, "发布职位获取商圈信息ApiImpl：" + responseContent);
                // The TypeToken carries the nested List<BusinessArea> type, so the data payload is
                // built as a list of BusinessArea and not as untyped maps.
                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody<List<BusinessArea>>>() {
                        }.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /**
     * 通过职位ID获取职位详情
     *
     * @param positionId 职位ID
     * @param token      用户token
     * @return
     */
    @Override
    public ResponseBody<PositionDetail> getPositionDetailById(int positionId, String token) {
        // A GET on the same path that deletePosition sends its delete to.
        final String url = RestfulApi.PREFIX + "position/" + positionId;
        RestfulClient client = RestfulClient.getInstance();

        Response response = client.sendGetRequest(token, url);
        Log.i(TAG, "通过ID获取职位详情：" + response);

        if (response != null && response.code() == 200) {
            try {
                String responseContent = response.body().string();
                Log.i(TAG, "通过ID获取职位详情：" + responseContent);
                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody<PositionDetail>>() {
                        }.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /**
     * 获取职位推荐的职位列表
     *
     * @param body 职位请求选项的JSON
     * @return
     */
    @Override
    public ResponseBody<PositionSummaryData> getPositionRecommendResult(RequestInfo<PositionRequest> body) {
        // The token does not go in as a separate argument. It travels inside the RequestInfo body
        // handed to sendPostRequest.
        final String url = RestfulApi.PREFIX + "position/_recommend";
        RestfulClient client = RestfulClient.getInstance();

        Response response = client.sendPostRequest(body, url);
        Log.i(TAG, "获取职位推荐列表信息：" + response);

        if (response != null && response.code() == 200) {
            try {
                String responseContent = response.body().string();

                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody<PositionSummaryData>>() {
                        }.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /**
     * 获取职位搜索的职位列表
     *
     * @param body 职位请求选项的JSON
     * @return
     */
    @Override
    public ResponseBody<PositionSummaryData> getPositionSearchResult(RequestInfo<PositionRequest> body) {
        // Takes the same request and response types as getPositionRecommendResult; only the path
        // differs.
        final String url = RestfulApi.PREFIX + "position/_search";
        RestfulClient client = RestfulClient.getInstance();

        Response response = client.sendPostRequest(body, url);
        Log.i(TAG, "获取职位搜索列表信息：" + response);

        if (response != null && response.code() == 200) {
            try {
                String responseContent = response.body().string();

                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody<PositionSummaryData>>() {
                        }.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    @Override
    public ResponseBody<PositionShortData> getPositionSummaryList(String uuid, String token) {
        // Defaults to status 0 and a page size of 100. The five-argument form treats status 0 as
        // no status filter.
        return getPositionSummaryList(uuid, token, 0, 100);
    }

    @Override
    public ResponseBody<PositionShortData> getPositionSummaryList(String uuid, String token, int status, int pagesize) {
        // Fills in page 0 and delegates to the five-argument overload, which does the request.
        return getPositionSummaryList(uuid, token, status, pagesize, 0);
    }

    /**
     * 根据招聘官的UUID获取职位列表
     *
     * @param uuid     用户UUID
     * @param token    用户token
     * @param pagesize 请求数据大小
     * @param page     请求开始数据下标
     * @param status   获取的职位状态，0 表示不按状态筛选
     * @return
     */
    @Override
    public ResponseBody<PositionShortData> getPositionSummaryList(String uuid, String token, int status, int pagesize, int page) {
        // The query is always built in the order uuid, pageSize, page, with status optional at the
        // end. For example, uuid "u1", pagesize 100, page 0 and status 0 give
        // "position/summary?uuid=u1&pageSize=100&page=0".
        StringBuilder url = new StringBuilder(RestfulApi.PREFIX);

        url.append("position/summary?");
        url.append("uuid=");
        url.append(uuid);
        url.append("&");

        url.append("pageSize=");
        url.append(pagesize);
        url.append("&");

        url.append("page=");
        url.append(page);
        // Status 0 leaves the parameter out entirely. Any other value, negatives included, is
        // appended, so status 3 adds "&status=3".
        if (status != 0) {
            url.append("&");
            url.append("status=");
            url.append(status);
        }

        RestfulClient client = RestfulClient.getInstance();

        Response response = client.sendGetRequest(
                token,
                url.toString());

        Log.i(TAG, "通过招聘官uuid获取职位信息列表：" + response);

        if (response != null && response.code() == 200) {
            try {
                String responseContent = response.body().string();
                Log.i(TAG, "通过招聘官uuid获取职位信息：" + responseContent);
                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody<PositionShortData>>() {
                        }.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }

        }
        return faultResponse(response);
    }

    /**
     * 根据公司ID获取公司发布的职位列表
     *
     * @param token          用户token
     * @param pageSize       每页的请求数量
     * @param salary         薪资ID
     * @param positionType   工种ID
     * @param cityId         地址ID
     * @param page           请求开始数据下标
     * @return
     */
    @Override
    public ResponseBody<PositionSummaryData> getPositionSummaryListFromCompany(int companyId, String token, int page, int pageSize, int salary, int workExperience, int positionType, int cityId) {
        // The query holds companyId, pageSize, a fixed status and page, then the optional filters,
        // each added only when it passes its own check.
        StringBuilder url = new StringBuilder(RestfulApi.PREFIX);

        url.append("position/summary2?");
        url.append("companyId=");
        url.append(companyId);
        url.append("&");

        url.append("pageSize=");
        url.append(pageSize);
        url.append("&");

        url.append("&");
        url.append("status=");
        // Status is always sent as 2. No argument of this method can change it.
        url.append(2);
        url.append("&");

        url.append("page=");
        url.append(page);

        // salary, workExperience and positionType are left out only when exactly 0, so negative
        // values are still sent. For example, salary 0, workExperience 0, positionType 5 and
        // cityId -1 add only "&positionType=5".
        if (salary != 0) {
            url.append("&");
            url.append("salary=" + salary);
        }

        if (workExperience != 0) {
            url.append("&");
            url.append("workExperience=" + workExperience);
        }

        if (positionType != 0) {
            url.append("&");
            url.append("positionType=" + positionType);
        }

        // Unlike the three filters above, cityId is checked with > 0, so zero and negative city
        // IDs are both left out.
        if (cityId > 0) {
            url.append("&");
            url.append("cityId=" + cityId);
        }

        RestfulClient client = RestfulClient.getInstance();

        Response response = client.sendGetRequest(
                token,
                url.toString());

        Log.i(TAG, "通过公司ID获取职位信息列表：" + response);
        if (response != null && response.code() == 200) {
            try {
                String responseContent = response.body().string();
                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody<PositionSummaryData>>() {
                        }.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /**
     * 修改职位状态
     *
     * @param token  用户token
     * @param status 需要修改的职位状态
     * @return
     */
    @Override
    public ResponseBody patchPositionStatus(int positionId, int status, String token) {
        final String url = RestfulApi.PREFIX + "position/" + positionId;
        // The JSON is built by hand. Because status is an int, the text is always well formed, for
        // example {"status": 3}.
        String requestInfo = "{\"status\": " + status + "}";
        // A raw RequestInfo carries both the JSON string and the token, since sendPatchRequest
        // takes no separate token argument.
        RequestInfo request = new RequestInfo();
        request.setRequestBody(requestInfo);
        request.setToken(token);

        RestfulClient client = RestfulClient.getInstance();

        // A PATCH on the same position/{id} path used by the detail and delete calls.
        Response response = client.sendPatchRequest(request, url);

        Log.i(TAG, "修改职位状态：" + response);

        if (response != null && response.code() == 200) {
            try {
                String responseContent = response.body().string();

                // Parsed as a raw ResponseBody, so the reply gets no typed payload.
                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody>() {
                        }.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);

    }

    /**
     * 发布一个职位信息
     *
     * @param body 待发布的职位信息
     * @return
     */
    @Override
    public ResponseBody postPosition(RequestInfo<Position> body) {
        // POSTs to the collection path with no ID; the position data and token come from the
        // RequestInfo body.
        final String url = RestfulApi.PREFIX + "position";
        RestfulClient client = RestfulClient.getInstance();

        Response response = client.sendPostRequest(body, url);
        Log.i(TAG, "添加职位返回信息：" + response);

        if (response != null && response.code() == 200) {
            try {
                String responseContent = response.body().string();

                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody>() {
                        }.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }

    /*刷新职位*/
    @Override
    public ResponseBody refreshPosition(int positionId, String token) {
        // For example, positionId 12 gives "position/refresh/12". The refresh is sent as a GET,
        // not as a POST or PATCH.
        final String url = RestfulApi.PREFIX + "position/" + "refresh/" + positionId;
        RestfulClient client = RestfulClient.getInstance();

        Response response = client.sendGetRequest(token, url);

        if (response != null && response.code() == 200) {
            try {
                String responseContent = response.body().string();

                return (ResponseBody) JsonUtil.getEntity(
                        responseContent,
                        new TypeToken<ResponseBody>() {
                        }.getType());
            } catch (Exception e) {
                return faultResponse(e);
            }
        }
        return faultResponse(response);
    }
}
