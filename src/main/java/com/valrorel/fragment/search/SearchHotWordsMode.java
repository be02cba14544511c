/*
 * Shows suggested hot words and past searches as clickable word views. createView inflates the
 * layout and, unless both word lists are already held, fetches them from the owning fragment
 * through loadWords. markPending then rebuilds the word views from those lists. Tapping a word
 * passes its text to the fragment's search, and the error view's button either reloads the words
 * or asks the fragment to re-check the network. The fragment field must be set before createView,
 * since loadWords reads from it.
 */
package com.valrorel.fragment.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;

import java.util.List;

/**
 * 热词推荐和搜索历史模式<br>
 * 包括：加载中，正常，热词加载失败几种状态。
 * 
 */
public class SearchHotWordsMode extends SearchTouchView implements View.OnClickListener {
    private enum HotWordsType {
        LOADING, HOTWORDS, ERROR
    }

    /**
     * Both are null until the first loadWords; once both are non-null, a later createView reuses
     * them without asking the fragment again.
     */
    private List<String> hotWords = null;
    private List<String> historyWords = null;
    private ViewGroup hotWordsFlow = null;
    private ViewGroup hotWordsContainer = null;
    private ViewGroup historyContainer = null;

    private View historyLayout = null;
    private View hotWordsLayout = null;
    private View loadingView = null;

    private View errorView = null;

    public SearchHotWordsMode(Activity activity) {
        super(activity);
    }

    @Override
    public void showNoNet() {
        super.showNoNet();
    }

    @Override
    public void hideNoNet() {
        super.hideNoNet();
    }

    @Override
    public void markPending() {
        super.markPending();
        fillHotWords();
        fillHistoryWords();
    }

    @Override
    public void resetPending() {
        super.resetPending();
    }

    @Override
    public View createView(ViewGroup container) {
        super.createView(container);
        // Inflating straight into container returns the container itself, so the lookups below
        // search the whole container.
        View contentView = inflater.inflate(R.layout.library_search_hotwords, container);

        hotWordsContainer = (ViewGroup) contentView.findViewById(R.id.search_main_hotwords);
        historyContainer = (ViewGroup) contentView.findViewById(R.id.search_main_history_words);
        hotWordsFlow = (ViewGroup) contentView.findViewById(R.id.search_main_hotwordslayout);
        historyLayout = contentView.findViewById(R.id.history_words_layout);
        hotWordsLayout = contentView.findViewById(R.id.hot_words_layout);
        loadingView = contentView.findViewById(R.id.search_main_loading);
        errorView = contentView.findViewById(R.id.search_main_hotwords_error);

        ((Button) errorView.findViewById(R.id.btn_quku_empty)).setOnClickListener(this);

        if (hotWords != null && historyWords != null) {
            showState(HotWordsType.HOTWORDS);
        } else {
            loadWords();
        }

        return contentView;
    }

    @Override
    public void cancelPending() {
        super.cancelPending();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quku_empty:
                // Retry reloads the words when online; otherwise it lets the fragment choose the
                // frame from the network state.
                if (DeviceUtils.isNetworkAvailable(false)) {
                    loadWords();
                } else {
                    if (fragment != null) {
                        fragment.refreshNetworkState();
                    }
                }
                break;
            default:
                // Any other click comes from a word view; without network the click does nothing.
                if (!DeviceUtils.isNetworkAvailable(true)) {
                    return;
                }
                // hotword,or history word
                TextView tv = (TextView) v;
                if (tv != null) {
                    String text = tv.getText().toString();
                    // Blank words are not searched.
                    if (TextUtils.isEmpty(text.trim()) == false) {
                        fragment.search(text);
                    }
                }
                break;
        }
    }

    // 填充热词
    private void fillHotWords() {
        // Old word views are removed first so that repeated markPending calls do not add
        // duplicates; a null list leaves hotWordsLayout's visibility as it was.
        hotWordsContainer.removeAllViews();
        if (hotWords != null) {
            if (this.hotWords != null && this.hotWords.size() > 0) {
                for (String word : this.hotWords) {
                    // Empty entries are skipped; each remaining word gets its own view,
                    // wrap-content size and this class as its click listener.
                    if (TextUtils.isEmpty(word) == false) {
                        TextView item = (TextView) inflater.inflate(R.layout.library_search_hotwords_item2, null);
                        item.setText(word);
                        item.setOnClickListener(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                        hotWordsContainer.addView(item, params);
                    }
                }
                // The section is shown whenever the list has entries, even if all of them were
                // empty and no view was added.
                hotWordsLayout.setVisibility(View.VISIBLE);
            } else {
                hotWordsLayout.setVisibility(View.GONE);
            }
        }
    }

    // 填充搜索历史
    private void fillHistoryWords() {
        // Same steps as fillHotWords, applied to the history list and historyLayout.
        historyContainer.removeAllViews();
        if (historyWords != null) {
            if (this.historyWords != null && this.historyWords.size() > 0) {
                for (String word : historyWords) {
                    if (TextUtils.isEmpty(word) == false) {
                        TextView item = (TextView) inflater.inflate(R.layout.library_search_hotwords_item2, null);
                        item.setText(word);
                        item.setOnClickListener(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                        historyContainer.addView(item, params);
                    }
                }
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);

            }
        }
    }

    // 切换加载中、热词、错误视图的显示状态
    private void showState(HotWordsType state) {
        // After each case exactly one of the loading, word-list and error views is visible.
        switch (state) {
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                hotWordsFlow.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case HOTWORDS:
                hotWordsFlow.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case ERROR:
                errorView.setVisibility(View.VISIBLE);
                hotWordsFlow.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void loadWords() {
        // Both lists are read synchronously from the fragment, so the loading state is replaced at
        // once; either list may be null, which the fill methods treat as nothing to show.
        showState(HotWordsType.LOADING);

        historyWords = fragment.getHistoryWords();
        hotWords = fragment.getHotWords();

        showState(HotWordsType.HOTWORDS);
    }
}
