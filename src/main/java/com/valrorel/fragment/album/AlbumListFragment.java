/*
 * Shows the audio list of an album passed in the fragment arguments and pages through the rest on
 * demand. onViewCreated either uses the album's embedded list and page info or fetches page 1
 * through HomeDataManager. Each result goes through appendAudios, which compares nextPage with
 * previousPage to decide whether a null loading-row placeholder is added or the list is marked as
 * the last page. Further pages load when the list comes to rest on its last row, or on a footer
 * click. Tapping a row starts playback of the adapter's items from that position, and player
 * callbacks refresh the rows.
 */
package com.valrorel.fragment.album;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.activity.AlbumActicity;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.adapter.AudioListAdapter;
import com.valrorel.callback.RequestListener;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.fragment.BaseAnalyticFragment;
import com.valrorel.fragment.FmFragment;
import com.valrorel.data.HomeDataManager;
import com.valrorel.loader.channel.PlayManager;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends BaseAnalyticFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AlbumActicity.DataChangedListener, LibraryActivity.BackListener, AudioPlayer.PlayerCallback{
	
	/**
	 * Shown in place of listView while the first page loads; switchViewState toggles the two.
	 */
	private View loadingView;
	private ListView listView;
    private AudioListAdapter adapter;
    private Album album;
    private List<KaoLaAudio> audioList;
    /**
     * Page number to request next; -1 means the source reported no further page, and it stays -1
     * if an embedded album has no next page.
     */
    private int nextPage = -1;
    /**
     * Page number given to the previous appendAudios call. It starts at -2 so it cannot match any
     * first nextPage, including -1; a repeated page number ends paging.
     */
    private int previousPage = -2;
    /**
     * Set once appendAudios sees no further page; it stops scroll-triggered loads.
     */
    private boolean lastPage;
    
    @Override
    public String getPageName() {
    	return "/专辑节目列表";
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=this.getArguments();
        if (bundle!=null) {
        	// onViewCreated dereferences album, so the arguments must carry it under this key.
        	album=(Album)bundle.getSerializable("com.selranex.ser");
        }
        // Registered here and removed in onDestroy, so player callbacks such as onPrepared reach
        // the fragment for its whole lifetime.
        PlayerHolder.getPlayer().addListener(this);
        // If the host is not a LibraryActivity the cast throws, and the fragment registers as the
        // AlbumActicity data-change callback instead.
        try{
        	((LibraryActivity)getActivity()).setBackListener(this);
        }catch(Exception e){
        	((AlbumActicity)getActivity()).setCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        PlayerHolder.getPlayer().removeListener(this);
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	View parent =inflater.inflate(R.layout.library_news_flash, null);
        listView = (ListView) parent.findViewById(R.id.news_flash_listview);
        loadingView=parent.findViewById(R.id.loading_view);
        adapter = new AudioListAdapter(getActivity(), 1);
        // Footer clicks from the adapter arrive in onClick.
        adapter.setFooterClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        return parent;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading view stays until appendAudios runs or a failed first request switches to the
        // list.
        switchViewState(ResultType.LOADING);
        // Embedded audios are used only when there are more than one; otherwise page 1 is
        // requested. nextPage stays -1 unless the album page has haveNext 1, so a single-page
        // album is appended as the last page.
        if (album.getAudioList()!=null&&album.getAudioList().size()>1) {
        	if (album.getPage().haveNext==1) {
				nextPage=album.getPage().nextPage;
			}
        	appendAudios(album.getAudioList(), nextPage);
		}else {
			HomeDataManager.getInstance().loadAudioPage(album.id, 1, new RequestListener() {
	    		
				@Override
				public void onEvent(int responseType, Object... data) {
	                if (responseType == 0) {
	                    List<KaoLaAudio> list = (List<KaoLaAudio>) data[0];
	                    // data[1] is the next page number. It is stored before the delayed message
	                    // so that handleMessage passes it to appendAudios.
	                    nextPage = (Integer) data[1];
	                    Message msg = null;
	                    // This message code is matched in handleMessage, and the 300 ms delay
	                    // defers the append to the handler's thread.
	                    msg = handler.obtainMessage(213523);
	                    msg.obj = list;
	                    handler.sendMessageDelayed(msg, 300);
	                } else {
	                    handler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            switchViewState(ResultType.RESULT);
	                        }
	                    });
	                }
				}

				@Override
				public void onComplete() {
					
				}
			});
		}
        
    }
    
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.foot_view_layout:
            if (adapter != null) {
                // A footer click retries only in state 1, which loadNextPage sets after a failed
                // request.
                if (adapter.getFooter().getState() == 1) {
                	loadNextPage();
                }
            }
			break;
			
		case R.id.footview_button:
			// The footer button triggers a load whatever the footer state is.
			loadNextPage();
			break;

		default:
			break;
		}
    }
    
    /**
     * Bound to the Looper of the thread that creates the fragment; it delivers the first page and
     * runs the onPrepared refresh.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 213523:
                    List<KaoLaAudio> list = (List<KaoLaAudio>) msg.obj;
                    appendAudios(list, nextPage);
                    break;
            }
        }
    };

	@Override
	public void onScroll(AbsListView absListView, int i, int i2, int i3) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
        // Loads more only when scrolling has stopped with the last row visible and paging has not
        // ended. Footer state 2 means loadNextPage already has a request in flight, so no second
        // request starts.
        if (i == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !lastPage) {
			if (adapter != null) {
				if (adapter.getFooter().getState()!= 2) {
					loadNextPage();
				}
			}
        }
	}
	
	private void loadNextPage() {
		if (adapter != null) {
			// State 2 marks the request as in flight until appendAudios replaces the list or a
			// failure resets it to 1.
			adapter.setFooterStatus(2);
        }
		HomeDataManager.getInstance().loadAudioPage(album.id, nextPage, new RequestListener() {
    		
			@Override
			public void onEvent(int responseType, Object... data) {
                if (responseType == 0) {
                    List<KaoLaAudio> list = (List<KaoLaAudio>) data[0];
                    // The returned page number replaces nextPage before appending, so the next
                    // scroll asks for the following page.
                    nextPage = (Integer) data[1];
                    appendAudios(list, nextPage);
                } else if (adapter != null) {
                    adapter.setFooterStatus(1);
                }
			}

			@Override
			public void onComplete() {
				
			}
		});
	}
	
	/**
	 * Merges one page into audioList and decides from nextPage whether more pages follow.
	 */
	public void appendAudios(List<KaoLaAudio> list, int nextPage) {
        if (audioList == null) {
        	audioList = new ArrayList<KaoLaAudio>();
        }

        if (adapter != null) {
        	// While loading more, the last element is the null placeholder added below, so it is
        	// dropped before the new items are added.
        	if (adapter.isLoadingMore()) {
        		audioList.remove(audioList.size() - 1);
			}
        }
        
        // Paging ends when nextPage is -1 or repeats the previous call's value. Example: page 1
        // returns nextPage 2, which is neither -1 nor -2, so the items plus a null placeholder are
        // added and previousPage becomes 2. If the next response also returns 2, the list is
        // marked as last and no placeholder is added.
        if (nextPage == -1 || nextPage == previousPage) {
        	lastPage = true;
        	if (list != null) {
            	audioList.addAll(list);
			}
            adapter.setItems(audioList);
            adapter.setLoadingMore(false);
            adapter.notifyDataSetChanged();
		}else if(nextPage != -1 && nextPage != previousPage){
        	audioList.addAll(list);
            // The null tail entry stands for the loading row; it is removed on the next call while
            // loading-more is set.
            audioList.add(null);
            adapter.setItems(audioList);
            adapter.setLoadingMore(true);
            adapter.notifyDataSetChanged();
		}
        // Stored after the comparison so the next call can detect a repeated page number.
        this.previousPage=nextPage;
        switchViewState(ResultType.RESULT);
    }

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		// Plays the adapter's whole item list, starting at the clicked position i.
		PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, adapter.getItems(), i, OrderType.CATAGORY);
		SdAnalyticHelper.trackClickPlay("节目详情页");
		AnalyticsTracker.trackUiAction("播放专辑列表",DeviceUtils.getNetworkTypeName());
		FmFragment.pushHandled=true;
	}

	/**
	 * Switches between the loading view and the list; other ResultType values leave both
	 * unchanged.
	 */
	protected void switchViewState(ResultType type) {
		switch (type) {
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		case RESULT:
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataChanged() {
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAudioChanged(KaoLaAudio audio) {
		
	}

	@Override
	public void onLoadStart() {
		
	}

	@Override
	public void onBuffering(int percent) {
	}

	@Override
	public void onProgress(long msec) {
	}

	@Override
	public void onStall() {
		
	}

	@Override
	public void onStallEnd() {
		
	}

	@Override
	public void onDuration(long msec) {
		
	}

	@Override
	public void onCompletion() {
		
	}

	@Override
	public void onError() {
		
	}

	@Override
	public void onPrepared() {
		// Posted through handler, so the adapter is refreshed on the handler's thread whatever
		// thread the player calls from.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onPlayStateChanged(boolean isPlaying) {
		
	}
	
	
	
}
