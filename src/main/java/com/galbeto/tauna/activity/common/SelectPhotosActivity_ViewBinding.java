/*
 * Binds the photo-picker screen's views from a root view onto the activity's fields and routes
 * their clicks back into the activity. The constructor looks up each required view by id and
 * stores it on the target. It gives six views a debounced click listener that calls
 * target.OnClickListener(view), and gives the list view an item listener that calls
 * target.OnItemClickListener(position). unbind() undoes both steps. It must come after the
 * constructor and may run only once per instance.
 */
package com.galbeto.tauna.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easemob.chat.R;

public class SelectPhotosActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is set to null by unbind(), and that null is what makes a second
   * unbind() throw.
   */
  private SelectPhotosActivity target;

  /**
   * Kept here, not only on the target, so unbind() can still detach listeners after the target's
   * fields are cleared.
   */
  private View chooseDirectoryLayoutView;

  private View listView;

  private View chooseDirectoryTextView;

  private View previewTextView;

  private View finishBtnView;

  /**
   * back_img and bottom_layout have no field on the activity, so these two references are the only
   * handles unbind() has for removing their listeners.
   */
  private View backImgView;

  private View bottomLayoutView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set or
   * the lookups fail.
   */
  @UiThread
  public SelectPhotosActivity_ViewBinding(final SelectPhotosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPhotosActivity_ViewBinding(final SelectPhotosActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, com.galbeto.tauna.R.id.grid_view, "field 'gridView'", GridView.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, com.galbeto.tauna.R.id.date_layout, "field 'dateLayout'", RelativeLayout.class);
    target.dateText = Utils.findRequiredViewAsType(source, com.galbeto.tauna.R.id.date_text, "field 'dateText'", TextView.class);
    // The lookup and the cast are separate steps so the same View can be stored on the target,
    // kept for unbind(), and given a listener.
    View chooseDirectoryLayoutBinding = Utils.findRequiredView(source, com.galbeto.tauna.R.id.choose_directory_layout, "field 'chooseDirectoryLayout' and method 'OnClickListener'");
    target.chooseDirectoryLayout = Utils.castView(chooseDirectoryLayoutBinding, com.galbeto.tauna.R.id.choose_directory_layout, "field 'chooseDirectoryLayout'", RelativeLayout.class);
    chooseDirectoryLayoutView = chooseDirectoryLayoutBinding;
    // The debounced listener drops a repeat click that arrives before the previous one is cleared,
    // so a quick double tap reaches OnClickListener once.
    chooseDirectoryLayoutBinding.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickListener(view);
      }
    });
    View listViewBinding = Utils.findRequiredView(source, com.galbeto.tauna.R.id.list_view, "field 'listView' and method 'OnItemClickListener'");
    target.listView = Utils.castView(listViewBinding, com.galbeto.tauna.R.id.list_view, "field 'listView'", ListView.class);
    listView = listViewBinding;
    ((AdapterView<?>) listViewBinding).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        target.OnItemClickListener(position);
      }
    });
    View chooseDirectoryTextBinding = Utils.findRequiredView(source, com.galbeto.tauna.R.id.choose_image_directory_text, "field 'chooseDirectoryText' and method 'OnClickListener'");
    target.chooseDirectoryText = Utils.castView(chooseDirectoryTextBinding, com.galbeto.tauna.R.id.choose_image_directory_text, "field 'chooseDirectoryText'", TextView.class);
    chooseDirectoryTextView = chooseDirectoryTextBinding;
    chooseDirectoryTextBinding.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickListener(view);
      }
    });
    View previewTextBinding = Utils.findRequiredView(source, com.galbeto.tauna.R.id.preview_text, "field 'previewText' and method 'OnClickListener'");
    target.previewText = Utils.castView(previewTextBinding, com.galbeto.tauna.R.id.preview_text, "field 'previewText'", TextView.class);
    previewTextView = previewTextBinding;
    previewTextBinding.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickListener(view);
      }
    });
    View finishBtnBinding = Utils.findRequiredView(source, com.galbeto.tauna.R.id.finish_btn, "field 'finishBtnx' and method 'OnClickListener'");
    target.finishBtnx = Utils.castView(finishBtnBinding, com.galbeto.tauna.R.id.finish_btn, "field 'finishBtnx'", Button.class);
    finishBtnView = finishBtnBinding;
    finishBtnBinding.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickListener(view);
      }
    });
    // Bound only for its click, with no field assigned on the activity.
    backImgView = Utils.findRequiredView(source, com.galbeto.tauna.R.id.back_img, "method 'OnClickListener'");
    backImgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickListener(view);
      }
    });
    bottomLayoutView = Utils.findRequiredView(source, com.galbeto.tauna.R.id.bottom_layout, "method 'OnClickListener'");
    bottomLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickListener(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target, then nulls the field, so any later unbind() hits the
    // IllegalStateException.
    SelectPhotosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields stops it from keeping views after unbinding.
    target.titleText = null;
    target.gridView = null;
    target.dateLayout = null;
    target.dateText = null;
    target.chooseDirectoryLayout = null;
    target.listView = null;
    target.chooseDirectoryText = null;
    target.previewText = null;
    target.finishBtnx = null;

    // Removing each listener drops the anonymous class that captures the activity.
    chooseDirectoryLayoutView.setOnClickListener(null);
    chooseDirectoryLayoutView = null;
    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
    chooseDirectoryTextView.setOnClickListener(null);
    chooseDirectoryTextView = null;
    previewTextView.setOnClickListener(null);
    previewTextView = null;
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    bottomLayoutView.setOnClickListener(null);
    bottomLayoutView = null;
  }
}
