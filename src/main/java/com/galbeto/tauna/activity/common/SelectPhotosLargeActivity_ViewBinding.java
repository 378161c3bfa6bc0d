/*
 * Binds the large-photo screen's title, finish button, pager and pick icon onto the activity's
 * fields. Taps on finish_btn, choose_img and back_img are routed through debounced listeners to
 * target.OnClickListener(view). unbind() clears the fields, detaches those listeners and may run
 * only once.
 */
package com.galbeto.tauna.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easemob.chat.R;

public class SelectPhotosLargeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), and that null makes a repeated unbind() throw.
   */
  private SelectPhotosLargeActivity target;

  /**
   * Kept so unbind() can detach listeners; back_img has no activity field, so backImgView is its
   * only reference.
   */
  private View finishBtnView;

  private View chooseImgView;

  private View backImgView;

  /**
   * Requires the activity's content view to be set already, since lookups start at the decor view.
   */
  @UiThread
  public SelectPhotosLargeActivity_ViewBinding(final SelectPhotosLargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPhotosLargeActivity_ViewBinding(final SelectPhotosLargeActivity target,
      View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    View finishBtnBinding = Utils.findRequiredView(source, com.galbeto.tauna.R.id.finish_btn, "field 'finishBtn' and method 'OnClickListener'");
    target.finishBtn = Utils.castView(finishBtnBinding, com.galbeto.tauna.R.id.finish_btn, "field 'finishBtn'", Button.class);
    finishBtnView = finishBtnBinding;
    finishBtnBinding.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickListener(view);
      }
    });
    // Field only, with no listener; the activity registers its own page-change listener.
    target.viewPager = Utils.findRequiredViewAsType(source, com.galbeto.tauna.R.id.view_pager, "field 'viewPager'", ViewPager.class);
    View chooseImgBinding = Utils.findRequiredView(source, com.galbeto.tauna.R.id.choose_img, "field 'chooseImg' and method 'OnClickListener'");
    target.chooseImg = Utils.castView(chooseImgBinding, com.galbeto.tauna.R.id.choose_img, "field 'chooseImg'", ImageView.class);
    chooseImgView = chooseImgBinding;
    chooseImgBinding.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickListener(view);
      }
    });
    // Bound for its click alone.
    backImgView = Utils.findRequiredView(source, com.galbeto.tauna.R.id.back_img, "method 'OnClickListener'");
    backImgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClickListener(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulls the target first, so bindings are cleared once and any later call throws.
    SelectPhotosLargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.finishBtn = null;
    target.viewPager = null;
    target.chooseImg = null;

    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
    chooseImgView.setOnClickListener(null);
    chooseImgView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
