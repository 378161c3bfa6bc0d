/*
 * Fills the photo-picker grid and handles taps on its cells. In the all-photos mode (directory
 * index -1), cell 0 is a camera tile and every image cell is shifted by one. Paths, ids and
 * selection state come from SelectPhotosActivity by position, and thumbnails load through
 * AlbumBitmapCacheHelper, whose callback finds the target cell by its path tag. Each cell's
 * listener either opens the large preview or toggles selection, capped at maxCount. Toggling keeps
 * selectedPaths, selectedCount and the activity's preview and finish labels in step. setMaxCount
 * should come before selection starts, because with maxCount still 0 the first select is at the
 * cap and is undone.
 */
package com.galbeto.tauna.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galbeto.fauna.util.AppUtil;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.common.SelectPhotosActivity;
import com.galbeto.tauna.activity.common.SelectPhotosLargeActivity;
import com.galbeto.tauna.api.entity.SingleImageDirectoryInfo;
import com.galbeto.tauna.api.entity.SingleImageInfo;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.util.AlbumBitmapCacheHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotosGridViewAdapter extends BaseAdapter {
    /**
     * -1 selects the all-photos view; any other value indexes directories.
     */
    private int currentDirectoryIndex = -1; //当前目录下标

    /**
     * Overwritten on every getView call, so it holds the id of whichever cell was bound last, not
     * of any particular visible cell.
     */
    private long currentId = 0; //最近一次绑定的图片 id

    /**
     * Paths in selection order, sent to the large preview. Deselecting removes a path by value,
     * and setSelectedPaths replaces the whole list.
     */
    ArrayList<String> selectedPaths = new ArrayList<>(); //点击要传递的图片路径

    /**
     * The click handler changes this together with selectedPaths. setSelectedCount overrides it
     * without touching the paths, so callers must keep the two consistent.
     */
    private int selectedCount = 0; //当前选中图片的数量

    private SelectPhotosActivity activity;

    private List<SingleImageInfo> images = new ArrayList<>(); //图片信息集合

    private List<SingleImageDirectoryInfo> directories = new ArrayList<>(); //图片目录信息集合

    /**
     * One third of the screen width after 4dp is taken off. For example, a 1080px screen where 4dp
     * is 12px gives (1080 - 12) / 3 = 356px per side.
     */
    private int thumbSize;

    /**
     * Stays 0 until setMaxCount is called.
     */
    private int maxCount; //可选的图片数量

    public SelectPhotosGridViewAdapter(SelectPhotosActivity activity) {
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        thumbSize = (windowManager.getDefaultDisplay().getWidth() - AppUtil.dp2px(4.0F)) / 3;
    }

    @Override
    public int getCount() {
        // With 20 images in the all view this returns 21, the extra cell being the camera tile. A
        // directory's count comes from its own image list.
        if (currentDirectoryIndex == -1) {
            // current directory is all
            // add 1 because add take picture item
            return images.size() + 1;
        } else {
            return directories.get(currentDirectoryIndex).images.getImageCounts();
        }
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
        final int position;
        // add take picture item if current is all directory.
        if (currentDirectoryIndex == -1 && i == 0) {
            ImageView iv = new ImageView(activity);
            iv.setBackgroundResource(R.drawable.ico_paishe);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.takePhoto();
                }
            });
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(thumbSize, thumbSize);
            iv.setLayoutParams(lp);
            return iv;
        }

        if (currentDirectoryIndex == -1) { //-1 代表全部  因为多了一个拍照的图标，所以这样缩小
            position = i - 1;
        } else {
            position = i;
        }
        // The activity maps this shifted position to an image in the current directory.
        String path = activity.getImagePath(position);
        currentId = activity.getImageId(position);


        // Re-inflate when there is no recycled view or the recycled view is the untagged camera
        // tile.
        if (view == null || view.getTag() == null) {
            view = View.inflate(activity, R.layout.select_photos_grid_view_item, null);
            ViewHolder holder = new ViewHolder();
            holder.image = (android.widget.ImageView) view
                    .findViewById(R.id.content_img);
            holder.grayMask = view
                    .findViewById(R.id.gray_mask_layer);
            holder.selectImage = (ImageView) view
                    .findViewById(R.id.select_img);
            // One listener per inflated cell. It reads holder.position when clicked, so it follows
            // the cell through recycling.
            OnclickListenerWithHolder onclickListenerWithHolder = new OnclickListenerWithHolder(holder);
            holder.image.setOnClickListener(onclickListenerWithHolder);
            holder.selectImage.setOnClickListener(onclickListenerWithHolder);
            view.setTag(holder);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(thumbSize, thumbSize);
            view.setLayoutParams(lp);

        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // Must be set before any click on this cell, because the listener reads it.
        holder.position = position;
        if (activity.isImageSelected(position)) {
            holder.grayMask.setVisibility(View.VISIBLE); //产生灰色的遮罩
            holder.selectImage.setImageResource(R.drawable.image_choose); //改变选择的按钮
        } else {
            holder.grayMask.setVisibility(View.GONE);
            holder.selectImage.setImageResource(R.drawable.image_not_chose);
        }

        if (holder.image.getTag() != null) { //同样是异步加载 ， 但这里的因为是重用以前的view 所以先去掉
            String oldPath = (String) holder.image.getTag();
            AlbumBitmapCacheHelper.getInstance().removePendingPath(oldPath);
        }
        // The path tag lets the async callback find this ImageView later. If the cell is rebound
        // to another path first, the lookup by the old tag finds nothing and the stale bitmap is
        // dropped.
        AlbumBitmapCacheHelper.getInstance().addPendingPath(path);
        holder.image.setTag(path);
        // A non-null return is shown at once. Otherwise the placeholder stays until onLoaded
        // paints the bitmap, with position passed through as the extra argument.
        Bitmap bitmap = AlbumBitmapCacheHelper.getInstance().loadBitmap(path, thumbSize, thumbSize, new AlbumBitmapCacheHelper.ILoadImageCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, final String loadedImagePath, Object... objects) {
                if (bitmap == null) {
                    return;
                }

                BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                if (activity == null || activity.gridView == null) {
                    return;
                }
                // The cell is looked up by tag in the grid rather than through the captured
                // holder, so a recycled cell is never painted with another image.
                View view = activity.gridView.findViewWithTag(loadedImagePath);
                if (view != null) {
                    view.setBackgroundDrawable(bitmapDrawable); //展示加载的图片
                }


            }


        }, position);
        if (bitmap != null) {
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);

            holder.image.setBackgroundDrawable(bitmapDrawable);
        } else {
            holder.image.setBackgroundResource(R.drawable.img_placeholder_cube);
        }

        return view;
    }

    // 点击图片的OnClickListener
    private class OnclickListenerWithHolder implements View.OnClickListener {
        ViewHolder holder;

        public OnclickListenerWithHolder(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, not captured when the listener was created.
            int position = holder.position;
            switch (view.getId()) {
                case R.id.content_img:
                    Intent intent = new Intent();
                    intent.setClass(activity, SelectPhotosLargeActivity.class);
                    // The activity is prepared before the preview starts, and the paths chosen so
                    // far go along as the pick data.
                    activity.prepareLargePreview();
                    intent.putExtra(Constants.instance.getExtraPickData(), selectedPaths);
                    intent.putExtra(Constants.instance.getExtraCurrentPic(), position);
                    // Remaining slots. For example, maxCount 9 with 3 already selected sends 6.
                    intent.putExtra(Constants.instance.getExtraLastPic(), maxCount -selectedCount);
                    intent.putExtra(Constants.instance.getExtraTotalPic(), maxCount);
                    // Request code 1; the activity handles the result.
                    activity.startActivityForResult(intent, 1);
                    AlbumBitmapCacheHelper.getInstance().shrinkCache();
                    break;
                case R.id.select_img:
                    // The selection is flipped first and then read back. If the image is now
                    // selected, this tap was a select; otherwise it was a deselect.
                    activity.toggleImageSelected(position);
                    if (activity.isImageSelected(position)) { //表示当前没有被选中 所以做选中的动作
                        // The cap is checked against the count before it is incremented. With
                        // maxCount 9 and 9 already chosen, the toggle is reverted so the
                        // activity's state matches the unchanged count, and a message is shown.
                        if (selectedCount == maxCount) {
                            activity.toggleImageSelected(position);
                            activity.showMessage("您最多只能选择" + maxCount + "张照片");
                        } else {
                            // The path is appended in tap order, and the cell is marked selected
                            // right away without rebinding.
                            selectedPaths.add(activity.getImagePath(holder.position)); //添加图片路径
                            holder.selectImage.setImageResource(R.drawable.image_choose);
                            holder.grayMask.setVisibility(View.VISIBLE);
                            selectedCount++;
                            if (selectedCount == 1) {  //首次选择 可上传
                                activity.finishBtnx.setEnabled(true);
                            }
                            // Both labels show the new count, e.g. finish text formatted with 4
                            // and 9 after the fourth pick.
                            activity.previewText.setText(String.format(activity.getResources().getString(R.string.preview_with_num),selectedCount));
                            activity.finishBtnx.setText(String.format(activity.getResources().getString(R.string.choose_pic_finish_with_num),selectedCount, maxCount));
                        }
                    } else { //表示当前已经被选中了 所以做解除的动作
                        // Removes the first entry equal to this image's path.
                        selectedPaths.remove(activity.getImagePath(holder.position));
                        holder.selectImage.setImageResource(R.drawable.image_not_chose);
                        holder.grayMask.setVisibility(View.GONE);
                        selectedCount--;
                        // With nothing left selected, finish is disabled and both labels go back
                        // to their count-free text.
                        if (selectedCount == 0) {
                            activity.finishBtnx.setEnabled(false);
                            activity.finishBtnx.setText(activity.getString(R.string.complete));
                            activity.previewText.setText(activity.getString(R.string.preview_without_num));
                        }else {
                            activity.previewText.setText(String.format(activity.getString(R.string.preview_with_num),selectedCount));
                            activity.finishBtnx.setText(String.format(activity.getString(R.string.choose_pic_finish_with_num),selectedCount, maxCount));
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    class ViewHolder {
        ImageView image;
        View grayMask;
        ImageView selectImage;
        int position;
    }

    /**
     * Returns the live list, which callers fill; getCount reads it directly.
     */
    public List<SingleImageDirectoryInfo> getDirectories() {
        return directories;
    }

    /**
     * Does not call notifyDataSetChanged, unlike setMaxCount, so the caller must refresh the grid.
     */
    public void setCurrentDirectory(int currentDirectoryIndex) {
        this.currentDirectoryIndex = currentDirectoryIndex;
    }


    public int getSelectedCount() {
        return selectedCount;
    }

    public long getCurrentId() {
        return currentId;
    }


    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Replaces the list object itself, so a list held from an earlier getSelectedPaths call no
     * longer reflects later taps.
     */
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    /**
     * Live list whose size drives getCount in the all view.
     */
    public List<SingleImageInfo> getImages() {
        return images;
    }

    /**
     * Refreshes the grid after the cap changes.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
