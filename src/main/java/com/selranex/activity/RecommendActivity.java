/*
 * Shows two tabs: a list of recommended apps fetched by an API task, and a promotions page loaded
 * in a WebView. initViews wires both tab buttons, sets up the WebView, and then clicks one tab
 * depending on whether DogApp.carReadingUrl is set. Each tab loads its content only on its first
 * successful start, tracked by promotionsLoaded and recommendLoaded. The list task reports back
 * through onTaskResult, which parses JSON into recommendItems, turns them into row maps in items
 * and binds RecommendAdapter. Links tapped in either tab open BrowserActivity with the URL passed
 * through UrlBuilder, and progressDialog6 is shared by page loads and the list task.
 */
package com.selranex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.data.AppItem;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.UrlBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galradex.analytics.AnalyticsTracker;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends HeaderActivity implements TaskListener {
	
	/**
	 * Row data read directly by RecommendAdapter; rebuilt from recommendItems on every bindAdapter
	 * call, and null until the first parsed result, which the adapter counts as zero rows.
	 */
	private List<Map<String, Object>> items;
	
	
	ListView listView;
	/**
	 * Parsed results of the list task, replaced by a new list whenever a response has "Items"; row
	 * clicks also search it to find an app URL by title.
	 */
	ArrayList<AppItem> recommendItems = null;

	BaseApiTask listTask = null;
	private WebView webView = null;
	/**
	 * One spinner dialog shared by WebView page loads and the list task; it is cancelable, and
	 * cancelListener does nothing on cancel.
	 */
	private ProgressDialog progressDialog6 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_recommend);

		initHeader();
		showProgressText(R.string.recommend);
		
        initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		listView = (ListView)findViewById(R.id.rmlistView);
		titleContainer = findViewById(R.id.container_title_btn);

		 // The dialog must exist before the tab click at the end of this method, since that click
		 // can start a page load whose onPageStarted shows it.
		 progressDialog6 = new ProgressDialog(this);
		 progressDialog6.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 progressDialog6.setCancelable(true);
		 progressDialog6.setOnCancelListener(cancelListener);
		 
		 promotionsButton = (Button) findViewById(R.id.title_btn_promotions);
		 promotionsButton.setText("车主宝典");
		 promotionsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AnalyticsTracker.trackEvent(RecommendActivity.this, "81");
					
					promotionsButton.setSelected(true);
					recommendButton.setSelected(false);
					listView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					
					// The flag is set only once a URL was built and loading began, so a network
					// error or a null URL lets the next click try again.
					if (!promotionsLoaded) {
						if (DeviceUtils.isNetworkAvailable(false)) {
							// The stored read time is sent as the lastReadTime query parameter;
							// onPageFinished overwrites it with the current time, so each load
							// sends the time the previous page finished.
							long  readTime = AppConfig.getInstance().getLastReadTime();
							Map<String, String> params = new LinkedHashMap<String, String>();
							params.put("lastReadTime", String.valueOf(readTime));
							String destUrl = UrlBuilder.buildUrlWithParams(DogApp.carReadingUrl, params);
							if (destUrl != null) {
								webView.loadUrl(destUrl);
								promotionsLoaded = true;
							}
						} else {
							Toast.makeText(RecommendActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			});
	
			recommendButton = (Button) findViewById(R.id.title_btn_recommend);
			recommendButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					promotionsButton.setSelected(false);
					recommendButton.setSelected(true);
					listView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					
					// Here the flag is set right after the task starts, whatever its result, so a
					// failed request is not sent again by clicking this tab.
					if (!recommendLoaded) {

						if (DeviceUtils.isNetworkAvailable(false)) {
							listTask = ApiUrls.getInstance().getRecommendation();						
							// The listener is set before start so the result is delivered to
							// onTaskResult.
							listTask.setListener(RecommendActivity.this);
							listTask.start();
							
							recommendLoaded = true;
						} else {
							Toast.makeText(RecommendActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			});
		 
			

			
	        webView = (WebView) findViewById(R.id.webview_promotions);
	        WebSettings webSettings = webView.getSettings();
	        webSettings.setJavaScriptEnabled(true);//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
	        
	        /** 设置支持本地存储 */  
	        webSettings.setDomStorageEnabled(true);  
	        
	        
	        // Every link followed inside the page is handed to BrowserActivity; returning true
	        // keeps this WebView on its current page.
	        webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The URL is rebuilt through UrlBuilder with no extra parameters before being
					// passed on.
					url = UrlBuilder.buildUrlWithParams(url, null);
					
					Intent intent = new Intent(RecommendActivity.this, BrowserActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					return true;
				}
				
				@Override
				@SuppressLint("NewApi")
				public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, String url) {
					// serve the bundled jquery instead of fetching it
					if (url.contains("edog_jquery")) {
						// Requests whose URL contains this marker are answered from the app's
						// assets instead of the network; the reassigned url only reaches super if
						// opening the asset throws.
						url = "file:///android_asset/js/jquery-2.0.3.min.js";
						try {
							return new android.webkit.WebResourceResponse(
									"application/x-javascript", "UTF-8",
									getAssets().open("js/jquery-2.0.3.min.js"));
						} catch (IOException e) {
							// On IOException the request falls through to default handling with
							// the asset URL.
							e.printStackTrace();
						}
					}
					
					return super.shouldInterceptRequest(view, url);
				};

				 @Override
				 public void onPageStarted(WebView view, String url, Bitmap favicon) {
		                super.onPageStarted(view, url, favicon);

		                if (progressDialog6 != null && !isFinishing()) {
		                	progressDialog6.show();
		                }
		            }

		            @Override
		            public void onPageFinished(WebView view, String url) {
		                super.onPageFinished(view, url);

		                // The time is stamped on every finished page, not only the first load.
		                AppConfig.getInstance().setLastReadTime(System.currentTimeMillis());
		
		                if (progressDialog6 != null && !isFinishing()) {
		                	progressDialog6.dismiss();
		                }
		            }
			});

			// This must stay after webView is assigned, because performClick runs the tab
			// listeners and they call webView.setVisibility. A non-null DogApp.carReadingUrl shows
			// the two-tab title and opens promotions first. Otherwise the plain header is shown
			// with the recommend list.
			if (DogApp.carReadingUrl != null) {
				setTitleVisibility(View.GONE);
				titleContainer.setVisibility(View.VISIBLE);
				promotionsButton.performClick();

				MobclickAgent.onEvent(DogApp.appContext, "ctrViolationPage_CarInfoClick");
			} else {
				setTitleVisibility(View.VISIBLE);
				titleContainer.setVisibility(View.GONE);
				recommendButton.performClick();
			}

	}

	/**
	 * Clearing with true also removes the WebView's disk cache files, before the superclass tears
	 * the activity down.
	 */
	@Override
	protected void onDestroy() {
        // 清楚缓存
		webView.clearCache(true);
		
		super.onDestroy();
	}

	/**
	 * A new adapter is created on each call; it reads the outer items field, so items must be
	 * rebuilt first.
	 */
	private void bindAdapter() {
		items = buildItemMaps();
		RecommendAdapter adapter = new RecommendAdapter(this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Returns null when nothing has been parsed yet. Example: three AppItems give three maps with
	 * keys title, info (from profile) and img (from imageUrl); version, size and appUrl are not
	 * copied.
	 */
	private List<Map<String, Object>> buildItemMaps() {
		if (recommendItems == null)
			return null;
		
		List<Map<String, Object>> maps = new ArrayList<Map<String,Object>>();
		
		for (int i = 0; i < recommendItems.size(); i++) {
			AppItem item = recommendItems.get(i);
			
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("title", item.title);
			map.put("info", item.profile);
			map.put("img", item.imageUrl);

			maps.add(map);
		}

		return maps;
	}

    /* ******* TaskListener ******* */

	@Override
	public void onTaskFinished(BaseTask task) {
		// Only the shared dialog is handled here; parsing and binding are done in onTaskResult.
		if (progressDialog6 != null) {
			progressDialog6.show();
		}
		
	}
	
	@Override
	public void onTaskResult(BaseTask task, TaskResult result) {
		// Only an OK status with JSONObject data is parsed and bound; any other result just
		// dismisses the dialog and leaves the current list as it was.
		if (result.status == TaskResultStatus.OK && result.data instanceof JSONObject) {
			JSONObject jsonObj = (JSONObject) result.data;

			try {
				if (jsonObj.has("Items")) {					
					JSONArray jsonArray = jsonObj.getJSONArray("Items");
					// A new list is made even for an empty array, so an empty "Items" clears the
					// rows.
					recommendItems = new ArrayList<AppItem>();
					
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							AppItem item = new AppItem();
							
							// A missing key leaves that AppItem field at its default.
							if (obj.has("Title")) {
								item.title = obj.getString("Title");
							}
							if (obj.has("Profile")) {
								item.profile = obj.getString("Profile");
							}
							if (obj.has("Version")) {
								item.version = obj.getString("Version");
							}
							if (obj.has("Size")) {
								item.size = obj.getString("Size");
							}
							if (obj.has("ImageUrl")) {
								item.imageUrl = obj.getString("ImageUrl");
							}

							if (obj.has("AppUrl")) {
								item.appUrl = obj.getString("AppUrl");
							}
							
							recommendItems.add(item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Also runs when "Items" is absent, in which case recommendItems keeps its previous
			// value.
			bindAdapter();
		}

		if (progressDialog6 != null) {
			progressDialog6.dismiss();
		}
	}

	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };
    
	/**
	 * Rows are read by position straight from the outer items list; getItem and getItemId return
	 * fixed values rather than row data.
	 */
	public class RecommendAdapter extends BaseAdapter {

		private LayoutInflater inflater;

	    public RecommendAdapter(Context context) {
	        inflater = LayoutInflater.from(context);
	    }


	    @Override
	    public int getCount() {
	        return (items != null) ? items.size() : 0;
	    }

	    @Override
	    public Object getItem(int i) {
	        return null;
	    }

	    @Override
	    public long getItemId(int i) {
	        return 0;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup viewGroup) {

	        ViewHolder holder;
	        // A new row inflates the layout once and caches its views in a ViewHolder tag;
	        // recycled rows reuse that holder.
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.item_recommend, null);

	            holder.appImage = (ImageView) convertView.findViewById(R.id.appimg);
	            holder.nameView = (TextView) convertView.findViewById(R.id.appname);
	            holder.infoView = (TextView) convertView.findViewById(R.id.appinfo);

	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

	        //设置listItem名字和值
	        holder.nameView.setText((String) (items.get(position).get("title")));
	        holder.infoView.setText((String) (items.get(position).get("info")));

	        String logo = (String) (items.get(position).get("img"));
	        // The logo URL is stored as the image view's tag before the image loader is asked to
	        // display it.
	        holder.appImage.setTag(logo);
	        ImageLoader imageLoader = ImageLoader.getInstance();
	        imageLoader.displayImage(logo, holder.appImage);

	        // A fresh listener is attached each time the row is bound, replacing the one from its
	        // previous position.
	        convertView.setOnClickListener(new View.OnClickListener() {
								
				@Override
				public void onClick(View view) {
					// The URL is found by comparing the row's displayed title with each
					// recommendItems title; the first match wins, so two apps with the same title
					// both open the first one's URL.
					TextView nameView = (TextView) view.findViewById(R.id.appname);
					
					// find the app url by the clicked item's title
					String url = "";
					for (int i = 0; i < recommendItems.size(); i++) {
						AppItem item = recommendItems.get(i); 
						if (item.title.equals(nameView.getText())) {
							url = item.appUrl;
							break;
						}
					}

					// With no match url stays empty and nothing opens.
					if (url.length() > 0) {
						url = UrlBuilder.buildUrlWithParams(url, null);
						
						Intent intent = new Intent(RecommendActivity.this, BrowserActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			});
	        
	        
	        return convertView;
	    }

	}

    /**
     * Holds the three views of one row so recycled rows skip findViewById.
     */
    public static class ViewHolder {

        public ImageView appImage;
        public TextView nameView;
        public TextView infoView;
        
    }

	private View titleContainer;
	private Button promotionsButton;
	private Button recommendButton;
	/**
	 * Once-only load flags for each tab, set inside the tab click listeners.
	 */
	private boolean promotionsLoaded = false;
	private boolean recommendLoaded = false;
}
