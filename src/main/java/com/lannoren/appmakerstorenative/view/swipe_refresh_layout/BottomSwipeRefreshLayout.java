package com.lannoren.appmakerstorenative.view.swipe_refresh_layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SwipeRefreshLayout that reacts to a pull at either end: pulling down at the top asks for the
 * previous item (next = false), pulling up at the bottom for the next one (next = true). Both
 * show the refresh spinner until setRefreshing(false).
 */
public class BottomSwipeRefreshLayout extends SwipeRefreshLayout {
    private static final int TRIGGER_DISTANCE_DP = 64;

    private OnRefreshListener mListener;
    private final float mTriggerDistance;
    private float mStartY;
    private boolean mTriggered;

    public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerDistance = TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Watches every move, also those a scrolling child consumes, and asks once per gesture. The
     * pull counts from where the content reached its end, so scrolling to the end is no pull.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float pulled = ev.getY() - mStartY;
                boolean next = pulled < 0;
                if (canChildScroll(next ? 1 : -1)) {
                    mStartY = ev.getY();
                } else if (!mTriggered && mListener != null && !isRefreshing()
                        && Math.abs(pulled) > mTriggerDistance) {
                    mTriggered = true;
                    setRefreshing(true);
                    mListener.onRefresh(next);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The support layout starts its own pull only where the content can't scroll up: taking it as
     * always able to leaves the pull above the only one.
     */
    @Override
    public boolean canChildScrollUp() {
        return true;
    }

    private boolean canChildScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called on a pull at the top (next = false) or at the bottom (next = true).
     */
    public interface OnRefreshListener {
        void onRefresh(boolean next);
    }
}
