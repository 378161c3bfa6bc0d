/*
 * Lets layouts set an ImageView's picture from a drawable resource id through imageResource.
 */
package com.galbeto.fauna.mvvmtool.bindingadapter.imageview;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

public final class ViewBindingAdapter {

    @BindingAdapter("imageResource")
    public static void setImageResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
