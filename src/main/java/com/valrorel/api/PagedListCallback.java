/*
 * Parses a paged JSON reply whose "dataList" mixes items of several kinds. It sorts them by their
 * "type" field into radio, album and audio lists and passes them, with the next page number, to a
 * RequestCallback. It extends SimpleTaskListener, so only onResult is overridden.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.Radio;
import com.valrorel.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PagedListCallback extends SimpleTaskListener {

  final HomeApi repository;
  private final RequestCallback listener;

  PagedListCallback(HomeApi repository, RequestCallback listener) {
    this.repository = repository;
    this.listener = listener;
  }

  @Override public final void onResult(ObservableTask source, TaskResult result) {
    if (result.status == TaskResultStatus.OK) {
      JSONObject json = (JSONObject) result.data;
      List<Radio> radios = null;
      List<Album> albums = null;
      List<KaoLaAudio> audios = null;
      try {
        // nextPage takes the "nextPage" value only when "haveNext" exists and equals 1, and is
        // otherwise -1. For example, haveNext 0 gives -1 even if "nextPage" is present.
        int nextPage = json.has("haveNext") && 1 == json.getInt("haveNext")
            ? json.getInt("nextPage") : -1;
        if (json.has("dataList")) {
          JSONArray dataList = json.getJSONArray("dataList");

          radios = new ArrayList<Radio>();
          albums = new ArrayList<Album>();
          audios = new ArrayList<KaoLaAudio>();

          for (int i = 0; i < dataList.length(); i++) {
            JSONObject dataItem = dataList.getJSONObject(i);
            // Type 0 goes to albums, 1 to audios and 3 to radios; any other value, such as 2, is
            // passed over. A missing "type" throws JSONException and abandons the whole page.
            switch (dataItem.getInt("type")) {
              case 0:
                Album album = new Album();
                if (album.parseJson(dataItem)) {
                  albums.add(album);
                }
                break;
              case 1:
                KaoLaAudio audio = new KaoLaAudio();
                if (audio.parseJson(dataItem)) {
                  audios.add(audio);
                }
                break;
              case 3:
                Radio radio = new Radio();
                if (radio.parseJson(dataItem)) {
                  radios.add(radio);
                }
                break;
            }
          }
        }
        // When "dataList" is absent, all three lists are null. On a non-OK status or a
        // JSONException the callback is not invoked.
        if (listener != null) {
          listener.onEvent(0, radios, albums, audios, nextPage);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
