/*
 * Shows the downloaded audio grouped by album in an expandable list and lets the user play an item
 * or select items and delete them. reloadAlbumGroups reads every stored audio, drops rows whose
 * file is gone, and rebuilds the static albumGroups map that the inner adapter reads for every
 * group and child. editMode and the adapter's selection sets decide which checkboxes, footer bars
 * and header buttons are shown, so each handler that changes them calls the matching update
 * methods. A broadcast receiver, registered in onResume and unregistered in onPause, reloads the
 * list when the downloader reports certain status codes.
 */
package com.valrorel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.util.TimeUtil;
import com.valrorel.activity.CommonActivity;
import com.valrorel.db.DownloadStatusDao;
import com.valrorel.db.KaoLaAudioDao;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.loader.channel.PlayManager;
import com.selranex.storage.AppStorage;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.playrecord.AudioPlayRecordDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载盒子页面
 */
public class DownloadBoxFragment extends BaseFragment
{
    /**
     * Shared by the fragment and its adapter; when true, checkboxes and the delete footer are
     * shown and row clicks toggle selection instead of starting playback.
     */
    private boolean                          editMode         = false;
    /**
     * Static, so getAllAudios can rebuild it without a fragment instance; insertion order fixes
     * the group positions the adapter walks.
     */
    private static Map<Album, List<KaoLaAudio>> albumGroups;
    /**
     * Reset and refilled by each reloadAlbumGroups call with the sum of getDuration over the kept
     * audios, not file byte sizes.
     */
    public  static int                           totalFileSize    = 0;
    /**
     * Container for the footer; shown whenever the download bar or the edit bar inside it is
     * visible.
     */
    private        View                         functionView;
    private        View                         downloadView;
    private        View                         editView;
    private        TextView                     statusText;
    private        CheckBox                     selectAllCheckBox;
    private        Button                       deleteButton;
    private        ExpandableListView           expandableListView;
    private        DownloadBoxAdapter           adapter;
    private        ImageView                    headerDeleteButton; // 顶部删除按钮
    private        Button                       headerFinishButton; // 顶部完成按钮


    @Override
    public String getPageName()
    {
        return "/下载盒子";
    }

