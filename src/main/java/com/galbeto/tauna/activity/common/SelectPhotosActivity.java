/*
 * loadImages fills the grid adapter with every MediaStore image path and groups the paths by
 * directory for both adapters. The adapters call back into getImagePath, isImageSelected and
 * toggleImageSelected, which resolve positions against currentDirectoryIndex. Previews go through
 * a shared image list in SharedPreferencesManager. The preview's "pick_data" result replaces
 * pickedPaths. The answer method returns the paths and closes the activity.
 */
package com.galbeto.tauna.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeto.fauna.util.FileUtils;
import com.galbeto.tauna.R;
import com.galbeto.tauna.adapter.SelectPhotosGridViewAdapter;
import com.galbeto.tauna.adapter.SelectPhotosListViewAdapter;
import com.galbeto.tauna.api.entity.ImageDirectoryInfo;
import com.galbeto.tauna.api.entity.SingleImageDirectoryInfo;
import com.galbeto.tauna.api.entity.SingleImageInfo;
import com.galbeto.tauna.base.BaseActivity;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.ActivityUtilKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Photo picker: the album's images, all or by directory, with a camera tile. Picks up to
 * "picNumber" images and answers with "picUri" (the path of one image) or "pickList" (paths), and the
 * "uploadType" it was given.
 */
public class SelectPhotosActivity extends BaseActivity {
  private static final int LARGE_PREVIEW_REQUEST_CODE = 1;
  private static final int TAKE_PHOTO_REQUEST_CODE = 2;

  public TextView titleText;
  public GridView gridView;
  public RelativeLayout dateLayout;
  public TextView dateText;
  public RelativeLayout chooseDirectoryLayout;
  public ListView listView;
  public TextView chooseDirectoryText;
  public TextView previewText;
  public Button finishBtnx;

  private SelectPhotosGridViewAdapter gridAdapter;
  private SelectPhotosListViewAdapter listAdapter;
  /**
   * MediaStore _ID for each path, filled in loadImages.
   */
  private final Map<String, Long> imageIds = new HashMap<>();
  /**
   * Picked paths in the order they were picked; the first entry becomes "picUri" in a single-image
   * answer.
   */
  private final ArrayList<String> pickedPaths = new ArrayList<>();
  /**
   * -1 means all images; otherwise an index into the adapters' directory lists.
   */
  private int currentDirectoryIndex = -1;
  private int maxCount = 1;
  private String uploadType;
  private File photoFile;

  @Override
  protected int getLayoutId() {
    return R.layout.select_photos_activity;
  }

  @Override
  protected void initData() {
    String picNumber = getIntent().getStringExtra("picNumber");
    // A missing or empty "picNumber" means one image. Text that is not a number makes parseInt
    // throw.
    maxCount = TextUtils.isEmpty(picNumber) ? 1 : Integer.parseInt(picNumber);
    uploadType = getIntent().getStringExtra("uploadType");
    if (uploadType == null) uploadType = "default";
    gridAdapter = new SelectPhotosGridViewAdapter(this);
    listAdapter = new SelectPhotosListViewAdapter(this);
    gridView.setAdapter(gridAdapter);
    listView.setAdapter(listAdapter);
    listView.setVisibility(View.GONE);
    dateLayout.setVisibility(View.GONE);
    gridAdapter.setMaxCount(maxCount);
    // Stays disabled until a preview result returns picks.
    finishBtnx.setEnabled(false);
    loadImages();
  }

