/*
 * Keeps the user's last ten search keywords, newest first, along with a list of hot-word
 * suggestions. History is read lazily from the "searchHistory" shared preferences on first use and
 * edited in memory. After each add, it is written back as a single string. Suggestions are rebuilt
 * from AppPrefs on every call, and callers always receive new LinkedList copies rather than the
 * internal lists.
 */
package com.valrorel.fragment.search;

import android.content.Context;
import android.text.TextUtils;

import com.valrorel.AppPrefs;
import com.valrorel.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索记录部分
 */
public final class SearchHistory {

    /**
     * Null until first loaded; once loaded it holds at most ten entries, with the newest at index
     * 0.
     */
    private List<String> history = null;
    /**
     * Reused buffer that is refilled on every getSuggestions call.
     */
    private List<String> suggestions = null;

    private Context context = null;

    public SearchHistory(Context context) {
        this.context = context;
    }

    /**
     * 将关键字搜索加入历史纪录
     *
     * @param word 关键字
     */
    public void addHistory(String word) {
        // Loads the stored history on first use, so the new word is merged into it instead of
        // replacing the saved list.
        if (!ensureHistoryLoaded()) {
            // 新链作为数据源, 使调用者持有的数据不变
            history = new LinkedList<String>(history);
        }

        // Null or empty words are ignored, and in that case nothing is saved.
        if (!TextUtils.isEmpty(word)) {
            // 先迭代检查是否重复, 如果重复, 则移到第一位.
            int headRepeatIndex = -1;
            // Only the first equal entry is moved. For example, adding "b" to [a, b, c] gives [a,
            // c] and then [b, a, c].
            for (int i = 0; i < history.size(); ++i) {
                if (history.get(i).equals(word)) {
                    headRepeatIndex = i;
                    break;
                }
            }

            // 若是重复则移除之
            if (headRepeatIndex != -1) {
                history.remove(headRepeatIndex);
            }

            // 加入首位
            history.add(0, word);

            // 裁剪表长
            for (int i = history.size(); i > 10; --i) {
                // Removes entries from the tail until ten remain; adding to a full list of ten
                // gives size 11, so index 10 is dropped.
                history.remove(i - 1);
            }

            // 保存搜索历史
            saveHistory();
        }
    }

    /**
     * 获取所有搜索历史数据, 最近搜索的在链表的表头. <p>
     * <P>注意: 搜索历史仅缓存10次 </p>
     *
     * @return 搜索历史的副本
     */
    public List<String> getHistory() {
        if (!ensureHistoryLoaded()) {
            // 数据源转换为linklist, 适宜添加.
            return new LinkedList<String>(history);
        } else {
            return new LinkedList<String>(history);
        }
    }

    /**
     * 确保链表内已经加载历史数据
     *
     * @return 链表存在则返回true, 反之返回false
     */
    private boolean ensureHistoryLoaded() {
        if (history == null) {
            // 历史数据从存储中加载
            loadHistory();

            // 如果仍然没有数据源, 则返回false.
            if (history == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 存储搜索历史
     */
    private void saveHistory() {
        String historyText = AppUtils.joinList(history);
        // A null join result is stored as an empty string, so the key always holds text.
        if (historyText == null) {
            historyText = "";
        }

        // commit writes synchronously, so the history is saved before addHistory returns.
        context.getSharedPreferences("searchHistory", Context.MODE_PRIVATE).edit()
                .putString("search_word", historyText)
                .commit();
    }

    /**
     * 从永久存储中加载搜索记录
     */
    private void loadHistory() {
        // Replaces any cached list before the stored text is parsed into it.
        history = new LinkedList<String>();
        String historyText
                = context.getSharedPreferences("searchHistory", Context.MODE_APPEND)
                .getString("search_word", "");

        AppUtils.splitLinesInto(historyText, history);
    }

    public List<String> getSuggestions() {
        loadSuggestions();

        return new LinkedList<String>(suggestions);
    }

    private void loadSuggestions() {
        // 创建链表
        if (suggestions == null) {
            suggestions = new LinkedList<String>();
        }
        // Clearing first keeps repeated calls from piling up duplicate hot words.
        suggestions.clear();

        AppUtils.splitCommasInto(AppPrefs.getInstance().getSearchHotWords(),
                suggestions);
    }

}
