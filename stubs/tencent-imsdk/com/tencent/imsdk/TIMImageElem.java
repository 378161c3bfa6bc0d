/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * An image part of a message, sent from a local file: its images (thumbnail and original)
 * point at that file, as the service would serve the uploaded picture.
 */
package com.tencent.imsdk;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
  private String path = "";

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  /** The served images of the picture; none before a file is set. */
  public List<TIMImage> getImageList() {
    List<TIMImage> images = new ArrayList<>();
    if (path != null && !path.isEmpty()) {
      String url = Uri.fromFile(new File(path)).toString();
      images.add(new TIMImage(TIMImageType.Thumb, url));
      images.add(new TIMImage(TIMImageType.Original, url));
    }
    return images;
  }

  @Override
  public TIMElemType getType() {
    return TIMElemType.Image;
  }
}