  /** The album's images, newest first, grouped by their directory. */
  private void loadImages() {
    Map<String, ImageDirectoryInfo> directories = new LinkedHashMap<>();
    // Only _ID and DATA are asked for, so the cursor reads them at indices 0 and 1.
    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
        MediaStore.Images.Media.DATE_ADDED + " DESC");
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String path = cursor.getString(1);
        // Rows with no path, or whose file no longer exists, are skipped, so the grid and the ids
        // hold only existing files.
        if (path == null || !new File(path).exists()) continue;
        imageIds.put(path, cursor.getLong(0));
        SingleImageInfo info = new SingleImageInfo();
        info.path = path;
        gridAdapter.getImages().add(info);
        String directory = new File(path).getParent();
        // Rows come newest first and the LinkedHashMap keeps insertion order, so directories are
        // ordered by their newest image. Rows /a/1, /b/2, /a/3 give /a then /b.
        if (!directories.containsKey(directory)) directories.put(directory, new ImageDirectoryInfo());
        directories.get(directory).addImage(path);
      }
      cursor.close();
    }
    for (Map.Entry<String, ImageDirectoryInfo> entry : directories.entrySet()) {
      SingleImageDirectoryInfo directory = new SingleImageDirectoryInfo();
      directory.directoryPath = entry.getKey();
      directory.images = entry.getValue();
      gridAdapter.getDirectories().add(directory);
      // The same directory object goes into both adapters, so their indices match
      // currentDirectoryIndex.
      listAdapter.getDirectories().add(directory);
    }
    // -1 selects the "all images" row in the directory list.
    listAdapter.setSelectedIndex(-1);
    gridAdapter.notifyDataSetChanged();
    listAdapter.notifyDataSetChanged();
  }

  void OnClickListener(View view) {
    int id = view.getId();
    if (id == R.id.choose_directory_layout || id == R.id.choose_image_directory_text) {
      listView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    } else if (id == R.id.preview_text) {
      // Previewing with nothing picked does nothing.
      if (pickedPaths.isEmpty()) return;
      ArrayList<SingleImageInfo> picked = new ArrayList<>();
      for (String path : pickedPaths) {
        SingleImageInfo info = new SingleImageInfo();
        info.path = path;
        info.isPicked = true;
        picked.add(info);
      }
      // The preview reads only the picked images from this shared list, starting at position 0.
      SharedPreferencesManager.getInstance().setCurrentDirectoryImageList(picked);
      openLargePreview(0);
    } else if (id == R.id.finish_btn) {
      answer(pickedPaths);
    } else if (id == R.id.back_img) {
      ActivityUtilKt.popViewSimple(this, true);
    }
  }

  void OnItemClickListener(int position) {
    // Row 0 is every image; row n is directory n - 1.
    currentDirectoryIndex = position - 1;
    // The grid, the list and the label all follow the same index, so they stay in step.
    gridAdapter.setCurrentDirectory(currentDirectoryIndex);
    listAdapter.setSelectedIndex(currentDirectoryIndex);
    gridAdapter.notifyDataSetChanged();
    listAdapter.notifyDataSetChanged();
    listView.setVisibility(View.GONE);
    // A directory is labelled by its last path part, so /sdcard/DCIM/Camera shows "Camera".
    chooseDirectoryText.setText(currentDirectoryIndex == -1 ? getString(R.string.all_pic)
        : new File(gridAdapter.getDirectories().get(currentDirectoryIndex).directoryPath).getName());
  }

  public void takePhoto() {
    File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    // Falls back to internal storage when the external pictures directory is unavailable.
    photoFile = new File(dir == null ? getFilesDir() : dir, "photo_" + System.currentTimeMillis() + ".jpg");
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(photoFile, this));
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
  }

  public String getImagePath(int position) {
    // In "all" mode position indexes the flat list; otherwise it indexes the chosen directory's
    // own list.
    if (currentDirectoryIndex == -1) {
      return gridAdapter.getImages().get(position).path;
    }
    return gridAdapter.getDirectories().get(currentDirectoryIndex).images.getImagePath(position);
  }

  public long getImageId(int position) {
    Long id = imageIds.get(getImagePath(position));
    // When a path has no stored id, the position itself is used.
    return id == null ? position : id;
  }

  public boolean isImageSelected(int position) {
    return pickedPaths.contains(getImagePath(position));
  }

  public void toggleImageSelected(int position) {
    String path = getImagePath(position);
    // remove returns false when the path was not picked, so each call flips the state: absent
    // paths are added and present ones removed.
    if (!pickedPaths.remove(path)) pickedPaths.add(path);
  }

  /** Hands the images on show, with their pick marks, to the large preview. */
  public void prepareLargePreview() {
    ArrayList<SingleImageInfo> shown = new ArrayList<>();
    // In "all" mode the count is the flat list's size; in a directory it is the grid adapter's own
    // count.
    int count = currentDirectoryIndex == -1 ? gridAdapter.getImages().size() : gridAdapter.getCount();
    for (int i = 0; i < count; i++) {
      SingleImageInfo info = new SingleImageInfo();
      info.path = getImagePath(i);
      info.isPicked = pickedPaths.contains(info.path);
      shown.add(info);
    }
    SharedPreferencesManager.getInstance().setCurrentDirectoryImageList(shown);
  }

  private void openLargePreview(int position) {
    Intent intent = new Intent(this, SelectPhotosLargeActivity.class);
    intent.putExtra(com.galbeto.tauna.config.Constants.instance.getSelectedPathsKey(), new ArrayList<>(pickedPaths));
    intent.putExtra(com.galbeto.tauna.config.Constants.instance.getCurrentPositionKey(), position);
    // Slots left to pick: maxCount 9 with 2 picked gives 7.
    intent.putExtra(com.galbeto.tauna.config.Constants.instance.getSelectCountKey(), maxCount - pickedPaths.size());
    intent.putExtra(com.galbeto.tauna.config.Constants.instance.getMaxSelectCountKey(), maxCount);
    startActivityForResult(intent, LARGE_PREVIEW_REQUEST_CODE);
  }

  public void showMessage(String message) {
    showShortMessage(message);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled result of either kind changes nothing, so earlier picks stay.
    if (resultCode != Activity.RESULT_OK) return;
    if (requestCode == TAKE_PHOTO_REQUEST_CODE && photoFile != null && photoFile.exists()) {
      ArrayList<String> photo = new ArrayList<>();
      photo.add(photoFile.getAbsolutePath());
      // A new photo is answered alone, without the earlier picks.
      answer(photo);
    } else if (requestCode == LARGE_PREVIEW_REQUEST_CODE && data != null) {
      @SuppressWarnings("unchecked")
      List<String> picked = (List<String>) data.getSerializableExtra("pick_data");
      // The preview returns the whole pick list, so it replaces the current picks rather than
      // merging with them.
      pickedPaths.clear();
      if (picked != null) pickedPaths.addAll(picked);
      gridAdapter.setSelectedPaths(new ArrayList<>(pickedPaths));
      gridAdapter.setSelectedCount(pickedPaths.size());
      gridAdapter.notifyDataSetChanged();
      finishBtnx.setEnabled(!pickedPaths.isEmpty());
      if (pickedPaths.isEmpty()) {
        finishBtnx.setText(getString(R.string.complete));
        previewText.setText(getString(R.string.preview_without_num));
      } else {
        // 2 picked of 9 formats the label with 2 and 9.
        finishBtnx.setText(String.format(getString(R.string.choose_pic_finish_with_num), pickedPaths.size(), maxCount));
        previewText.setText(String.format(getString(R.string.preview_with_num), pickedPaths.size()));
      }
      // When the preview was closed with its finish action, the result is returned at once.
      if (data.getBooleanExtra("isFinish", false)) answer(pickedPaths);
    }
  }

  private void answer(List<String> paths) {
    // With no paths nothing is returned and the activity stays open.
    if (paths.isEmpty()) return;
    Intent intent = new Intent();
    // One image, or a limit of one, goes back as "picUri". Three paths with maxCount 9 go back as
    // "pickList".
    if (maxCount == 1 || paths.size() == 1) {
      intent.putExtra("picUri", paths.get(0));
    } else {
      intent.putStringArrayListExtra("pickList", new ArrayList<>(paths));
    }
    intent.putExtra("uploadType", uploadType);
    setResult(Activity.RESULT_OK, intent);
    ActivityUtilKt.popViewSimple(this, true);
  }

  @Override
  protected void onLogin() {
  }

  @Override
  protected void onLogout() {
  }
}
