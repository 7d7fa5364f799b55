/*
 * Glide loads the address as a bitmap into a view target bound to this view. On success the bitmap
 * is shown first and then passed to the listener. On failure the listener gets null and the view
 * keeps its current image. When Glide clears the request, the placeholder drawable is shown
 * instead.
 */
package com.lanranex.safari.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * An image view that loads its picture from an address and tells the listener the bitmap, or null
 * when loading failed.
 */
public class AppImageView extends AppCompatImageView {
    /**
     * May be null, and each callback checks it, so loading works without a listener. A listener
     * set after a load has finished is not told about it.
     */
    private OnLoadBitmap onLoadBitmap;

    public interface OnLoadBitmap {
        void loadBitmap(Bitmap bitmap);
    }

    public AppImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadBitmap(OnLoadBitmap onLoadBitmap) {
        this.onLoadBitmap = onLoadBitmap;
    }

    public void loadImage(String url) {
        Glide.with(getContext()).asBitmap().load(url).into(new CustomViewTarget<AppImageView, Bitmap>(this) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                setImageBitmap(resource);
                // The image is shown before the listener runs, so the listener sees the view
                // already updated.
                if (onLoadBitmap != null) {
                    onLoadBitmap.loadBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (onLoadBitmap != null) {
                    // The failure reaches the listener as a null bitmap, with no reason attached.
                    onLoadBitmap.loadBitmap(null);
                }
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // The placeholder may be null, which leaves the view empty.
                setImageDrawable(placeholder);
            }
        });
    }
}
