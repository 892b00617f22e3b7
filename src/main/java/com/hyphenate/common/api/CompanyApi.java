/*
 * Declares the company-related REST calls: addresses, privacy company lists, keyword search,
 * search and recommendation, recruiters, CompanyPrivacy lists, admin, and reading or creating a
 * company. Each returns the shared ResponseBody wrapper. Plain calls take the access token as an
 * argument, while the RequestInfo calls carry it inside the request object.
 */
package com.hyphenate.common.api;

import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.PrivacyCompany;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyAdmin;
import com.hyphenate.common.model.company.CompanyPrivacy;
import com.hyphenate.common.model.company.CompanyRecommendRequest;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.model.company.CompanySearchRequest;
import com.hyphenate.common.model.company.CompanySummaryData;
import com.hyphenate.common.model.es.KeywordResponse;
import com.hyphenate.common.model.recruiter.RecruiterSummary;

import java.util.List;

import okhttp3.RequestBody;

public interface CompanyApi extends RestfulApi {
    ResponseBody<List<Address>> getCompanyAddressesByCompany(String token, int companyId);

    ResponseBody<List<Address>> getCompanyAddresses(String token, int companyId);

    ResponseBody<List<PrivacyCompany>> getCompanies(String token, String mobile);

    ResponseBody<List<PrivacyCompany>> getExactCompanyByFullName(String token, String fullName);

    ResponseBody<List<PrivacyCompany>> getCompanyNames(String token, String mobile);

    /**
     * Both delete and add take a raw okhttp RequestBody payload; if sent through RestfulClient's
     * post or patch helpers, it goes out unchanged instead of being serialized to JSON.
     */
    ResponseBody<ResponseId> deletePrivacyCompanies(RequestInfo<RequestBody> requestInfo);

    ResponseBody<ResponseId> addPrivacyCompanies(RequestInfo<RequestBody> requestInfo);

    ResponseBody<List<KeywordResponse>> searchCompanyItem(String token, String query);

    /**
     * Search and recommend share the CompanySummaryData result type but take different request
     * objects.
     */
    ResponseBody<CompanySummaryData> postCompanySearch(RequestInfo<CompanySearchRequest> requestInfo);

    ResponseBody<CompanySummaryData> postCompanyRecommend(RequestInfo<CompanyRecommendRequest> requestInfo);

    /**
     * The company's recruiters but userId (sent as outId); token authenticates.
     */
    ResponseBody<List<RecruiterSummary>> getRecruiterList(int companyId, String userId, String token);

    ResponseBody<List<CompanyPrivacy>> getCompanyPrivacies(String token, String userID);

    ResponseBody<CompanyAdmin> getCompanyAdmin(int companyId, String token);

    /**
     * companyId is a primitive int, so callers cannot pass a missing id here.
     */
    ResponseBody<Company> getCompany(int companyId, String token);

    ResponseBody<CompanyResponse> postCompany(RequestInfo<Company> requestInfo);
}
