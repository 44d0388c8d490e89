package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image full screen. Pinching zooms in and out around the fingers (1x to 4x); a double
 * tap switches between 1x and 2x around the tapped point.
 */
public class ZoomImageViewerActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "url";
    private static final float MAX_SCALE = 4f;

    private ImageView mImageView;
    private float mScale = 1f;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, ZoomImageViewerActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_URL)).into(mImageView);

        // The gestures are read on the unscaled parent, in the coordinates the image's scale and
        // translation are applied in.
        mImageView.setPivotX(0);
        mImageView.setPivotY(0);
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoom(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        final GestureDetector tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(mScale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                tapDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Scales to the given scale (kept within 1x-4x) so that the point under (focusX, focusY)
     * stays where it is; at 1x the image is back in place.
     */
    private void zoom(float scale, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(scale, MAX_SCALE));
        float change = newScale / mScale;
        mScale = newScale;
        float translationX = mScale == 1f ? 0 : focusX + change * (mImageView.getTranslationX() - focusX);
        float translationY = mScale == 1f ? 0 : focusY + change * (mImageView.getTranslationY() - focusY);
        mImageView.setScaleX(mScale);
        mImageView.setScaleY(mScale);
        mImageView.setTranslationX(translationX);
        mImageView.setTranslationY(translationY);
    }
}
