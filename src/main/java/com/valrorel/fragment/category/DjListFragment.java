/*
 * Shows the radios of one sub-category in a grid and pages through them. onViewCreated first shows
 * cached data through DjInitialLoadCallback and, when the cache has expired and the network is up,
 * requests page 1 through DjLoadListener; later pages come from loadMore through
 * DjMoreLoadListener, triggered by scrolling to the last cell or by the footer. Every result
 * passes through updateRadios, which keeps the shared radios list padded in rows of three and
 * tracks nextCursor, placeholderCount and reachedEnd between pages.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.adapter.RadioListAdapter;
import com.valrorel.api.HomeApi;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.domain_v3.Category;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.domain_v3.Radio;
import com.valrorel.fragment.BaseAnalyticFragment;
import com.valrorel.fragment.cache.CacheManager;
import com.galradex.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the radios of a sub-category in a grid and loads further pages when
 * scrolled to the bottom.
 */
public class DjListFragment extends BaseAnalyticFragment implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    private View loadingView;
    private GridView djGrid;
    RadioListAdapter adapter;
    private List<Radio> radios;

    /**
     * Pagination information to request more from the server. It will be
     * returned from server response, another next cursor can be got when
     * scrolling grid to bottom. If this cursor is -1, means the last page.
     */
    int nextCursor = -1;
    Category category;
    private boolean reachedEnd;
    
    @Override
    public final String getPageName() {
        return "/DJ电台";
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // CategoryPagerFragment supplies this per tab; onViewCreated and loadMore read its id.
            category = (Category) bundle.getSerializable("subCategory");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        ViewGroup result = (ViewGroup) inflater.inflate(
                R.layout.library_dj_list, null);
        loadingView = result.findViewById(R.id.loading_view);
        djGrid = (GridView) result.findViewById(R.id.dj_listview);
        djGrid.setOnScrollListener(this);
        djGrid.setOnItemClickListener(this);
        adapter = new RadioListAdapter(getActivity());
        // Footer clicks from the adapter come back to this fragment's onClick.
        adapter.setFooterClickListener(this);
        djGrid.setAdapter(adapter);
        return result;
    }

    private int placeholderCount = -1;// 列表长度对3取余的结果，载入下一页前据此移除占位的board

    /**
     * 点击footview 时，仅在footer处于正常状态时才执行loadmore
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.foot_view_layout:
            if (adapter == null || adapter.getFooter().getState() != 1)
            {
                return;
            }
            // no break; continue
        case R.id.footview_button:
            // The footer button always loads, while the footer layout only reaches here by falling
            // through from the state check above.
            loadMore();
            break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setResultState(ResultType.LOADING);
        // The cache is asked first, so the grid can show stored radios while a fresh page 1 is
        // fetched.
        HomeApi.getInstance().loadFragmentData(category.id, 5, new DjInitialLoadCallback(this));
        // Page 1 is requested only when this sub-category's cache has expired and the device
        // reports a network.
        if(CacheManager.getInstance().isCacheExpired(category.id)) {
            if (DeviceUtils.isNetworkAvailable(false)) {
                HomeApi.getInstance().loadMixedList((int)category.id, 1, new DjLoadListener(this));
            }
        }
    }
    
    final void setResultState(ResultType ds){
        switch (ds)
        {
        case LOADING:
            // Visibility changes only when it differs, so repeating the same state does nothing.
            if (loadingView.getVisibility() != View.VISIBLE)
            {
                loadingView.setVisibility(View.VISIBLE);
                djGrid.setVisibility(View.GONE);
            }
            break;
        case RESULT:
            if (loadingView.getVisibility() != View.GONE)
            {
                loadingView.setVisibility(View.GONE);
                djGrid.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * 把radios list的内容更新到ui
     */
    public final void updateRadios(List<Radio> datas, int next, boolean pub) {
        if(radios == null) {
            radios = new ArrayList<Radio>();
        }
        // A fresh first page clears the list and the end flag; clearing loadingMore also skips the
        // padding removal below, since the emptied list has none.
        if(pub) {
            radios.clear();
            reachedEnd = false;
            if (adapter != null) {
                adapter.setLoadingMore(false);
            }
        }
        try
        {
            // With loadingMore set, the list still ends with the previous page's padding, which is
            // stripped before appending; placeholderCount 1, for example, means two placeholders
            // plus the trailing null, so three entries go.
            if (adapter != null && adapter.isLoadingMore()) {
                switch (placeholderCount)
                {
                case 0:
                    radios.remove(radios.size() - 1);
                    break;
                case 1:
                    for (int i = 3; i > 0; i--)
                    {
                        radios.remove(radios.size() - 1);
                    }
                    break;
                case 2:
                    for (int i = 2; i > 0; i--)
                    {
                        radios.remove(radios.size() - 1);
                    }
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // A failed removal drops this page: the method returns without adding datas or
            // updating the adapter.
            return;
        }

        // A cursor of -1 marks the last page: data is appended without padding and loadingMore is
        // cleared, so the next update strips nothing.
        if (next == -1)
        {
            reachedEnd = true;
            radios.addAll(datas);
            adapter.setItems(radios);
            adapter.setLoadingMore(false);
            adapter.notifyDataSetChanged();
        }
        else if (next != -1)
        {
            radios.addAll(datas);
            // Pads to a multiple of three and then appends one null; 16 radios leave 1, so two
            // empty Radio objects bring the list to 18 and the null makes 19.
            int left = radios.size() % 3;
            switch (left)
            {
            case 0:
                radios.add(null);
                break;
            case 1:
                for (int i = 3 - left; i > 0; i--)
                {
                    Radio placeholder = new Radio();
                    radios.add(placeholder);
                }
                radios.add(null);
                break;
            case 2:
                Radio placeholder = new Radio();
                radios.add(placeholder);
                radios.add(null);
                break;
            }
            // Remembered so the next page removes exactly what was added here: 1 entry for left 0,
            // 3 for left 1, 2 for left 2.
            placeholderCount = left;
            adapter.setItems(radios);
            adapter.setLoadingMore(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            // While more pages exist the last position is the trailing null, so this fires once
            // the grid is scrolled fully down.
            if (view.getLastVisiblePosition() == view.getCount() - 1)
            {
                // state 2: a page is already loading
                if (!reachedEnd && adapter != null
                        && adapter.getFooter().getState() != 2)
                {
                    // Skipped once the last page has arrived or while the footer already shows a
                    // pending load.
                    loadMore();
                }
            }
        }
    }

    private void loadMore() {
        if(adapter != null) {
            // Setting the footer to the loading state before the request is what keeps the scroll
            // handler from sending a second one.
            adapter.setFooterStatus(2);
        }
        // nextCursor holds the value from the previous reply, or 2 after a cached first page.
        HomeApi.getInstance().loadMixedList((int)category.id, nextCursor, new DjMoreLoadListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // The grid position is mapped to a radio whose id starts the channel with the category
        // music order type.
        BaseModel model = adapter.getRadio(position);
        PlayManager.getInstance().startChannelById(model.id, OrderType.CATAGORY_MUSIC);
    }
}
