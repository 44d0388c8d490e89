package com.andexert.expandablelayout.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for ExpandableLayout of the library com.andexert.expandablelayout (not served here).
 * A header above a content part; the layouts of both come from the attributes el_headerLayout and
 * el_contentLayout. The content starts hidden; show() shows it and a tap on the header toggles it.
 */
public class ExpandableLayout extends LinearLayout {
    private final FrameLayout mHeaderLayout;
    private final FrameLayout mContentLayout;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        int headerId = a.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, 0);
        int contentId = a.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, 0);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderLayout = new FrameLayout(context);
        inflater.inflate(headerId, mHeaderLayout, true);
        mContentLayout = new FrameLayout(context);
        inflater.inflate(contentId, mContentLayout, true);
        mContentLayout.setVisibility(GONE);
        addView(mHeaderLayout);
        addView(mContentLayout);

        mHeaderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentLayout.setVisibility(mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public FrameLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public FrameLayout getContentLayout() {
        return mContentLayout;
    }

    public void show() {
        mContentLayout.setVisibility(VISIBLE);
    }
}
