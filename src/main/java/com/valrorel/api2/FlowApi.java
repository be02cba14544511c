/*
 * Builds one ApiRequest per server endpoint. Each static method turns its arguments into strings,
 * puts them in an insertion-ordered map, and pairs that map with an action path under one of two
 * base URLs from ApiUrls. Nothing is sent here: callers get the request object and run it
 * themselves. The only shared state is the music channel type in AppPrefs, which radioListOld
 * reads and may write. The instance has no fields, so the static factories work without calling
 * getInstance.
 */
package com.valrorel.api2;

import com.selranex.task.ApiUrls;
import com.valrorel.AppPrefs;
import com.valrorel.db.PlayTimeStatDb;
import com.valrorel.request.ApiRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowApi
{
  
  /**
   * Assigned lazily on the first getInstance call and kept for the life of the class; it carries
   * no state of its own.
   */
  private static FlowApi instance = null;
  
  public static FlowApi getInstance()
  {
    if (instance == null)
    {
      instance = new FlowApi();
    }
    return instance;
  }
  
  /**
   * Private, so getInstance is the only way to obtain an instance.
   */
  private FlowApi()
  {
    
  }
  
  /**
   * Passes null params to the non-V3 base URL, so the request carries only what ApiRequest's
   * constructor adds.
   */
  public static ApiRequest tripInfo()
  {
    return new ApiRequest(ApiUrls.sudouFmBaseUrl + "tripInfo.action", null);
  }
  
  public static ApiRequest radioListOld()
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    
    // Falls back to type 2 and stores it when no channel type has been chosen yet
    int type = AppPrefs.getInstance().getMusicChannelType();
    if (type == 0)
    {
      type = 2;
      AppPrefs.getInstance().setMusicChannelType(type);
    }
    // The stored or defaulted type is sent as a decimal string, e.g. a stored 3 becomes type=3.
    params.put("type", String.valueOf(type));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "radioListOld.action", params);
  }
  
  public static ApiRequest getRadioPlayList(long radioId, long clockId, int type)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("radioID", String.valueOf(radioId));
    // clockID is added only when it is positive, so (7, 0, 1) sends just radioID=7 and type=1.
    if (clockId > 0)
      params.put("clockID", String.valueOf(clockId));
    params.put("type", String.valueOf(type));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "getRadioPlayList.action", params);
  }
  
  public static ApiRequest getUserRadioPlayList()
  {
    // Uses the one-argument constructor, so no endpoint-specific parameters are sent.
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "getUserRadioPlayList.action");
  }
  
  public static ApiRequest hotProgram()
  {
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "hotProgram.action");
  }
  
  public static ApiRequest programLibrary()
  {
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "programLibrary.action");
  }
  
  public static ApiRequest topList()
  {
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "topList.action");
  }
  
  /**
   * values must hold at least three entries, in the order categoryID, pageSize, pageNum. Fewer
   * throws ArrayIndexOutOfBoundsException and extra entries are ignored, e.g. (5, 20, 1) gives
   * categoryID=5, pageSize=20, pageNum=1.
   */
  public static ApiRequest getContent(int... values)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("categoryID", String.valueOf(values[0]));
    params.put("pageSize", String.valueOf(values[1]));
    params.put("pageNum", String.valueOf(values[2]));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "getContent.action", params);
  }
  
  /**
   * Same three-slot layout as getContent, but with longs and albumID in the first slot.
   */
  public static ApiRequest getAlbumInfo(long... values)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("albumID", String.valueOf(values[0]));
    params.put("pageSize", String.valueOf(values[1]));
    params.put("pageNum", String.valueOf(values[2]));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "getAlbumInfo.action", params);
  }
  
  /**
   * Identical parameter layout to getAlbumInfo, sent to a different action.
   */
  public static ApiRequest getAlbumAudioList(long... values)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("albumID", String.valueOf(values[0]));
    params.put("pageSize", String.valueOf(values[1]));
    params.put("pageNum", String.valueOf(values[2]));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "getAlbumAudioList.action", params);
  }
  
  /**
   * startNum and endNum are sent as given, with no ordering or range check.
   */
  public static ApiRequest batchDownload(long albumId, int startNum, int endNum)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("albumID", String.valueOf(albumId));
    params.put("startNum", String.valueOf(startNum));
    params.put("endNum", String.valueOf(endNum));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "batchDownload.action", params);
  }
  
  public static ApiRequest getAudioInfo(long audioId)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("audioID", String.valueOf(audioId));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "getAudioInfo.action", params);
  }
  
  /**
   * action is forwarded unchanged with both ids; no value is validated here.
   */
  public static ApiRequest redHeart(int action, long albumId, long audioId)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("action", String.valueOf(action));
    params.put("albumID", String.valueOf(albumId));
    params.put("audioID", String.valueOf(audioId));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "redHeart.action", params);
  }
  
  /**
   * Needs at least two entries: values[0] is the page size and values[1] the page number.
   */
  public static ApiRequest redHeartList(int... values)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("pageSize", String.valueOf(values[0]));
    params.put("pageNum", String.valueOf(values[1]));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "redHeartList.action", params);
  }
  
  /**
   * Sends the album and audio ids to the garbage action.
   */
  public static ApiRequest removeAudio(long albumId, long audioId)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("albumID", String.valueOf(albumId));
    params.put("audioID", String.valueOf(audioId));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "garbage.action", params);
  }
  
  /**
   * record must be non-null because a getter is called on it for every field. The record's
   * progress is sent under the name playTime.
   */
  public static ApiRequest report(PlayTimeStatDb.PlayTimeRecord record)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("albumID", String.valueOf(record.getAlbumId()));
    params.put("audioID", String.valueOf(record.getAudioId()));
    params.put("playTime", String.valueOf(record.getProgress()));
    params.put("duration", String.valueOf(record.getDuration()));
    params.put("startTime", String.valueOf(record.getStartTime()));
    params.put("playNetwork", String.valueOf(record.getNetwork()));
    params.put("audioStatus", String.valueOf(record.getAudioStatus()));
    params.put("audioFrom", String.valueOf(record.getAudioFrom()));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "report.action", params);
  }
  
  public static ApiRequest search(String words, int pageNum)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("words", words);
    // Page size is fixed at 20 here, unlike the other paged calls, which take it from the caller.
    params.put("pageSize", "20");
    params.put("pageNum", String.valueOf(pageNum));
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "search.action", params);
  }
  
  public static ApiRequest hotwords()
  {
    return new ApiRequest(ApiUrls.sudouFmV3BaseUrl + "hotwords.action");
  }
  
  /**
   * isUse only chooses between two action names on the non-V3 base URL; neither variant sends
   * params.
   */
  public static ApiRequest getFeedbackDialog(boolean isUse)
  {
    if (isUse)
      return new ApiRequest(ApiUrls.sudouFmBaseUrl + "getAllUserFeedbackDialog_KaoLaBao.action", null);
    else
      return new ApiRequest(ApiUrls.sudouFmBaseUrl + "getAllUserFeedbackDialog.action", null);
  }
  
  public static ApiRequest addUserFeedback(String content, boolean isUse)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("content", content);
    // content is in the map for both variants; only the action path differs.
    if (isUse)
      return new ApiRequest(ApiUrls.sudouFmBaseUrl + "addUserFeedback_KaoLaBao.action", params);
    else
      return new ApiRequest(ApiUrls.sudouFmBaseUrl + "addUserFeedback.action", params);
  }
  
  public static ApiRequest getLive()
  {
    return new ApiRequest(ApiUrls.sudouFmBaseUrl + "getLive.action", null);
  }
  
  /**
   * liveId is sent as given; cancelAppointmentLive builds the same single parameter for the
   * opposite action.
   */
  public static ApiRequest appointmentLive(String liveId)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("liveID", liveId);
    return new ApiRequest(ApiUrls.sudouFmBaseUrl + "appointmentLive.action", params);
  }
  
  public static ApiRequest cancelAppointmentLive(String liveId)
  {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("liveID", liveId);
    return new ApiRequest(ApiUrls.sudouFmBaseUrl + "cancelAppointmentLive.action", params);
  }
}
