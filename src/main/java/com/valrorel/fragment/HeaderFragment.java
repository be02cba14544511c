/*
 * Abstract swipe-back fragment that wraps subclass content under a header with a title, a back
 * button, a menu button and a loading view. Subclasses supply the title and the menu icon, which
 * are read while the view is built. onViewCreated moves the swipe layout's content into a skin
 * layer and turns off the swipe gesture. Back pops the fragment when the host is a LibraryActivity
 * and otherwise closes with animation. Menu clicks reach the listener only when there is a
 * non-zero icon and a listener is set.
 */
package com.valrorel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.fragment.swipfragment.SwipeBackFragment;
import com.valrorel.fragment.swipfragment.SwipeBackLayout;

public abstract class HeaderFragment extends SwipeBackFragment implements View.OnClickListener {

    private View loadingView;
    private ImageView menuButton = null;
    public TextView titleView = null;
    private ViewGroup contentContainer = null;
    private ImageView skinImage = null;

    private MenuClickListener menuClickListener = null;

    /**
     * titleView is assigned in onCreateView, so this needs the view to exist.
     */
    public void setTitle3(String title) {
        titleView.setText(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.library_headerfragment, null);
        loadingView = rootView.findViewById(R.id.base_loading);
        titleView = (TextView)rootView.findViewById(R.id.header_title);
        // The abstract getters are called during view creation, so subclasses must be able to
        // answer by then.
        titleView.setText(getHeaderTitle());
        LinearLayout backLayout = (LinearLayout)rootView.findViewById(R.id.library_header_back_layout);
        backLayout.setOnClickListener(this);
        menuButton = (ImageView)rootView.findViewById(R.id.btn_header_menu);
        menuButton.setImageResource(getMenuIcon());
        RelativeLayout menuLayout = (RelativeLayout)rootView.findViewById(R.id.library_header_menu_layout);
        menuLayout.setOnClickListener(this);

        contentContainer = (ViewGroup)rootView.findViewById(R.id.header_content);
        // As in BaseFragment, the container argument is placed inside the content area and must be
        // non-null.
        contentContainer.addView(container);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View skingLayout = LayoutInflater.from(getActivity()).inflate(R.layout.library_skin, null);
        skinImage = (ImageView) skingLayout.findViewById(R.id.bgskin);

        // 修改顺序，去掉之前添加到White图层上的背景层
        SwipeBackLayout mSwipeBackLayout = this.getSwipeBackLayout();
        // The swipe layout's first child is removed before it is added to the skin layout, because
        // a view can have only one parent. It is added after the skin layout's own children.
        ViewGroup v = (ViewGroup) mSwipeBackLayout.getChildAt(0);
        mSwipeBackLayout.removeView(v);
        ((ViewGroup)skingLayout).addView(v);

        // 把背景层添加到新增的滑动图层上
        mSwipeBackLayout.setContentView(skingLayout);
        mSwipeBackLayout.addView(skingLayout);
        
        // The back-swipe gesture stays off for every header fragment.
        this.setGestureEnabled(false);
        
    }

    /**
     * Only loading and result states exist here. With no empty view, RESULT shows the content even
     * when it has nothing in it.
     */
    public void switchState(ResultType resultType) {
        switch (resultType) {
        case LOADING:
            loadingView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            break;
        case RESULT:
            loadingView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            break;
        }
    }

    protected abstract int getMenuIcon();

    protected abstract String getHeaderTitle();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.library_header_back_layout:
            if (getActivity() instanceof LibraryActivity) {
                ((LibraryActivity)getActivity()).popFragment();
            } else {
                closeWithAnimation();
            }
            break;
        case R.id.library_header_menu_layout:
            // An icon of 0 means no menu, so the click is ignored even if a listener is set.
            if (getMenuIcon() != 0) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Separate from BaseFragment's enum of the same name and has no EMPTY value.
     */
    public static enum ResultType {
        LOADING,  // 正在加载
        RESULT // 加载出结果
    }

    public interface MenuClickListener {
        void onMenuClick();
    }

    protected void setMenuClickListener(MenuClickListener listener) {
        this.menuClickListener = listener;
    }

}
