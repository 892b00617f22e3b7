package com.hyphenate.common.api;

import com.hyphenate.common.model.BusinessArea;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.model.position.PositionRequest;
import com.hyphenate.common.model.position.PositionShortData;
import com.hyphenate.common.model.position.PositionSummaryData;

import java.util.List;

/**
 * 职位接口
 */
public interface PositionApi extends RestfulApi {

    /**
     * 创建一个职位
     *
     * @param body 职位Position对象
     * @return
     */
    ResponseBody postPosition(RequestInfo<Position> body);

    /**
     * 根据响应的信息获取对应的推荐列表
     *
     * @param body 职位PositionRequest对象
     * @return
     */
    ResponseBody<PositionSummaryData> getPositionRecommendResult(RequestInfo<PositionRequest> body);

    /**
     * 根据条件搜索匹配的职位列表
     *
     * @param body 职位PositionRequest对象
     * @return
     */
    ResponseBody<PositionSummaryData> getPositionSearchResult(RequestInfo<PositionRequest> body);

    /**
     * 获取用户已发布的职位
     *
     * @param uuid     用户UUID
     * @param token    用户token
     * @return
     */
    ResponseBody<PositionShortData> getPositionSummaryList(String uuid, String token);

    /**
     * 获取用户已发布的职位
     *
     * @param uuid     用户UUID
     * @param token    用户token
     * @param pagesize 分页大小
     * @return
     */
    ResponseBody<PositionShortData> getPositionSummaryList(String uuid, String token, int status, int pagesize);

    /**
     * 获取用户已发布的职位
     *
     * @param uuid     用户UUID
     * @param token    用户token
     * @param pagesize 分页大小
     * @param page     分页下标
     * @return
     */
    ResponseBody<PositionShortData> getPositionSummaryList(String uuid, String token, int status, int pagesize, int page);

    /**
     * 获取公司已发布的职位
     *
     * @param token          用户token
     * @param companyId      公司ID
     * @param pageSize       分页大小
     * @param salaryId       薪资ID
     * @param positionTypeId 职位类型ID
     * @param cityId         城市ID
     * @param page           分页下标
     * @return
     */

    ResponseBody<PositionSummaryData> getPositionSummaryListFromCompany(int companyId, String token, int page,
                                                                        int pageSize, int salaryId, int workExperienceId, int positionTypeId, int cityId);

    /**
     * 通过ID获取职位的详细信息
     *
     * @param positionId 职位ID
     * @param token      用户token
     * @return
     */
    ResponseBody<PositionDetail> getPositionDetailById(int positionId, String token);

    /**
     * 通过职位Id删除对应的职位
     *
     * @param positionId 职位ID
     * @param token      用户token
     * @return
     */
    ResponseBody deletePosition(int positionId, String token);

    /**
     * 通过职位Id修改职位的状态
     *
     * @param positionId 职位ID
     * @param token      用户token
     * @param status     职位需要自己修改的状态
     * @return
     */
    ResponseBody patchPositionStatus(int positionId, int status, String token);

    /**
     * 获取地址商圈的信息列表
     * <p>
     * 该列表包含了地址商圈ID，名字，所在城市等详情
     *
     * @param token     用户token
     * @param areacode  地址codId
     * @param longitude 经度
     * @param latitude  纬度
     * @return
     */
    ResponseBody<List<BusinessArea>> getAddressBusinessAreaList(String token, Integer areacode, String longitude, String latitude);

    /**
     * 刷新一条职位
     *
     * @param positionId 职位ID
     * @param token      用户token
     * @return
     */
    ResponseBody refreshPosition(int positionId, String token);

}
