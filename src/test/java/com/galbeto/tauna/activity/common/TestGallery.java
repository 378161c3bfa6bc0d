package com.galbeto.tauna.activity.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's gallery for the tests: real JPEG files, listed by a media provider under the
 * authority "media" with the columns the picker asks for (newest first).
 */
public class TestGallery extends ContentProvider {
  private static final List<File> photos = new ArrayList<>();

  /** Empties the gallery and puts the media provider in place. */
  public static void reset() {
    photos.clear();
    Robolectric.setupContentProvider(TestGallery.class, MediaStore.AUTHORITY);
  }

  /** A photo of one colour, width x height, taken now (so it lists first). */
  public static File takePhoto(String name, int width, int height, int color) throws Exception {
    File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
    dir.mkdirs();
    File file = new File(dir, name + ".jpg");
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    photos.add(0, file);
    return file;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    MatrixCursor cursor = new MatrixCursor(projection);
    for (File photo : photos) {
      Object[] row = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) {
        if (MediaStore.Images.Media._ID.equals(projection[i])) row[i] = (long) photos.indexOf(photo) + 1;
        if (MediaStore.Images.Media.DATA.equals(projection[i])) row[i] = photo.getAbsolutePath();
      }
      cursor.addRow(row);
    }
    return cursor;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
