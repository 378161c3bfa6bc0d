package android.viewbinding;

import android.view.View;

/**
 * Stand-in for the view binding runtime (com.android.databinding:viewbinding, not served): the one-method interface
 * that the data binding runtime 9.x's ViewDataBinding implements.
 */
public interface ViewBinding {
  View getRoot();
}
