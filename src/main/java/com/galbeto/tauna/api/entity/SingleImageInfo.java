package com.galbeto.tauna.api.entity;

/**
 * One image of the photo picker: its file path and whether the user picked it.
 */
public class SingleImageInfo {
  public String path;
  public boolean isPicked;
}
