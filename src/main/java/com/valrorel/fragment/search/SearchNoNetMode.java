/*
 * Shown when there is no network: it inflates the no-network layout into the given root and sends
 * clicks on its settings button to the owning search fragment, which opens network settings.
 */
package com.valrorel.fragment.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selranex.R;

/**
 * 没有网络时显示
 *
 */
public final class SearchNoNetMode extends TouchableSearchMode implements View.OnClickListener {

    public SearchNoNetMode(Activity activity) {
        super(activity);
    }
    
    @Override
    public View createView(ViewGroup root) {
        super.createView(root);
        // With a non-null root the inflated layout is attached to it, so the returned view is root
        // itself and the button is found beneath it.
        View view = inflater.inflate(R.layout.library_search_no_net, root);
        TextView btnSetNet = (TextView) view.findViewById(R.id.search_main_no_net_btn_setnet);
        btnSetNet.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_main_no_net_btn_setnet:
                // fragment is assigned from outside and may still be null, in which case the click
                // does nothing.
                if (fragment != null) {
                    fragment.openNetworkSettings();
                }
                break;
            default:
                break;
        }
    }
}
