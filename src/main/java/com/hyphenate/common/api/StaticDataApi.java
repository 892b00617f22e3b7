/*
 * Declares lookups for reference data, such as industries, cities and areas, education degrees,
 * experience and work status, company scale, stage and welfare, salary and industry filters, job
 * types, certificates, position status and position tags. It also declares greeting items and a
 * mail-sending call. Every method returns a ResponseBody wrapper. The URL prefixes and fault
 * helpers are inherited from RestfulApi.
 */
package com.hyphenate.common.api;

import com.hyphenate.common.model.GenericType;
import com.hyphenate.common.model.GreetingItem;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.ItemWithAlias;
import com.hyphenate.common.model.MailRequest;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.city.CityResponse;
import com.hyphenate.common.model.company.Welfare;
import com.hyphenate.common.model.user.EduItem;

import java.util.List;

public interface StaticDataApi extends RestfulApi {

    ResponseBody<List<GenericType>> getIndustries();

    ResponseBody<List<CityResponse>> getCities(String level);
    
    ResponseBody<List<GenericType>> getAreasByCityCode(String cityCode, String level);
    
    ResponseBody<List<EduItem>> getEduDegreeList(String token);
    
    ResponseBody<List<Item>> getExpList(String token);
    
    ResponseBody<List<Item>> getWorkStatus(String token);
    
    ResponseBody<List<GreetingItem>> getGreetingItem(String jobId, int version);
    
    ResponseBody<List<Item>> getCompanyScale(String token);
    
    ResponseBody<List<Welfare>> getCompanyWelfare();
    
    ResponseBody<List<Item>> getIndustryFilterList();
    
    ResponseBody<List<ItemWithAlias>> getSalaryFilterList(String token);
    
    ResponseBody<List<GenericType>> getJobType();
    
    ResponseBody<List<Item>> getCompanyStage(String token);

    ResponseBody<List<GenericType>> getCertificates();

    /**
     * The only call here that takes a RequestInfo, so it carries its own request body rather than
     * simple lookup parameters.
     */
    ResponseBody sendMail(RequestInfo<MailRequest> requestInfo);

    ResponseBody<List<ItemWithAlias>> getPositionStatus();

    ResponseBody<List<Item>> getPositionTagByJobId(int jobId, String token);

}
