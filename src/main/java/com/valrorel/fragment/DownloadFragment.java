/*
 * Shows the download task list and lets the user pause, resume or clear tasks one at a time or all
 * at once. The list adapter wraps the task list obtained from KlDownloadService.getDownloadList
 * when the fragment is created, and every control calls the service returned by PlaybackState,
 * skipping the call when it is null. Other code calls refreshList to redraw the list; a static
 * handler exists only between onResume and onPause, so refresh requests outside that window are
 * dropped. After each control action the pause/start-all button is recomputed from whether the
 * service reports active downloads.
 */
package com.valrorel.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.PlaybackState;
import com.valrorel.domain.KaoLaDownloadStatus;
import com.valrorel.service.KlDownloadService;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.ui.view.DownloadTitleBarView;
import com.galradex.ui.view.MyDownloadProcessBar;

import java.text.DecimalFormat;
import java.util.List;

public class DownloadFragment extends BaseFragment {

    private DownloadTitleBarView titleBar;
    TextView allDelText;
    TextView allCtrlText;
    private View allDelView;
    View allCtrlView;
    /**
     * Static so the static handler can notify it without a fragment reference; it is replaced each
     * time a view is created.
     */
    private static DownloadListAdapter listAdapter;
    /**
     * The adapter wraps this list, so changes the service makes to it appear after
     * notifyDataSetChanged.
     */
    private List<KaoLaDownloadStatus> downloadStatuses = KlDownloadService.getDownloadList();

