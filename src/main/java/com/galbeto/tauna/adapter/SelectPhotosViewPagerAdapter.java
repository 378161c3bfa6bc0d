/*
 * Supplies full-image pages for the large photo preview's ViewPager. Each page is inflated fresh
 * in instantiateItem, tagged with its image path and registered as pending with
 * AlbumBitmapCacheHelper. destroyItem removes the page and unregisters the path. A bitmap returned
 * at once is shown directly; otherwise the load callback finds the page in activity.viewPager by
 * its tag. Callers fill the images list through getImages.
 */
package com.galbeto.tauna.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.common.SelectPhotosLargeActivity;
import com.galbeto.tauna.api.entity.SingleImageInfo;
import com.galbeto.tauna.util.AlbumBitmapCacheHelper;
import com.galbeto.tauna.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotosViewPagerAdapter extends PagerAdapter {

    private SelectPhotosLargeActivity activity;

    private List<SingleImageInfo> images;

    public SelectPhotosViewPagerAdapter(SelectPhotosLargeActivity activity) {
        this.activity = activity;
        images = new ArrayList<>();
    }

    public List<SingleImageInfo> getImages() {
        return images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object); //删除超出可见范围的页面
        AlbumBitmapCacheHelper.getInstance().removePendingPath(getPathAt(position)); //从待处理中删除该页面的图片路径
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so identity is the match.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(activity, R.layout.select_photos_large_zoom_image, null);
        final ZoomImageView zoomImageView = (ZoomImageView) view.findViewById(R.id.zoom_image_view);
        AlbumBitmapCacheHelper.getInstance().addPendingPath(getPathAt(position));
        // The path tag is how the callback finds this page once the bitmap arrives.
        zoomImageView.setTag(getPathAt(position));


        // If the page is destroyed before loading ends, the tag lookup finds nothing and the
        // bitmap is not shown.
        Bitmap bitmap = AlbumBitmapCacheHelper.getInstance().loadBitmap(getPathAt(position), 0, 0, new AlbumBitmapCacheHelper.ILoadImageCallback() {
            @Override
            public void onLoaded(final Bitmap bitmap, final String loadedImagePath, Object... objects) {
                //表示viewpager视图下可以找到该视图
                if ((ZoomImageView) activity.viewPager
                        .findViewWithTag(loadedImagePath) != null
                        && bitmap != null) {
                    ((ZoomImageView) activity.viewPager
                            .findViewWithTag(loadedImagePath)).displayBitmap(
                            bitmap, activity);
                }

            }
        }, position);

        if (bitmap != null) {
            zoomImageView.displayBitmap(bitmap, activity);
        }
        // The page must be added to the container before it is returned as the key object.
        container.addView(view);
        return view;


    }

    private String getPathAt(int position) {
        // Expects position to be within images; the pager only asks for positions below getCount.
        return images.get(position).path;
    }


}
