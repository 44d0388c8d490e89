/*
 * A Glide transformation that resizes a banner bitmap to the requested width and derives its
 * height from the source's aspect ratio. The requested height is ignored.
 */
package com.lannoren.appmakerstorenative.glide_transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Scales a free banner to the target's width, keeping its aspect ratio.
 */
public class FreeBannerBitmapTransformation extends BitmapTransformation {

    public FreeBannerBitmapTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Already the right width: the source is returned as it is.
        if (toTransform.getWidth() == outWidth) {
            return toTransform;
        }
        // Example: a 1000×300 bitmap for width 720 gives 300 × 720 / 1000 = 216.
        int height = Math.round(toTransform.getHeight() * outWidth / (float) toTransform.getWidth());
        // The height is kept at a minimum of 1, because createScaledBitmap rejects a zero height,
        // which a very wide, thin source would round to.
        return Bitmap.createScaledBitmap(toTransform, outWidth, Math.max(height, 1), true);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys for transformed images.
        return "FreeBannerBitmapTransformation";
    }
}
