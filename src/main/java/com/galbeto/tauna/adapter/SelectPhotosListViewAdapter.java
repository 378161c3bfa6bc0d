/*
 * Fills the directory chooser of the photo picker, with an extra row 0 for all photos that sums
 * every directory's count. Rows 1 to n map to directories[i - 1], and selectedIndex marks the
 * chosen row (-1 for all photos, otherwise a directory index). Each row's thumbnail is the first
 * image of its directory, loaded through AlbumBitmapCacheHelper. The callback finds its row by
 * tag, and the view type travels with the load request so row 0 can be told apart.
 */
package com.galbeto.tauna.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.common.SelectPhotosActivity;
import com.galbeto.tauna.api.entity.SingleImageDirectoryInfo;
import com.galbeto.tauna.util.AlbumBitmapCacheHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotosListViewAdapter extends BaseAdapter {

    /**
     * Live list filled by callers through getDirectories.
     */
    private List<SingleImageDirectoryInfo> directories;

    /**
     * Holds 0 until setSelectedIndex is called, which marks the first directory row rather than
     * the all-photos row.
     */
    private int selectedIndex;

    public SelectPhotosListViewAdapter(SelectPhotosActivity activity) {
        this.activity = activity;
        directories = new ArrayList<>();
    }

    private SelectPhotosActivity activity;

    @Override
    public int getCount() {
        // No rows at all when empty, since the all-photos row reads directories.get(0). Three
        // directories give four rows.
        if (directories.size() == 0) {
            return 0;
        }
        return directories.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused only if it carries a holder tag.
        if (view == null || view.getTag() == null) {
            view = View.inflate(activity, R.layout.select_photos_list_view_item, null);
            ViewHolder holder = new ViewHolder();
            holder.thumb = (ImageView) view
                    .findViewById(R.id.directory_pic);
            holder.name = (TextView) view
                    .findViewById(R.id.directory_name);
            holder.count = (TextView) view
                    .findViewById(R.id.directory_pic_num);
            holder.checkMark = (ImageView) view
                    .findViewById(R.id.directory_choosen);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.position = i;
        holder.name.setTag(i);

        String path = "";
        if (getItemViewType(i) == 0) {
            holder.name.setText(activity.getResources().getString(R.string.all_pic) + "   ");
            // For example, directories of 12 and 5 images show "17张".
            int sum = 0;
            for (SingleImageDirectoryInfo directory : directories) {
                sum += directory.images.getImageCounts();
            }
            holder.count.setText(sum + "张");
            // The all-photos thumbnail is the first image of the first directory, the same path
            // that row 1 shows. That is why this row's tag gets an "all" suffix below.
            path = directories.get(0).images.getImagePath(0);
            if (selectedIndex == -1) {
                holder.checkMark.setTag("picked");
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setTag(null);
                holder.checkMark.setVisibility(View.GONE);
            }

        } else {

            // Shift past the all-photos row: row 1 is directories[0].
            int position = i - 1;
            holder.count.setText(directories.get(position).images.getImageCounts() + "张");
            int tag = position;
            if (selectedIndex == tag) {
                holder.checkMark.setTag("picked");
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setTag(null);
                holder.checkMark.setVisibility(View.GONE);
            }
            String directoryName = "";
            // The row shows only the last path segment, e.g. "/sdcard/DCIM/Camera" shows "Camera".
            directoryName = new File(directories.get(tag).directoryPath)
                    .getName();
            holder.name.setText(directoryName + "   ");
            path = directories.get(tag).images.getImagePath(0);

        }


        if (path == null) {
            return null;
        }

        // A recycled row drops its previous path from the pending set before adding the new one.
        if (holder.thumb.getTag() != null) {
            //将以前的图片路径移除
            String oldPath = (String) holder.thumb.getTag();
            AlbumBitmapCacheHelper.getInstance().removePendingPath(oldPath);
        }
        //将新的图片路径添加到集合中去
        AlbumBitmapCacheHelper.getInstance().addPendingPath(path);
        // The suffix keeps row 0 and row 1 from sharing a tag when both show the same first image.
        if (getItemViewType(i) == 0) {
            holder.thumb.setTag(path + "all");
        } else {
            holder.thumb.setTag(path);
        }

        // Thumbnails are requested at a fixed 225 by 225. The view type is passed as the extra
        // argument and comes back as objects[0].
        Bitmap bitmap = AlbumBitmapCacheHelper.getInstance().loadBitmap(path, 225, 225, new AlbumBitmapCacheHelper.ILoadImageCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, final String loadedImagePath, Object... objects) {
                if (bitmap == null) {
                    return;
                }
                BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                View view;
                // The boxed view type prints as "0" for the all-photos row, so the suffixed tag is
                // searched for.
                if (objects[0].toString().equals("0")) {
                    view = activity.listView.findViewWithTag(loadedImagePath + "all");
                } else {
                    view = activity.listView.findViewWithTag(loadedImagePath);
                }
                if (view != null) {
                    view.setBackgroundDrawable(bitmapDrawable);
                }
            }


        }, getItemViewType(i));
        // A bitmap returned at once is shown now; otherwise the placeholder stays until the
        // callback runs.
        if (bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);

            holder.thumb.setBackgroundDrawable(bitmapDrawable);
        } else {
            holder.thumb.setBackgroundResource(R.drawable.img_placeholder);
        }

        return view;

    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the all-photos row; every other row is a directory. This matches the two types
        // declared below.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ViewHolder {
        ImageView thumb;
        ImageView checkMark;
        TextView name;
        TextView count;
        int position;
    }


    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List<SingleImageDirectoryInfo> getDirectories() {
        return directories;
    }
}
