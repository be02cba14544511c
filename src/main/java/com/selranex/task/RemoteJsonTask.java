/*
 * Fetches JSON from the task URL, with its parameters appended as a query, and converts it into a
 * TaskResult. Each call to start launches a fresh AsyncTask. onPreExecute raises the loading flag
 * and the background step calls fetchJson. onPostExecute then parses on the main thread,
 * dispatches the result and clears loading.
 */
package com.selranex.task;

import android.os.AsyncTask;
import android.util.Log;

import com.selranex.http.HttpException;
import com.selranex.push.UrlBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteJsonTask extends NetTask {
    protected static final String TAG = RemoteJsonTask.class.getSimpleName();

    public RemoteJsonTask(String url, Map<String, String> params) {
        super(url, params);
        // The shared parameters from UrlBuilder are attached to every request this class builds.
        setCommonParams(UrlBuilder.getCommonParams());
    }

    @Override
    protected final TaskResult parseResponse(JSONObject response) throws JSONException, HttpException {
        return ResultParser.parseResult(response);
    }

    @Override
    public final void start() {
        new FetchTask().execute();
    }

    private final class FetchTask extends AsyncTask<Object, Void, JSONObject> {
        @Override
        protected final JSONObject doInBackground(Object... params) {
            return fetchJson(UrlBuilder.appendQuery(RemoteJsonTask.this.url, RemoteJsonTask.this.params));
        }

        @Override
        protected final void onPostExecute(JSONObject json) {
            TaskResult result = new TaskResult();
            // A null body is reported as HTTP_ERROR without any attempt to parse it.
            if (json == null) {
                result.status = TaskResultStatus.HTTP_ERROR;
            } else {
                try {
                    result = RemoteJsonTask.this.parseResponse(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When parsing throws, result is still the fresh object made above, so only
                    // its status is set.
                    result.status = TaskResultStatus.JSON_ERROR;
                } catch (HttpException e) {
                    e.printStackTrace();
                    result.status = TaskResultStatus.HTTP_ERROR;
                }
            }

            dispatchResult(result);
            // Cleared after dispatch, so listeners still see the task as loading while they handle
            // the result.
            loading = false;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            loading = true;
            Log.e(TAG, "step preExecute");
        }
    }
}
