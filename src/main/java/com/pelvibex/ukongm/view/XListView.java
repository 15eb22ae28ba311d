/*
 * Makes a ListView whose header row grows while the user drags down at the top. Releasing the
 * header at full height asks the listener to refresh, and a footer row asks it to load more.
 * onTouchEvent tracks the drag and resizes the header through setHeaderHeight, which also picks
 * the hint text. Both onScrollStateChanged and the footer click go through startLoadMore. The
 * refreshing and loading flags stay set until the owner calls stopRefresh or stopLoadMore, and a
 * refresh in progress blocks any load from starting.
 */
package com.pelvibex.ukongm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer, both built in code. The header
 * is always the list's first row (so item positions start at 1); pulling it down past its full
 * height and letting go calls IXListViewListener.onRefresh. The footer calls onLoadMore when
 * tapped, or when the list comes to rest scrolled to its end, while loading more is enabled.
 * The listener ends either state with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Receives the refresh and load-more requests of an XListView. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag distance is divided by this ratio, so a 90px finger move grows the header by 50px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listViewListener;
    /**
     * This holds the caller's scroll listener. The list keeps itself as the real scroll listener
     * and forwards both callbacks here.
     */
    private OnScrollListener userScrollListener;

    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * This is 60dp in pixels. A header that reaches this height starts a refresh when the finger
     * lifts.
     */
    private int headerFullHeight;

    private LinearLayout footerView;
    private TextView footerHint;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    /**
     * A value of -1 means no drag position is recorded, and onTouchEvent then takes the current
     * raw Y as the start.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The list must be its own scroll listener to notice when it rests at its end. The
        // overridden setOnScrollListener stores a caller's listener separately instead of
        // replacing this one.
        super.setOnScrollListener(this);
        headerFullHeight = dp(60);

        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = newText(context, 14, Color.DKGRAY);
        headerTime = newText(context, 12, Color.GRAY);
        headerTime.setVisibility(GONE);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        // The content starts at height 0, so the header row takes no space until it is dragged.
        // The outer layout is what stays in the list as the row.
        header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is added as not selectable, so it never takes item clicks or the selection.
        addHeaderView(header, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerHint = newText(context, 14, Color.DKGRAY);
        footerHint.setPadding(0, dp(12), 0, dp(12));
        footerView.addView(footerHint);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // The footer starts with its hint hidden and not clickable until the owner enables
        // loading.
        setPullLoadEnable(false);
    }

    private TextView newText(Context context, int sp, int color) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel: 5dp at density 1.5 is 7.5,
        // which gives 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    /** Enables or disables pull-to-refresh; a refresh under way is ended when disabling. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    /** Shows the load-more footer and lets it load, or hides it. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable) {
            footerHint.setVisibility(VISIBLE);
            footerView.setClickable(true);
            // Both branches clear a load in progress, so a later request is not blocked by a stale
            // flag.
            loading = false;
            footerHint.setText("查看更多");
        } else {
            footerHint.setVisibility(GONE);
            footerView.setClickable(false);
            loading = false;
        }
    }

    /** Ends a refresh: the header folds away. */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    /** Ends a load: the footer can load again. */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerHint.setText("查看更多");
        }
    }

    /** Sets the "last updated" text shown under the header's hint. */
    public void setRefreshTime(String time) {
        headerTime.setText("最近更新: " + time);
        headerTime.setVisibility(VISIBLE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // A negative height from an upward drag is clamped to 0.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        // The refreshing text wins while a refresh runs. Otherwise the release text shows once the
        // header reaches full height, and the pull text shows below that.
        if (refreshing) {
            headerHint.setText("正在刷新...");
        } else if (lp.height >= headerFullHeight) {
            headerHint.setText("松开刷新数据");
        } else {
            headerHint.setText("下拉刷新");
        }
    }

    private void startLoadMore() {
        // Only one load runs at a time, and none starts while a refresh runs. The flag stays set
        // until stopLoadMore or setPullLoadEnable clears it.
        if (!pullLoadEnabled || loading || refreshing) {
            return;
        }
        loading = true;
        footerHint.setText("正在加载...");
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no position is recorded, the first event of any kind seeds lastY, so the next delta
        // is measured from it.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header only grows while the list is scrolled to its top. Once the header has
                // some height it also shrinks on upward moves, because the height test no longer
                // needs a downward delta.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    // This keeps the header row pinned at the top while its height changes.
                    setSelection(0);
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && getHeaderHeight() > 0) {
                    // Only a lift, not a cancel, at full height starts a refresh. The header snaps
                    // to exactly full height and stays there until stopRefresh, while a shorter
                    // pull folds away.
                    if (getHeaderHeight() >= headerFullHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        setHeaderHeight(headerFullHeight);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The list still handles every event itself, so normal scrolling goes on alongside the
        // header drag.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this test passes when the footer is on
        // screen. With 20 items the count is 22 and the last position is 21.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
