/*
 * Declares a keyword search against a named search index, returning KeywordResponse items in a
 * ResponseBody.
 */
package com.hyphenate.common.api;

import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.es.KeywordResponse;

import java.util.List;

public interface ElasticSearchApi extends RestfulApi{

    ResponseBody<List<KeywordResponse>> keywordSearch(String key, String index);

}
