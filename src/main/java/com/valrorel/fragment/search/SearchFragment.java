/*
 * Runs the search page, which is a search bar above a content area showing one of three frames: a
 * no-network view, a hot-words and history view, or a results view. frameState holds the frame
 * wanted and lastFrameState the one attached; syncFrame and showFrame swap the attached frame's
 * view into contentContainer2 only when the two differ. The search button and the keyboard's
 * search or Enter key lead through submitSearch to search. search records history, stores keyword
 * and switches to results or no-network. Lifecycle callbacks forward to the attached frame's
 * markPending, resetPending and cancelPending.
 */
package com.valrorel.fragment.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.util.AppUtils;
import com.galradex.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends HeaderFragment implements TextWatcher, View.OnFocusChangeListener,
        View.OnTouchListener, TextView.OnEditorActionListener {
    private enum SearchMainFrame {
        NO_NET, HOT_WORDS, RESULT
    }

    private EditText searchBar = null;
    private ViewGroup contentContainer2 = null;
    private View clearButton = null;
    private View searchButton = null;
    private RelativeLayout backButton = null;

    /**
     * The state wanted next; it differs from lastFrameState until the matching frame's view has
     * been created.
     */
    private SearchMainFrame frameState = SearchMainFrame.NO_NET;
    private SearchMainFrame lastFrameState = SearchMainFrame.NO_NET;
    /**
     * Filled by initModes with one frame per state; each frame object is reused across every
     * switch.
     */
    private Map<SearchMainFrame, SearchTouchView> frames = null;
    private SearchTouchView currentFrame = null;
    private SearchHistory searchHistory = null;
    /**
     * Last text searched for; SearchResultMode reads it when it requests result pages.
     */
    public String keyword = null;

    @Override
    public String getPageName() {
        return "/搜索";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before initModes, because initModes picks currentFrame from frameState.
        frameState = SearchMainFrame.HOT_WORDS;

        initModes();
        searchHistory = new SearchHistory(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment framework.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.library_search_main, null);

        searchBar = (EditText) view.findViewById(R.id.search_bar_et);
        clearButton = view.findViewById(R.id.clear_search_text);
        searchButton = view.findViewById(R.id.search_button);
        backButton = (RelativeLayout) view.findViewById(R.id.header_left_btn);
        contentContainer2 = (ViewGroup) view.findViewById(R.id.search_main_content);

        contentContainer2.removeAllViews();
        // fragment has to be set before createView, because the frames' createView calls reach
        // back into this fragment for the word lists or for keyword.
        currentFrame.fragment = this;
        currentFrame.createView(contentContainer2);

        // When offline, the hot-words frame just created is replaced by the no-network frame
        // through syncFrame.
        if (isNetworkUnavailable()) {
            frameState = SearchMainFrame.NO_NET;

        }
        syncFrame();

        searchBar.setOnEditorActionListener(this);
        searchBar.setOnFocusChangeListener(this);
        searchBar.addTextChangedListener(this);

        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        view.setOnTouchListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        currentFrame.resetPending();
        super.onPause();
    }

    @Override
    public void onResume() {
        // syncFrame runs before markPending so that the call reaches the frame matching the
        // current state.
        syncFrame();
        currentFrame.markPending();
        super.onResume();
    }

    @Override
    public void onDestroyView() {

        currentFrame.cancelPending();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Every frame gets hideNoNet, attached or not; in SearchResultMode that removes its player
        // listener.
        if (frames != null) {
            for (Map.Entry<SearchMainFrame, SearchTouchView> entry : frames.entrySet()) {
                entry.getValue().hideNoNet();
            }
        }
        super.onDestroy();
    }

    private void initModes() {
        // The first call builds the three frames and calls showNoNet on each; later calls reset
        // the existing frames with clearState and showNoNet instead.
        if (frames == null) {
            frames = new HashMap<SearchMainFrame, SearchTouchView>();

            currentFrame = new SearchNoNetView(getActivity());
            currentFrame.setKeyword("NoNet");
            currentFrame.showNoNet();
            frames.put(SearchMainFrame.NO_NET, currentFrame);

            currentFrame = new SearchHotWordsMode(getActivity());
            currentFrame.setKeyword("HotWords");
            currentFrame.showNoNet();
            frames.put(SearchMainFrame.HOT_WORDS, currentFrame);

            currentFrame = new SearchResultMode(getActivity());
            currentFrame.setKeyword("Result");
            currentFrame.showNoNet();
            frames.put(SearchMainFrame.RESULT, currentFrame);
        } else {
            for (Map.Entry<SearchMainFrame, SearchTouchView> entry : frames.entrySet()) {
                entry.getValue().clearState();
                entry.getValue().showNoNet();
            }
        }

        // Whichever branch ran, currentFrame ends up as the frame for frameState, and that state
        // is recorded as shown.
        currentFrame = frames.get(frameState);
        lastFrameState = frameState;
    }

    private void syncFrame() {
        // Used on view creation and on resume. Besides swapping frames, it empties the search bar
        // and hides the clear button, but it does not call markPending on the new frame.
        if (lastFrameState != frameState) {
            setKeyword("");
            setClearButtonVisible(false);
            // The outgoing frame gets resetPending and cancelPending before its view is removed
            // from the container.
            currentFrame.resetPending();
            currentFrame.cancelPending();
            currentFrame = frames.get(frameState);
            lastFrameState = frameState;
            contentContainer2.removeAllViews();
            currentFrame.fragment = this;
            currentFrame.createView(contentContainer2);
        }
    }

    private void showFrame() {
        // Used after a search or a network refresh. Unlike syncFrame, it keeps the typed text and
        // calls markPending on the new frame.
        if (lastFrameState != frameState) {
            currentFrame.resetPending();
            currentFrame.cancelPending();
            currentFrame = frames.get(frameState);

            lastFrameState = frameState;
            contentContainer2.removeAllViews();
            currentFrame.fragment = this;
            currentFrame.createView(contentContainer2);
            currentFrame.markPending();

        } else {
            // If the same frame is still showing, a results frame reloads from page 1 with the
            // current keyword; other frames are left as they are.
            if (frameState == SearchMainFrame.RESULT) {
                ((SearchResultMode) currentFrame).reload();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_btn:
                // Inside LibraryActivity the back button pops this fragment off its stack;
                // elsewhere the fragment closes itself with an animation.
                if (getActivity() instanceof LibraryActivity) {
                    LibraryActivity activity = (LibraryActivity) getActivity();
                    activity.popFragment();
                } else {
                    closeWithAnimation();
                }
                break;
            case R.id.search_button:
                // Records the UI action together with the current network type before searching.
                AnalyticsTracker.trackUiAction("根据关键词搜索", DeviceUtils.getNetworkTypeName());
                submitSearch();
                break;
            case R.id.clear_search_text:
                // Clearing the text also hides the clear button, through onTextChanged.
                setKeyword("");
                break;
            default:
                break;
        }
    }

    private void setKeyword(String text) {
        if (searchBar != null) {
            searchBar.setText(text);
            // The cursor moves to the end of non-empty text so typing continues after it.
            if (TextUtils.isEmpty(text) == false) {
                searchBar.setSelection(text.length());
            }
        }
    }

    private void setClearButtonVisible(boolean visible) {
        int vis = (visible ? View.VISIBLE : View.GONE);
        if (clearButton != null) {
            clearButton.setVisibility(vis);
        }
    }

    private void submitSearch() {
        // Leading and trailing whitespace is dropped, so a blank query shows a short toast instead
        // of searching.
        String keyword = searchBar.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(getActivity(), "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            search(keyword);
        }
    }

    @Override
    protected String getHeaderTitle() {
        return null;
    }

    @Override
    protected int getMenuIcon() {

        return 0;
    }

    public void refreshNetworkState() {
        // 按照正常情况考虑网络状况
        if (isNetworkUnavailable()) {
            frameState = SearchMainFrame.NO_NET;
        } else {
            frameState = SearchMainFrame.HOT_WORDS;
        }

        // 最后尝试切换页面
        showFrame();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any press on the page's root view hides the keyboard; returning false lets the touch
        // carry on to other handlers.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Both the search action key and an Enter key-down that arrives as IME_NULL (event may be
        // null) submit; other actions return false so the editor handles them.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            submitSearch();
            handled = true;
        } else if (actionId == EditorInfo.IME_NULL
                && (event != null)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            submitSearch();
            handled = true;
        }
        return handled;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text hides the clear button and non-blank text shows it; text made only of
        // whitespace leaves its visibility unchanged.
        if (TextUtils.isEmpty(s)) {
            setClearButtonVisible(false);
        } else {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                setClearButtonVisible(true);
            }
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Losing focus hides the soft keyboard for that view.
        if (!hasFocus) {
            AppUtils.hideSoftInput(v);
        }
    }

    public void search(String text) {
        AppUtils.hideSoftInput(searchBar);
        // History gets the text even when the repeat check below skips the search itself.
        if (searchHistory != null) {
            searchHistory.addHistory(text);
        }

        // Repeating the current keyword while results are shown neither reloads nor switches frames.
        // keyword is set before showFrame because SearchResultMode reads it when requesting.
        if (TextUtils.isEmpty(this.keyword) || this.keyword.equals(text) == false
                || frameState != SearchMainFrame.RESULT) {
            this.keyword = text;
            // While offline, the no-network frame is shown; the keyword has already been stored
            // either way.
            if (isNetworkUnavailable()) {
                frameState = SearchMainFrame.NO_NET;
            } else {
                frameState = SearchMainFrame.RESULT;
            }

            showFrame();
        }

    }

    public List<String> getHistoryWords() {
        // Returns null when there is no SearchHistory; SearchHotWordsMode.loadWords takes the
        // result as its history list.
        return (searchHistory != null ? searchHistory.getHistory() : null);
    }

    public List<String> getHotWords() {
        // Hot words come from the history store's suggestions.
        return (searchHistory != null ? searchHistory.getSuggestions() : null);
    }

    public void hideKeyboard() {
        AppUtils.hideSoftInput(searchBar);

    }

    public boolean isNetworkUnavailable() {
        return !DeviceUtils.isNetworkAvailable(false);
    }
}
