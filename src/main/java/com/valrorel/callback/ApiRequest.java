/*
 * Request type built by the factory. Both constructors pass UrlBuilder.extendedParams() to
 * addParams once the base task is set up, and responses are turned into a TaskResult by
 * ResponseParser.parseCodeResult.
 */
package com.valrorel.callback;

import com.selranex.http.HttpException;
import com.selranex.task.BaseApiTask;
import com.selranex.task.ResponseParser;
import com.selranex.task.TaskResult;
import com.selranex.util.UrlBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends BaseApiTask {

    public ApiRequest(String url, Map<String, String> params, int method) {
        super(url, params, method);
        addParams(UrlBuilder.extendedParams());
    }

    public ApiRequest(String url){
        super(url);
        addParams(UrlBuilder.extendedParams());
    }

    @Override
    protected TaskResult parseResponse(JSONObject response) throws JSONException, HttpException {
        return ResponseParser.parseCodeResult(response);
    }
}
