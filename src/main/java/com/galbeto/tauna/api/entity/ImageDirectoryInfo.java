package com.galbeto.tauna.api.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The image paths of one directory, in the order they were added.
 */
public class ImageDirectoryInfo implements Serializable {
  private final List<String> imagePaths = new ArrayList<>();

  public void addImage(String path) {
    imagePaths.add(path);
  }

  public int getImageCounts() {
    return imagePaths.size();
  }

  public String getImagePath(int index) {
    return imagePaths.get(index);
  }
}