    @Override
    public String getPageName() {
        return "/下载界面";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        titleBar = (DownloadTitleBarView) view.findViewById(R.id.title_bar);
        titleBar.setClickListener(new DownloadTitleBarView.TitleBarClickListener() {
            @Override
            public void onBackClick(View view) {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

        allDelView = view.findViewById(R.id.btn_all_del);
        allDelText = (TextView) view.findViewById(R.id.btn_all_del_text);
        allDelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service clears the tasks; the adapter is then notified so the rows reflect
                // the changed list.
                if (PlaybackState.getDownloadService() != null)
                    PlaybackState.getDownloadService().clearAll();
                listAdapter.notifyDataSetChanged();
            }
        });

        allCtrlView=view.findViewById(R.id.btn_all_ctrl);
        allCtrlText = (TextView) view.findViewById(R.id.btn_all_ctrl_text);
        updateAllCtrlButton();
        allCtrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the action: when it reads the pause-all text, every
                // task is stopped, otherwise every task is retried.
                if (allCtrlText.getText().equals(getResources().getString(R.string.all_pause)))
                {
                    if (PlaybackState.getDownloadService() != null)
                        PlaybackState.getDownloadService().stopAll();
                    AnalyticsTracker.trackUiAction("全部开始下载", "全部暂停");
                }
                else
                {
                    if (PlaybackState.getDownloadService() != null)
                        PlaybackState.getDownloadService().retryAll();
                    AnalyticsTracker.trackUiAction("全部开始下载", "全部开始");
                }
                updateAllCtrlButton();
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.down_list);
        listAdapter = new DownloadListAdapter(getActivity(), R.layout.item_download_list);
        listView.setAdapter(listAdapter);
        return view;
    }

    /**
     * Shows pause-all with a pause icon when the service reports active downloads, and start-all
     * with a start icon when it does not or when no service exists.
     */
    private void updateAllCtrlButton()
    {
        boolean hasDownload = false;
        KlDownloadService service=PlaybackState.getDownloadService();
        if (service != null)
            hasDownload = service.hasActiveDownloads();

        if (hasDownload)
        {
            allCtrlText.setText(getResources().getString(R.string.all_pause));
            Drawable drawable = getResources().getDrawable(R.drawable.btn_pause);
            allCtrlText.setCompoundDrawables(drawable, null, null, null);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size before it is applied.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            allCtrlText.setCompoundDrawables(drawable, null, null, null);
        }
        else
        {
            allCtrlText.setText(getResources().getString(R.string.all_start));
            Drawable drawable = getResources().getDrawable(R.drawable.btn_start);
            allCtrlText.setCompoundDrawables(drawable, null, null, null);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            allCtrlText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Created in onResume on the main thread, so a Handler built with no arguments runs
     * handleMessage there and the adapter is touched only on that thread.
     */
    public static class DownloadHandler extends Handler {

        /**
         * Posts message code 1 instead of notifying directly, so callers on other threads can
         * trigger a redraw.
         */
        public void requestRefresh() {
            Message message = Message.obtain();
            message.what = 1;
            sendMessage(message);
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Non-null only while the fragment is resumed; refreshList checks it to decide whether to
     * post.
     */
    public static DownloadHandler handler;

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the handler stops refreshes while the page is not visible.
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new DownloadHandler();
    }

    public static void refreshList() {
        if (handler != null)
            handler.requestRefresh();
    }

    private static class ItemViewHolder
    {
        TextView nameText;
        MyDownloadProcessBar progressBar;
        TextView statusText;
        TextView sizeText;
    }

    /**
     * Rows show each task's name, progress bar, status text and size; tapping a row pauses or
     * resumes that task.
     */
    public class DownloadListAdapter extends ArrayAdapter<KaoLaDownloadStatus>
    {
        private int layoutRes;

        public DownloadListAdapter(Context ctx, int layout)
        {
            super(ctx, layout, downloadStatuses);
            layoutRes=layout;
        }

        @Override
        public View getView(int n, View view, ViewGroup parent)
        {
            ItemViewHolder holder;
            LinearLayout itemLayout;

            // A new row inflates the layout into a LinearLayout wrapper and stores a holder in its
            // tag; recycled rows reuse the wrapper and the holder.
            if (view == null) {
                itemLayout=new LinearLayout(getContext());
                LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(layoutRes, itemLayout, true);
                holder=new ItemViewHolder();
                itemLayout.setTag(holder);
            } else {
                itemLayout=(LinearLayout)view;
                holder=(ItemViewHolder)itemLayout.getTag();
            }

            final KaoLaDownloadStatus status=getItem(n);
            holder.nameText=(TextView)itemLayout.findViewById(R.id.down_txt_file_name);
            holder.nameText.setText(status.getName());

            holder.progressBar=(MyDownloadProcessBar)itemLayout.findViewById(R.id.down_probar);
            holder.progressBar.setProgress(calcProgress(status));
            holder.progressBar.setRunningState(status.getStatus());

            holder.statusText=(TextView) itemLayout.findViewById(R.id.down_txt_status);
            holder.statusText.setText(status.getStatusText());

            holder.sizeText=(TextView) itemLayout.findViewById(R.id.down_txt_file_size);
            holder.sizeText.setText(formatSizeRange(status));

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started or waiting tasks are stopped, stopped tasks are restarted through
                    // startDownload, and tasks in any other state ignore the tap.
                    if (status.getStatus() == KaoLaDownloadStatus.Status.START
                            || status.getStatus() == KaoLaDownloadStatus.Status.WAIT)
                    {
                        if (PlaybackState.getDownloadService() != null)
                            PlaybackState.getDownloadService().stopById(status.getId());
                    }
                    else if (status.getStatus() == KaoLaDownloadStatus.Status.STOP)
                    {
                        if (PlaybackState.getDownloadService() != null)
                            PlaybackState.getDownloadService().startDownload(status, true);
                    }
                    updateAllCtrlButton();
                }
            });
            return itemLayout;
        }

        // 格式化文件大小
        private String formatSizeRange(KaoLaDownloadStatus status)
        {
            String sizeRange;
            // A file size of 0 falls back to the audio size as the total, so the row still shows a
            // downloaded/total pair.
            if (status.getFileSize() == 0)
                sizeRange = formatSize(status.getCompleteSize()) + "/" + formatSize(status.getAudioSize());
            else
                sizeRange = formatSize(status.getCompleteSize()) + "/" + formatSize(status.getFileSize());
            return sizeRange;
        }

        /**
         * Divides by 1024 once per unit until the value drops below 1024; 2048 gives "2KB" and
         * 3145728 gives "3.0MB", and a negative size gives "0KB".
         */
        private String formatSize(int size)
        {
            String[] units = {"KB", "MB", "GB", "TB"};
            float newSize = size;

            if(size < 0){
                return "0KB";
            }

            for (String unit : units)
            {
                newSize /= 1024;
                if (newSize < 1024)
                {

                    // Kilobytes are shown without decimals, and larger units with one decimal
                    // place.
                    return unit.equals("KB") ? new DecimalFormat("#").format(newSize) + unit
                            : new DecimalFormat("#.0").format(newSize) + unit;
                }
            }
            return ">1PB";
        }

        /**
         * A zero file size gives 0 and avoids dividing by zero; multiplying by 100L first keeps
         * large sizes from overflowing int, so 512000 of 1024000 gives 50.
         */
        private int calcProgress(KaoLaDownloadStatus status)
        {
            int progress;
            if (status.getFileSize() == 0)
                progress = 0;
            else
                progress = (int) (status.getCompleteSize() * 100L / status.getFileSize());
            return progress;
        }
    }

}
