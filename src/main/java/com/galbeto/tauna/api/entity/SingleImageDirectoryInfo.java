/*
 * Serializable pair of a directory path and its ImageDirectoryInfo images.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class SingleImageDirectoryInfo implements Serializable {
  public String directoryPath;
  public ImageDirectoryInfo images;
}
