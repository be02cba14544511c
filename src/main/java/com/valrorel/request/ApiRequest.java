/*
 * Wraps NetTask so that every request also carries UrlBuilder's extended params, and turns each
 * JSON response into a TaskResult using code-based parsing.
 */
package com.valrorel.request;

import com.selranex.http.HttpException;
import com.selranex.task.NetTask;
import com.selranex.task.ResultParser;
import com.selranex.task.TaskResult;
import com.selranex.util.UrlBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRequest
  extends NetTask
{
  public ApiRequest(String uri, Map<String, String> params)
  {
    super(uri, params);
    // Extended params are added after the caller's map has been handed to super.
    addParams(UrlBuilder.extendedParams());
  }
  
  public ApiRequest(String uri)
  {
    super(uri);
    addParams(UrlBuilder.extendedParams());
  }
  
  @Override
  protected final TaskResult parseResponse(JSONObject response)
    throws JSONException, HttpException
  {
    // Parsing is delegated to ResultParser, which works from the response code.
    return ResultParser.parseByCode(response);
  }
}
