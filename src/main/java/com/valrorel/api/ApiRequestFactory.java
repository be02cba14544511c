/*
 * Builds one ApiRequest per server endpoint by joining a base URL from ApiUrls with an action
 * name. Where the endpoint takes input, it also passes a LinkedHashMap of string parameters, which
 * keeps the order in which they are put. Trip info, feedback and live endpoints use
 * sudouFmBaseUrl; every other method uses sudouFmV3BaseUrl. Apart from the singleton instance the
 * factory keeps no state, so each request is built independently, and only getRadioListOldRequest
 * reads and writes AppPrefs. The methods only build requests; running them is left to the caller.
 */
package com.valrorel.api;

import com.selranex.task.ApiUrls;
import com.valrorel.AppPrefs;
import com.valrorel.callback.ApiRequest;
import com.valrorel.db.PlayTimeStatDb;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequestFactory {
    /**
     * Created by getInstance on first use and returned on every later call; the private
     * constructor allows no other instance.
     */
    private static ApiRequestFactory instance = null;

    public static ApiRequestFactory getInstance() {
        if (instance == null) instance = new ApiRequestFactory();
        return instance;
    }

    private ApiRequestFactory() {
    }

    public ApiRequest getTripInfoRequest() {
        String url = ApiUrls.sudouFmBaseUrl + "tripInfo.action";
        ApiRequest task = new ApiRequest(url, null, 0);
        return task;
    }

    public ApiRequest getRadioListOldRequest() {
        Map<String, String> params = new LinkedHashMap<>();
        // The stored channel type is sent as the type parameter. Writing the default back means
        // later calls and other readers of AppPrefs see 2 instead of 0.
        int type = AppPrefs.getInstance().getMusicChannelType();
        // a stored type of 0 means none was chosen yet, so default to 2
        if (type == 0) {
            type = 2;
            AppPrefs.getInstance().setMusicChannelType(type);
        }

        params.put("type", "" + type);
        String url = ApiUrls.sudouFmV3BaseUrl + "radioListOld.action";
        ApiRequest task = new ApiRequest(url, params, 0);
        return task;
    }

    public ApiRequest getRadioPlayListRequest(long radioID, long clockID, int type) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("radioID", "" + radioID);
        // clockID is sent only when it is positive, so 0 or a negative value requests the play
        // list without it; radioID and type are always sent.
        if (clockID > 0) {
            params.put("clockID", "" + clockID);
        }
        params.put("type", "" + type);

        String url = ApiUrls.sudouFmV3BaseUrl + "getRadioPlayList.action";
        ApiRequest task = new ApiRequest(url, params, 0);
        return task;
    }

    public ApiRequest getUserRadioPlayListRequest() {
        String url = ApiUrls.sudouFmV3BaseUrl + "getUserRadioPlayList.action";
        ApiRequest task = new ApiRequest(url);
        return task;
    }

    public ApiRequest getHotProgramRequest() {
        String url = ApiUrls.sudouFmV3BaseUrl + "hotProgram.action";
        ApiRequest task = new ApiRequest(url);
        return task;
    }

    public ApiRequest getProgramLibraryRequest() {
        String url = ApiUrls.sudouFmV3BaseUrl + "programLibrary.action";
        ApiRequest task = new ApiRequest(url);
        return task;
    }

    public ApiRequest getTopListRequest() {
        String url = ApiUrls.sudouFmV3BaseUrl + "topList.action";
        ApiRequest task = new ApiRequest(url);
        return task;
    }

    /**
     * The first value is the categoryID and must be present, otherwise params[0] throws
     * ArrayIndexOutOfBoundsException. Paging is added only when exactly three values are given:
     * getContentRequest(5, 20, 2) sends categoryID=5, pageSize=20, pageNum=2, while
     * getContentRequest(5, 20) sends just categoryID=5 and drops the 20.
     */
    public ApiRequest getContentRequest(int... params) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("categoryID", String.valueOf(params[0]));// 必要参数

        if (params.length == 3) {// 可选参数
            map.put("pageSize", String.valueOf(params[1]));
            map.put("pageNum", String.valueOf(params[2]));
        }

        String url = ApiUrls.sudouFmV3BaseUrl + "getContent.action";
        ApiRequest task = new ApiRequest(url, map, 0);
        return task;
    }

    /**
     * Same argument rule as getContentRequest, with albumID first: one value sends only the album,
     * three add pageSize and pageNum, and any other count drops the extras.
     */
    public ApiRequest getAlbumInfoRequest(long... params) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("albumID", String.valueOf(params[0]));// 必要参数

        if (params.length == 3) {// 可选参数
            map.put("pageSize", String.valueOf(params[1]));
            map.put("pageNum", String.valueOf(params[2]));
        }

        String url = ApiUrls.sudouFmV3BaseUrl + "getAlbumInfo.action";
        ApiRequest task = new ApiRequest(url, map, 0);
        return task;
    }

    /**
     * Takes the same one-or-three value form as getAlbumInfoRequest and differs only in the action
     * name.
     */
    public ApiRequest getAlbumAudioListRequest(long... params) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("albumID", String.valueOf(params[0]));// 必要参数

        if (params.length == 3) {// 可选参数
            map.put("pageSize", String.valueOf(params[1]));
            map.put("pageNum", String.valueOf(params[2]));
        }

        String url = ApiUrls.sudouFmV3BaseUrl + "getAlbumAudioList.action";
        ApiRequest task = new ApiRequest(url, map, 0);
        return task;
    }

    /**
     * The album and both range bounds are sent exactly as given; nothing here relates startNum to
     * endNum, so their order is up to the caller.
     */
    public ApiRequest getBatchDownloadRequest(long albumId, int startNum, int endNum) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("albumID", String.valueOf(albumId));// 必要参数
        map.put("startNum", String.valueOf(startNum));
        map.put("endNum", String.valueOf(endNum));
        String url = ApiUrls.sudouFmV3BaseUrl + "batchDownload.action";
        ApiRequest task = new ApiRequest(url, map, 0);
        return task;
    }

    public ApiRequest getAudioInfoRequest(long audioId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("audioID", String.valueOf(audioId));
        String url = ApiUrls.sudouFmV3BaseUrl + "getAudioInfo.action";
        ApiRequest request = new ApiRequest(url, params, 0);
        return request;
    }

    /**
     * action is forwarded unchanged as a number together with both IDs; this class gives it no
     * meaning.
     */
    public ApiRequest getRedHeartRequest(int action, long albumId, long audioId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", String.valueOf(action));
        params.put("albumID", String.valueOf(albumId));
        params.put("audioID", String.valueOf(audioId));

        String url = ApiUrls.sudouFmV3BaseUrl + "redHeart.action";
        ApiRequest task = new ApiRequest(url, params, 0);
        return task;
    }

    /**
     * Paging is sent only for exactly two values, pageSize then pageNum:
     * getRedHeartListRequest(10, 1) sends pageSize=10, pageNum=1. No values, or any other count,
     * builds the request through the URL-only constructor with no paging.
     */
    public ApiRequest getRedHeartListRequest(int... params) {
        Map<String, String> map = new LinkedHashMap<>();
        String url;
        ApiRequest task;
        if (params.length == 2) {
            map.put("pageSize", String.valueOf(params[0]));
            map.put("pageNum", String.valueOf(params[1]));

            url = ApiUrls.sudouFmV3BaseUrl + "redHeartList.action";
            task = new ApiRequest(url, map, 0);
        } else {
            url = ApiUrls.sudouFmV3BaseUrl + "redHeartList.action";
            task = new ApiRequest(url);
        }
        return task;
    }

    public ApiRequest removeAudioRequest(long albumId, long audioId) {

        Map<String, String> params = new LinkedHashMap<>();
        params.put("albumID", String.valueOf(albumId));
        params.put("audioID", String.valueOf(audioId));

        String url = ApiUrls.sudouFmV3BaseUrl + "garbage.action";
        ApiRequest request = new ApiRequest(url, params, 0);
        return request;
    }

    /**
     * Copies the play record field by field. The record's progress is sent under the name
     * playTime, and the put order fixes the parameter order in the map.
     */
    public ApiRequest getReportRequest(PlayTimeStatDb.PlayTimeRecord record) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("albumID", String.valueOf(record.getAlbumId()));
        params.put("audioID", String.valueOf(record.getAudioId()));
        params.put("playTime", String.valueOf(record.getProgress()));
        params.put("duration", String.valueOf(record.getDuration()));
        params.put("startTime", String.valueOf(record.getStartTime()));
        params.put("playNetwork", String.valueOf(record.getNetwork()));
        params.put("audioStatus", String.valueOf(record.getAudioStatus()));
        params.put("audioFrom", String.valueOf(record.getAudioFrom()));

        String url = ApiUrls.sudouFmV3BaseUrl + "report.action";
        ApiRequest request = new ApiRequest(url, params, 0);
        return request;
    }

    /**
     * words is put into the map unchanged, with no encoding done here.
     */
    public ApiRequest getSearchRequest(String words, int pageSize, int pageNum) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("words", words);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));

        String url = ApiUrls.sudouFmV3BaseUrl + "search.action";
        ApiRequest request = new ApiRequest(url, params, 0);
        return request;

    }

    public ApiRequest getHotwordsRequest() {
        String url = ApiUrls.sudouFmV3BaseUrl + "hotwords.action";
        ApiRequest request = new ApiRequest(url);
        return request;
    }

    /**
     * chatRoomView picks the _KaoLaBao variant of the action; both variants send no parameters.
     */
    public ApiRequest getAllUserFeedbackDialogRequest(boolean chatRoomView) {
        String url = null;
        if (chatRoomView) {
            url = ApiUrls.sudouFmBaseUrl + "getAllUserFeedbackDialog_KaoLaBao.action";
            ApiRequest task = new ApiRequest(url, null, 0);
            return task;
        }
        url = ApiUrls.sudouFmBaseUrl + "getAllUserFeedbackDialog.action";
        ApiRequest task = new ApiRequest(url, null, 0);
        return task;
    }

    /**
     * As with the dialog request, chatRoomView only picks the action name; content is sent
     * unchanged in both cases.
     */
    public ApiRequest addUserFeedbackRequest(String content, boolean chatRoomView) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("content", content);

        String url = null;
        if (chatRoomView) {
            url = ApiUrls.sudouFmBaseUrl + "addUserFeedback_KaoLaBao.action";
            ApiRequest task = new ApiRequest(url, params, 0);
            return task;
        }
        url = ApiUrls.sudouFmBaseUrl + "addUserFeedback.action";
        ApiRequest task = new ApiRequest(url, params, 0);
        return task;
    }

    /**
     * 直播相关接口
     **/
    public ApiRequest getLiveRequest() {
        String url = ApiUrls.sudouFmBaseUrl + "getLive.action";
        ApiRequest task = new ApiRequest(url, null, 0);
        return task;
    }

    /**
     * The live ID is taken as a string and sent as liveID; the cancel request below has the same
     * form with a different action.
     */
    public ApiRequest getAppointmentLiveRequest(String liveId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("liveID", liveId);

        String url = ApiUrls.sudouFmBaseUrl + "appointmentLive.action";
        ApiRequest task = new ApiRequest(url, params, 0);
        return task;
    }

    public ApiRequest getCancelAppointmentLiveRequest(String liveId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("liveID", liveId);

        String url = ApiUrls.sudouFmBaseUrl + "cancelAppointmentLive.action";
        ApiRequest task = new ApiRequest(url, params, 0);
        return task;
    }
}
