/*
 * Declares the conversation, feedback and report calls of the REST layer; each returns the
 * ResponseBody wrapper. The report methods take an Integer type, which the implementation uses
 * either to pick the endpoint path or as a query value.
 */
package com.hyphenate.common.api;

import com.hyphenate.common.model.Customer;
import com.hyphenate.common.model.Report;
import com.hyphenate.common.model.ReportCategory;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import java.util.List;

public interface CommonApi extends RestfulApi {

    ResponseBody<Conversation> getAndResumeConversation(String token, String conversationId);

    ResponseBody<ResponseId> postCustomer(RequestInfo<Customer> requestInfo);

    ResponseBody<List<Report>> getReportLists(String uuid, String token,Integer type);
    ResponseBody<List<ReportCategory>> getUserReportCategory(String uuid, String token,Integer type);

    ResponseBody<ResponseId> postReport(RequestInfo<Report> requestInfo,Integer type);


}
