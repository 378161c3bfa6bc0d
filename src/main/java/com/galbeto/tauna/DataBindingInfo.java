package com.galbeto.tauna;

import android.databinding.BindingBuildInfo;

/**
 * Marker class for the data binding compiler.
 */
@BindingBuildInfo
public class DataBindingInfo {
}
