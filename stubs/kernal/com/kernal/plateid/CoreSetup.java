package com.kernal.plateid;

/**
 * Stand-in for the Kernal plate recognition SDK (not served; a native engine with a licence check): the
 * recogniser's settings, kept as data.
 */
public class CoreSetup {
  public boolean takePicMode = true;
}
