/*
 * Shows provinces with offline data as rows grouped under area headers. Each row has a button
 * whose look and tap action follow the item's offset state code; in edit mode a check box replaces
 * it. For state 0, or for states 4 and 6 without grid tags, a tap runs a GridLoadTask on
 * GtThreadPool. The task fetches the province's grid ids from the map sheet, splits them into 20
 * tag strings, and posts back through messageHandler to start the DownloadManager download.
 * Download state lives in the shared ProvinceInfo objects, and views catch up through
 * notifyDataSetChanged. A download is free while OfflineDownloadDb is empty; otherwise it costs 5
 * score points and needs a one-time confirmation.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.player.ServiceRegistry;
import com.selranex.task.ApiUrls;
import com.valrorel.FlowActivity;
import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.offlinedog.ScoreDialogs;
import com.valrorel.fragment.offlinedog.download.DownloadManager;
import com.valrorel.fragment.offlinedog.download.GtThreadPool;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线城市列表cell适配器
 */
public class OfflineCityAdapter extends BaseFooterAdapter {
    /**
     * setEditMode does not refresh the list itself, so the new mode shows only after the next
     * getView pass.
     */
    private boolean editMode;

    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
    }
    /**
     * Bound to the looper of the thread that constructs the adapter. GridLoadTask runs on a pool
     * thread and posts here, so startDownload and the toast run on that thread. Message 52 carries
     * the ProvinceInfo with its tags filled in; message 53 carries the ProvinceInfo whose grid
     * list was empty.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 52: //开始下载城市数据
                    ProvinceInfo item = (ProvinceInfo) msg.obj;
                    DownloadManager.getInstance().startDownload(context,item);
                    break;
                case 53: //网格数量为0
                    ProvinceInfo emptyItem = (ProvinceInfo) msg.obj;
                    // Only a row still waiting (offset 2) is reset to 0 and redrawn. The toast
                    // shows in every case.
                    if (emptyItem != null && emptyItem.offset == 2) {
                        emptyItem.offset = 0;
                        notifyDataSetChanged();
                    }
                    Toast.makeText(context, "该省市网格数量为 0", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by every row's button. The row's ProvinceInfo arrives through the view tag that
     * getView sets, so a button with no tag does nothing.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While DogApp.started is true, downloads are refused before any state changes.
            if (DogApp.started) {
                Toast.makeText(context, "电子狗模块正在工作时，不支持数据下载操作，请暂时关闭电子眼！", Toast.LENGTH_SHORT).show();
                return;
            }
            final ProvinceInfo provinceInfo = (ProvinceInfo) v.getTag();
            if (provinceInfo != null) {
                switch (provinceInfo.offset) {
                    case 0: //未下载
                        // While the download database is empty, a download spends no score.
                        if (OfflineDownloadDb.getInstance().isEmpty()) {
                            provinceInfo.offset = 2;
                            notifyDataSetChanged();
                            GtThreadPool.execute(GtThreadPool.JobType.NORMAL, new GridLoadTask(provinceInfo));
                            SdAnalyticHelper.trackEcogDownloadClick();
                        } else {
                            // A download costs 5 points. With 5 or more points but no saved
                            // confirmation, the listener given to the dialog only records the
                            // confirmation and does not start a download, so the user must tap
                            // again. For example, a confirmed score of 7 starts the download,
                            // leaves 2 locally, and changeScore(-5, 2) sends the spend.
                            final int score = AppConfig.getInstance().getScore();
                            if (score >= 5) {
                                if (!AppConfig.getInstance().isScoreSpendConfirmed()) {
                                    ScoreDialogs.showValidScoreDialog(context, String.valueOf(score), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppConfig.getInstance().setScoreSpendConfirmed(true);
                                        }
                                    });
                                } else {
                                    // The row is marked waiting (2) and redrawn before the grid
                                    // load starts, so the button shows the waiting state at once.
                                    provinceInfo.offset = 2;
                                    notifyDataSetChanged();
                                    GtThreadPool.execute(GtThreadPool.JobType.NORMAL, new GridLoadTask(provinceInfo));
                                    AppConfig.getInstance().setScore(score - 5);
                                    ApiUrls.getInstance().changeScore(-5, 2).start();
                                    SdAnalyticHelper.trackEcogDownloadClick();
                                }
                            } else {
                                // Below 5 points, only R.id.btn_ok acts: it opens FlowActivity
                                // with a slide transition and finishes the host. The cast requires
                                // the context to be an OfflineEdogActivity.
                                ScoreDialogs.showInvalidScoreDialog(context, String.valueOf(score), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.btn_ok:
                                                context.startActivity(new Intent(context, FlowActivity.class));
                                                ((OfflineEdogActivity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
                                                ((OfflineEdogActivity)context).finish();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case 1: //下载中
                        // Tapping a row that is downloading stops its download.
                        DownloadManager.getInstance().notifyFailed(provinceInfo);
                        break;
                    case 3: //已下载
                        Toast.makeText(context, "已经下载过了哦", Toast.LENGTH_SHORT).show();
                        break;
                    case 4: //已暂停
                        // A paused row resumes from its stored tags when the grid split was done
                        // before. Otherwise the grid load runs again first.
                        provinceInfo.offset = 2;
                        notifyDataSetChanged();
                        if (provinceInfo.tags != null) {
                            DownloadManager.getInstance().startDownload(context,provinceInfo);
                        } else {
                            GtThreadPool.execute(GtThreadPool.JobType.NORMAL, new GridLoadTask(provinceInfo));
                        }
                        break;
                    // Unlike state 4, an update neither changes offset nor redraws the row before
                    // starting. It then falls through to default, which does nothing.
                    case 6: //有更新
                        if (provinceInfo.tags != null) {
                            DownloadManager.getInstance().startDownload(context,provinceInfo);
                        } else {
                            GtThreadPool.execute(GtThreadPool.JobType.NORMAL, new GridLoadTask(provinceInfo));
                        }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Runs on a pool thread, so it only writes item.tags and leaves all UI work to messageHandler.
     * provinceCode must parse as an int, or parseInt throws on the pool thread.
     */
    public class GridLoadTask implements Runnable {
        private ProvinceInfo item;

        public GridLoadTask(ProvinceInfo item) {
            super();
            this.item = item;
        }

        @Override
        public void run() {
            List<Integer> gridList = ServiceRegistry.getMapsheet().getDistrictGirdList(Integer.parseInt(item.provinceCode));
            Log.e("CityListFragment", item.provinceName + "网格数：" + gridList.size());
            // An empty grid list posts 53, so the handler can return a waiting row to 0. Otherwise
            // the task sets tags first and then posts 52, so the handler always sees filled tags.
            if (gridList.size() == 0) {
                Message msg = messageHandler.obtainMessage(53, item);
                messageHandler.sendMessage(msg);
            } else {
                // item.count follows every grid id in every entry.
                item.tags = splitGridIds(gridList, String.valueOf(item.count));
                Message msg = messageHandler.obtainMessage(52, item);
                messageHandler.sendMessage(msg);
            }
        }

        // 将网格分成20组，每项格式为"网格id,count"，以"|"分隔
        private List<String> splitGridIds(List<Integer> gridids, String count) {
            // The method always returns 20 strings. number is the share per group, and last is the
            // remainder, which goes to group 19. For example, 45 ids give number 2 and last 5:
            // groups 0 to 18 hold 2 ids each, and group 19 holds indices 38 and 39 plus 40 to 44.
            int number = gridids.size() / 20;
            int last = gridids.size() % 20;

            List<String> gridStr = new ArrayList<String>();
            for (int i = 0; i < 20; i++) {
                StringBuilder gridIds = new StringBuilder();
                for (int j = 0; j < number; j++) {
                    gridIds.append(gridids.get(i * number + j));
                    gridIds.append(",");
                    gridIds.append(count);
                    gridIds.append("|");
                }
                // When there are fewer than 20 ids, number is 0, so every one of the 20 groups
                // gets the whole list. For example, 3 ids appear in all 20 strings.
                if (i == 19 || number == 0) {
                    if (last != 0) {
                        for (int j = 0; j < last; j++) {
                            gridIds.append(gridids.get(number * 20 + j));
                            gridIds.append(",");
                            gridIds.append(count);
                            gridIds.append("|");
                        }
                    }
                }
                // run calls this only with a non-empty list, so each builder ends with a '|'. The
                // substring drops that trailing separator.
                gridStr.add(gridIds.substring(0, gridIds.length() - 1));
            }
            return gridStr;
        }
    }

    /**
     * Stores the check state in province.enabled and reports it to the hosting activity. The cast
     * requires the context to be an OfflineEdogActivity.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ProvinceInfo province = (ProvinceInfo) buttonView.getTag();
            if (province != null) {
                province.enabled = isChecked;
                ((OfflineEdogActivity) context).dispatchItemChanged(province, isChecked);
            }
        }
    };

    private String cityDataFormat;
    private Resources resources;

    @Override
    public Object getItem(int position) {
        return getDownloadItem(position);
    }

    public OfflineCityAdapter(Context context) {
        super(context);
        // Filled with the size text by String.format in getView.
        cityDataFormat = context.getString(R.string.offline_city_data);
        resources = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfflineCityHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.offline_edog_city_item, null);
            holder = new OfflineCityHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.alpha);
            holder.cityName = (TextView) convertView.findViewById(R.id.name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size);
            holder.deleteBox = (CheckBox) convertView.findViewById(R.id.cb_del);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.progressText = (TextView) convertView.findViewById(R.id.progress_persent);
            // Listeners are attached once per inflated view. Rows are told apart by the tags set
            // at the end of getView.
            holder.progressText.setOnClickListener(downloadClickListener);
            holder.deleteBox.setOnCheckedChangeListener(checkChangeListener);
            convertView.setTag(holder);
        } else {
            holder = (OfflineCityHolder) convertView.getTag();
        }

        ProvinceInfo item = getDownloadItem(position);
        if (item != null) {
            String size = formatSize(item.size);
            holder.cityName.setText(item.provinceName);
            holder.sizeText.setText(String.format(cityDataFormat, size));
            // pageSize is the bar's maximum and total is its progress.
            holder.progressBar.setMax(item.pageSize);
            String areaName = item.belongAreaName;
            String lastName = " ";
            // A header shows when a row's area differs from the row above. The first row is
            // compared with a single space, so it shows its header. Rows of the same area must sit
            // next to each other to share one header.
            if (position - 1 >= 0) {
                lastName = getDownloadItem(position - 1).belongAreaName;
            }
            if (!lastName.equals(areaName)) {
                holder.letter.setVisibility(View.VISIBLE);
                holder.letter.setText(areaName);
            } else {
                holder.letter.setVisibility(View.GONE);
            }
            if (editMode) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.deleteBox.setVisibility(View.VISIBLE);
                // The listener is detached while setChecked restores item.enabled. Otherwise,
                // rebinding a recycled row would report a change to the activity.
                holder.deleteBox.setOnCheckedChangeListener(null);
                holder.deleteBox.setChecked(item.enabled);
                holder.deleteBox.setOnCheckedChangeListener(checkChangeListener);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.deleteBox.setVisibility(View.GONE);
                // Each offset code sets the button's background, text colour and text. The
                // progress bar shows for codes 1, 2, 4, 5 and 6 and is hidden for 0, 3 and 7.
                switch (item.offset) {
                    case 0: //未下载
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressText.setBackgroundResource(R.drawable.bg_offline_undown);
                        holder.progressText.setTextColor(resources.getColor(R.color.offline_progress_bar));
                        holder.progressText.setText("下载");
                        break;
                    case 1: //下载中
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressText.setBackgroundResource(R.drawable.bg_offline_progress);
                        // This is integer division, so the percentage is truncated. For example,
                        // total 37 of pageSize 120 gives 3700 / 120 = 30%.
                        String persent = item.total * 100 / item.pageSize + "%";
                        holder.progressBar.setProgress(item.total);
                        holder.progressText.setTextColor(resources.getColor(R.color.white));
                        holder.progressText.setText(persent);
                        break;
                    case 4: //已暂停
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressText.setBackgroundResource(R.drawable.bg_offline_progress);
                        holder.progressBar.setProgress(item.total);
                        holder.progressText.setTextColor(resources.getColor(R.color.white));
                        holder.progressText.setText("继续");
                        break;
                    case 5: //暂停中
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressText.setBackgroundResource(R.drawable.bg_offline_progress);
                        holder.progressBar.setProgress(item.total);
                        holder.progressText.setTextColor(resources.getColor(R.color.white));
                        holder.progressText.setText("暂停中");
                        break;
                    case 3: //已下载
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressText.setBackgroundResource(R.drawable.bg_offline_downed);
                        holder.progressText.setTextColor(resources.getColor(R.color.offline_downed));
                        holder.progressText.setText("已下载");
                        break;
                    case 6: //有更新
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressText.setBackgroundResource(R.drawable.bg_offline_wait);
                        holder.progressText.setTextColor(resources.getColor(R.color.offline_progress_bar));
                        holder.progressText.setText("更新");
                        break;
                    case 2: //等待下载
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressText.setBackgroundResource(R.drawable.bg_offline_wait);
                        holder.progressText.setTextColor(resources.getColor(R.color.offline_progress_bar));
                        holder.progressText.setText("等待下载");
                        break;
                    case 7: //删除中
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressText.setBackgroundResource(R.drawable.bg_offline_downed);
                        holder.progressText.setTextColor(resources.getColor(R.color.offline_downed));
                        holder.progressText.setText("删除中");
                        break;
                    default:
                        break;
                }
            }
            // Tags are set on every bind, so the shared listeners act on the item now in this row.
            holder.progressText.setTag(item);
            holder.deleteBox.setTag(item);
        }
        return convertView;
    }

    static class OfflineCityHolder {
        public TextView letter;
        public TextView cityName;
        public TextView sizeText;
        public ProgressBar progressBar;
        public CheckBox deleteBox;
        public TextView progressText;
    }

    /**
     * The position wraps by the list size, so an index past the end maps back into the list.
     */
    public ProvinceInfo getDownloadItem(int position) {
        return (items == null) ? null : (ProvinceInfo) super.getItem(position % items.size());
    }

    /**
     * Divides by 1024 twice and keeps two decimals, so 1572864 gives 1.50M. String.format uses the
     * default locale, so the decimal mark may be a comma.
     */
    private String formatSize(int length) {
        StringBuffer sb = new StringBuffer();
        float f1 = length / (float) 1024;
        float f2 = f1 / 1024;
        String str = String.format("%1$.2f", f2);
        sb.append(str);
        sb.append("M");
        return sb.toString();
    }
}