    /**
     * bindHeaderButtons runs before initViews, but its listener reaches the adapter only when
     * clicked, by which time initViews has created it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.kl_fragment_downloadbox, null);
        bindHeaderButtons(view);
        initViews(view);
        return view;
    }

    /**
     * Reloads the groups before the adapter is built, so the first layout pass already sees
     * current data.
     */
    public void initViews(View view)
    {
        reloadAlbumGroups();

        functionView = view.findViewById(R.id.function_view);
        downloadView = view.findViewById(R.id.download_view);
        editView = view.findViewById(R.id.edit_view);
        statusText = (TextView) view.findViewById(R.id.txt_download_file_stat);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.checkbox_all_select);
        deleteButton = (Button) view.findViewById(R.id.btn_del);
        expandableListView = (ExpandableListView) view.findViewById(R.id.download_listview);
        adapter = new DownloadBoxAdapter(getActivity());
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null); // 隐藏默认的下拉图标
        updateFooterVisibility();

        downloadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommonActivity.start(getActivity(), new DownloadFragment());
            }
        });

        // No selection exists yet, so the button starts as "删除(0个)" and disabled.
        updateDeleteButton();
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deletes each selected audio's file and database row, then leaves edit mode and
                // rebuilds the list from storage.
                KaoLaAudio currentAudio = PlayerHolder.getPlayer().getCurrentAudio();
                KaoLaAudioDao kaoLaAudioDao = KaoLaAudioDao.getInstance();
                for (long audioId : adapter.selectedAudioIds)
                {
                    // The playing audio is skipped with a toast, so it stays in the list after the
                    // reload below.
                    if (currentAudio != null && currentAudio.getId() == audioId)
                    {
                        showToast("正在播放的不能删除");
                        continue;
                    }
                    KaoLaAudio audio = (KaoLaAudio) kaoLaAudioDao.findById(audioId);
                    // The file is removed before the row; if the row went first, findById could no
                    // longer supply the local path.
                    File file = new File(audio.getLocalPath());
                    file.delete();
                    kaoLaAudioDao.deleteById(audioId);
                }
                // Edit mode is cleared before the footer and header updates so they switch back to
                // the normal layout; clearSelection then resets the counter and the delete button
                // text.
                editMode= false;
                reloadAlbumGroups();
                adapter.notifyDataSetChanged();
                updateFooterVisibility();
                updateHeaderButtons();
                adapter.clearSelection();
            }
        });

        // Reads the box state after the click: checked selects every album's audio, unchecked
        // clears the whole selection.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked)
                    adapter.selectAll();
                else
                    adapter.clearSelection();
            }
        });
    }

    /**
     * Registers the receiver and refreshes from storage because files may have been added or
     * removed while the page was hidden.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        registerDownloadReceiver();
        reloadAlbumGroups();
        adapter.notifyDataSetChanged();
        updateFooterVisibility();
        updateHeaderButtons();
    }

    /**
     * Unregisters the receiver registered in onResume, keeping the two calls paired.
     */
    @Override
    public void onPause()
    {
        getActivity().unregisterReceiver(downloadStatusReceiver);
        super.onPause();
    }

    /**
     * Rebuilds albumGroups and totalFileSize from the database and returns the new map; any view
     * showing it must be told with notifyDataSetChanged.
     */
    public static Map<Album, List<KaoLaAudio>> reloadAlbumGroups()
    {
        List<KaoLaAudio> audios = KaoLaAudioDao.getInstance().findAll();
        Iterator<KaoLaAudio> iterator = audios.iterator();
        // An iterator is used so rows whose local file no longer exists can be removed from the
        // list while walking it; the database row is deleted at the same step.
        while(iterator.hasNext())
        {
            KaoLaAudio audio = iterator.next();
            File file = new File(audio.getLocalPath());
            if (!file.exists())
            {
                KaoLaAudioDao.getInstance().deleteById(audio.getId());
                iterator.remove();
            }
        }

        totalFileSize = 0;
        // Groups by album id in first-seen order; for album ids 5, 7, 5 the map becomes {5: [a,
        // c], 7: [b]}.
        albumGroups = new LinkedHashMap<Album, List<KaoLaAudio>>();
        for (KaoLaAudio audio : audios)
        {
            Album album = null;
            // Linear scan by id instead of a map lookup, because each Album key is a new object
            // built from the first audio seen for that id.
            for (Map.Entry<Album, List<KaoLaAudio>> entry : albumGroups.entrySet())
            {
                if (entry.getKey().id == audio.getAlbumID())
                    album = entry.getKey();
            }
            if (album != null)
                albumGroups.get(album).add(audio);
            else
            {
                album = new Album();
                album.setId(audio.getAlbumID());
                album.setName(audio.getAlbumName());
                album.setPicUrl(audio.getPicUrl());
                List<KaoLaAudio> albumAudios = new ArrayList<KaoLaAudio>();
                albumAudios.add(audio);
                albumGroups.put(album, albumAudios);
            }
            totalFileSize += audio.getDuration();
        }

        // 对每个相册里的音频进行排序
        for (Map.Entry<Album, List<KaoLaAudio>> entry : albumGroups.entrySet())
        {
            // Uses KaoLaAudio's natural ordering, so items within an album follow its compareTo
            // and not database order.
            Collections.sort(entry.getValue());
        }
        return albumGroups;
    }

    /**
     * 绑定标题栏按钮事件
     */
    public void bindHeaderButtons(View fragmentView)
    {
        TextView headerBack = (TextView) fragmentView.findViewById(R.id.header_title);
        headerBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });
        headerDeleteButton = (ImageView) fragmentView.findViewById(R.id.header_right_btn_delete);
        headerFinishButton = (Button) fragmentView.findViewById(R.id.header_right_btn_finish);
        // One listener serves both the delete icon and the finish button, since each simply flips
        // editMode; any old selection is cleared on the way in and on the way out.
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editMode = !editMode;
                adapter.clearSelection();
                updateFooterVisibility();
                updateHeaderButtons();
                adapter.notifyDataSetChanged();
            }
        };
        headerDeleteButton.setOnClickListener(onClickListener);
        headerFinishButton.setOnClickListener(onClickListener);
    }

    /**
     * 根据编辑模式，显示对应的底部状态或者编辑框
     */
    private void updateFooterVisibility()
    {
        // The edit footer follows editMode alone; the download bar below also needs pending tasks.
        if (editMode)
            editView.setVisibility(View.VISIBLE);
        else
            editView.setVisibility(View.GONE);
        // With three pending tasks and no edit mode, the bar reads "3个下载任务"; while editing it is
        // hidden whatever the count.
        int count = DownloadStatusDao.getInstance().count();
        if (count != 0 && !editMode)
        {
            statusText.setText(count + "个下载任务");
            downloadView.setVisibility(View.VISIBLE);
        }
        else
            downloadView.setVisibility(View.GONE);

        if (downloadView.getVisibility() == View.VISIBLE || editView.getVisibility() == View.VISIBLE)
            functionView.setVisibility(View.VISIBLE);
        else
            functionView.setVisibility(View.GONE);

    }

    /**
     * 根据编辑模式切换标题栏的 删除 和 完成 按钮
     */
    private void updateHeaderButtons()
    {
        // In edit mode only the finish button shows; otherwise the delete icon shows only when at
        // least one album exists.
        if (editMode)
        {
            headerDeleteButton.setVisibility(View.INVISIBLE);
            headerFinishButton.setVisibility(View.VISIBLE);
        }
        else
        {
            // An empty or not-yet-loaded map hides the delete icon and shows a toast, which
            // happens on every refresh that finds no downloads.
            if (albumGroups == null || albumGroups.size() ==0)
            {
                headerDeleteButton.setVisibility(View.INVISIBLE);
                showToast("暂时没有下载节目哦");
            }
            else
                headerDeleteButton.setVisibility(View.VISIBLE);
            headerFinishButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新显示底部删除的按钮状态
     */
    private void updateDeleteButton()
    {
        // The label and enabled state follow adapter.selectedCount, so every change to the
        // selection must be followed by this call.
        deleteButton.setText("删除(" + adapter.selectedCount + "个)");

        if (adapter.selectedCount == 0)
            deleteButton.setEnabled(false);
        else
            deleteButton.setEnabled(true);
    }

    /**
     * Rebuilds the list when a broadcast with the downloader action carries Status 102 or 100;
     * other statuses are ignored.
     */
    private BroadcastReceiver downloadStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(AppStorage.DOWNLOADER_PACKAGE))
            {
                int status = intent.getIntExtra("Status", 0);
                if (status == 102 || status == 100)
                {
                    // Skipped while editing, so the groups and rows being selected are not rebuilt
                    // under the user.
                    if (!editMode)
                    {
                        reloadAlbumGroups();
                        DownloadBoxFragment.this.adapter.notifyDataSetChanged();
                        updateFooterVisibility();
                    }

                }
            }
        }
    };

    /**
     * Registration is restricted to the downloader action; on Android 13 and later the receiver is
     * registered as not exported, as the platform requires a flag there.
     */
    public void registerDownloadReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppStorage.DOWNLOADER_PACKAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(downloadStatusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(downloadStatusReceiver, intentFilter);
        }
    }

    /**
     * Reloads from storage and flattens every album's list in group order; a row click uses the
     * result as the play queue.
     */
    public static List<KaoLaAudio> getAllAudios()
    {
        List<KaoLaAudio> allAudios = null;
        Map<Album, List<KaoLaAudio>> albumGroups = reloadAlbumGroups();
        if (albumGroups != null)
        {
            allAudios = new ArrayList<KaoLaAudio>();
            for (Map.Entry<Album, List<KaoLaAudio>> entry : albumGroups.entrySet())
            {
                allAudios.addAll(entry.getValue());
            }
        }
        return allAudios;
    }

    /**
     * Cached child views of one album row, stored in the row's tag so recycled rows skip
     * findViewById.
     */
    private static class AlbumViewHolder
    {
        private ImageView cover;
        private TextView titleText;
        private TextView countText;
        private CheckBox checkBox;
    }

    private static class AudioViewHolder
    {
        private TextView nameText;
        private TextView lengthText;
        private TextView statusText;
        private CheckBox checkBox;
    }

    /**
     * Reads the outer class's albumGroups directly, so the data changes only through
     * reloadAlbumGroups followed by notifyDataSetChanged.
     */
    public class DownloadBoxAdapter extends BaseExpandableListAdapter
    {
        /**
         * Selection is kept by audio and album id, not by position, so it stays valid across
         * rebuilding the groups and rows.
         */
        public Set<Long> selectedAudioIds = new HashSet<Long>();
        public Set<Long> selectedAlbumIds = new HashSet<Long>();
        /**
         * Kept equal to selectedAudioIds.size() by guarding every increment and decrement with a
         * contains check.
         */
        public int selectedCount = 0;
        private LayoutInflater inflater;

        public DownloadBoxAdapter(Context context)
        {
            inflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public int getGroupCount()
        {
            return albumGroups != null ? albumGroups.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            int size = 0;
            Album album = (Album) getGroup(groupPosition);
            if (album != null)
                size = albumGroups.get(album).size();
            return size;
        }

        /**
         * Walks the key iterator up to the position, so each call costs O(position); it returns
         * null when the position is past the last album.
         */
        @Override
        public Object getGroup(int groupPosition)
        {
            int i = 0;
            Iterator<Album> iterator = albumGroups.keySet().iterator();
            while (iterator.hasNext())
            {
                if (i == groupPosition)
                {
                    return iterator.next();
                }
                iterator.next();
                i++;
            }
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            Album album = (Album) getGroup(groupPosition);
            Object audio = null;
            if (album != null)
                audio = albumGroups.get(album).get(childPosition);
            return audio;
        }

        /**
         * Both ids are a constant 0, which is why hasStableIds reports false and the list cannot
         * use ids to keep track of rows.
         */
        @Override
        public long getGroupId(int groupPosition)
        {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return 0;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        /**
         * Binds one album row; the row's checkbox selects or deselects every audio in that album.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded
                , View convertView, ViewGroup parent)
        {
            final Album album = (Album) getGroup(groupPosition);
            AlbumViewHolder holder = null;
            // A new row is inflated and its holder stored in the tag only when there is no
            // recycled view; otherwise the existing tag is reused.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_download_box_album, null);
                holder = new AlbumViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.album_image);
                holder.titleText = (TextView) convertView.findViewById(R.id.album_title);
                holder.countText = (TextView) convertView.findViewById(R.id.download_number);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            }
            else
                convertView = (RelativeLayout) convertView;
            holder = (AlbumViewHolder) convertView.getTag();
            ImageLoader.getInstance().displayImage(album.getPicUrl(), holder.cover);
            holder.titleText.setText(album.name);
            holder.countText.setText(String.valueOf(getChildrenCount(groupPosition) + "个下载"));

            if (editMode)
                holder.checkBox.setVisibility(View.VISIBLE);
            else
                holder.checkBox.setVisibility(View.GONE);

            // Checked only when the album id is in selectedAlbumIds, which setAlbumSelected and
            // the child listener keep in step with the audio selection.
            holder.checkBox.setChecked(selectedAlbumIds.contains(album.id));
            // A click listener, not a checked-change one, so setChecked during binding never fires
            // it; after the change it resyncs the select-all box.
            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    boolean checked = ((CheckBox) v).isChecked();
                    if (checked)
                        setAlbumSelected(album, true);
                    else
                        setAlbumSelected(album, false);
                    if (isAllSelected())
                        selectAllCheckBox.setChecked(true);
                    else
                        selectAllCheckBox.setChecked(false);
                }
            });
            return convertView;
        }

        /**
         * Binds one audio row with its name, duration, play progress and checkbox, and handles row
         * clicks for playback or selection.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild
                , View convertView, ViewGroup parent)
        {
            final KaoLaAudio audio = (KaoLaAudio) getChild(groupPosition, childPosition);
            final Album album = (Album) getGroup(groupPosition);
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_download_box_audio, null);
                AudioViewHolder newHolder = new AudioViewHolder();
                newHolder.nameText = (TextView) convertView.findViewById(R.id.audio_name);
                newHolder.lengthText = (TextView) convertView.findViewById(R.id.audio_length);
                newHolder.statusText = (TextView) convertView.findViewById(R.id.play_status);
                newHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(newHolder);
            }
            else
                convertView = (RelativeLayout) convertView;
            final AudioViewHolder holder = (AudioViewHolder) convertView.getTag();
            holder.nameText.setText(audio.getName());
            holder.lengthText.setText(TimeUtil.formatDuration(audio.getDuration()));

            // The play record gives -1 for never played and otherwise a percent; above 97 counts
            // as finished, so 45 shows "已播45%" and 98 shows "已播完".
            long progress = AudioPlayRecordDao.getInstance().getPlayPercent(audio.getId());
            if (progress == -1)
                holder.statusText.setText("未播放");
            else if (progress > 97)
                holder.statusText.setText("已播完");
            else
                holder.statusText.setText(String.format("已播%d%%", progress));

            if (editMode)
                holder.checkBox.setVisibility(View.VISIBLE);
            else
                holder.checkBox.setVisibility(View.GONE);

            // The old listener is removed first so setChecked on a recycled row does not fire it
            // with this row's state.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedAudioIds.contains(audio.getId()));
            // Keeps the audio selection, counter, select-all box and album id set consistent after
            // each toggle, then refreshes the list and the delete button.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        if (!selectedAudioIds.contains(audio.getId()))
                        {
                            selectedAudioIds.add(audio.getId());
                            selectedCount++;
                        }
                    }
                    else
                    {
                        if (selectedAudioIds.contains(audio.getId()))
                        {
                            selectedAudioIds.remove(audio.getId());
                            selectedCount--;
                        }
                    }

                    if (isAllSelected())
                        selectAllCheckBox.setChecked(true);
                    else
                        selectAllCheckBox.setChecked(false);

                    // The album id is added only when every audio of that album is selected, so
                    // the album checkbox shows as checked only when the whole album is chosen.
                    if (isAlbumAllSelected(audio))
                        selectedAlbumIds.add(album.id);
                    else
                        selectedAlbumIds.remove(album.id);

                    DownloadBoxAdapter.this.notifyDataSetChanged();
                    updateDeleteButton();
                }

            });
            // Outside edit mode this starts the download channel at the tapped audio; in edit mode
            // it toggles the checkbox, which runs the listener above.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!editMode)
                    {
                        if (PlayerHolder.getPlayer().isPlaying())
                            PlayerHolder.getPlayer().pause();
                        // The queue is reloaded from storage, not taken from the adapter, and the
                        // index stays 0 if the tapped audio is no longer found.
                        List<KaoLaAudio> allAudios = getAllAudios();
                        int index = 0;
                        for (int i = 0; i < allAudios.size(); i++)
                        {
                            KaoLaAudio item = allAudios.get(i);
                            if (item != null && item.getId() == audio.getId())
                            {
                                index = i;
                                break;
                            }
                        }
                        PlayManager.getInstance().startChannel(ChannelItem.ChannelType.DOWNLOAD, allAudios, index, OrderType.DOWNLOAD);
                        AnalyticsTracker.trackUiAction("点击播放音频", "下载管理_" + DeviceUtils.getNetworkTypeName());
                    }
                    else
                    {
                        boolean checked = holder.checkBox.isChecked();
                        if (checked)
                            holder.checkBox.setChecked(false);
                        else
                            holder.checkBox.setChecked(true);
                    }
                }
            });
            return convertView;
        }

        /**
         * Children report not selectable, so taps are handled by the row's own click listener
         * instead of the list's child click.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return false;
        }

        /**
         * Compares the count of selected ids with the total audio count; for albums holding 2, 1
         * and 4 audios, all is selected only when 7 ids are stored.
         */
        public boolean isAllSelected()
        {
            boolean selected = false;
            int size = 0;
            for (Map.Entry<Album, List<KaoLaAudio>> entry : albumGroups.entrySet())
            {
                size += entry.getValue().size();
            }
            if (selectedAudioIds.size() == size)
                selected = true;
            return selected;
        }

        /**
         * Finds the audio's album by id and reports whether every audio in it is selected; an
         * unknown album gives false.
         */
        public synchronized boolean isAlbumAllSelected(KaoLaAudio audio)
        {
            Album album = findAlbumById(audio.getAlbumID());
            if (album != null)
            {
                for (KaoLaAudio item : albumGroups.get(album))
                {
                    if (!selectedAudioIds.contains(item.getId()))
                        return false;
                }
                return true;
            }
            else
                return false;
        }

        /**
         * Selects album by album through setAlbumSelected, which refreshes the delete button and
         * the list on each call.
         */
        public void selectAll()
        {
            for (Map.Entry<Album, List<KaoLaAudio>> entry : albumGroups.entrySet())
            {
                setAlbumSelected(entry.getKey(), true);
            }
        }

        /**
         * Adds or removes the album id and each of its audio ids, changing selectedCount only for
         * ids whose membership really changes so the counter never drifts.
         */
        public synchronized void setAlbumSelected(Album album, boolean checked)
        {
            if (checked)
            {
                if (!selectedAlbumIds.contains(album.id))
                    selectedAlbumIds.add(album.id);
                for (KaoLaAudio audio : albumGroups.get(album))
                {
                    if (!selectedAudioIds.contains(audio.getId()))
                    {
                        selectedAudioIds.add(audio.getId());
                        selectedCount++;
                    }
                }
            }
            else
            {
                if (selectedAlbumIds.contains(album.id))
                    selectedAlbumIds.remove(album.id);
                for (KaoLaAudio audio : albumGroups.get(album))
                {
                    if (selectedAudioIds.contains(audio.getId()))
                    {
                        selectedAudioIds.remove(audio.getId());
                        selectedCount--;
                    }
                }
            }
            updateDeleteButton();
            notifyDataSetChanged();
        }

        /**
         * Resets the counter and both sets together, then refreshes the delete button and the rows
         * so no checkbox stays checked.
         */
        private synchronized void clearSelection()
        {
            selectedCount = 0;
            selectedAudioIds.clear();
            selectedAlbumIds.clear();
            updateDeleteButton();
            notifyDataSetChanged();
        }

        /**
         * Linear search over the current album keys; returns null when no album has that id.
         */
        private Album findAlbumById(long id)
        {
            for (Map.Entry<Album, List<KaoLaAudio>> entry : albumGroups.entrySet())
            {
                if (entry.getKey().id == id)
                    return entry.getKey();
            }
            return null;
        }
    }

}
