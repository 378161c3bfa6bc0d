/*
 * Wires the add-new-card row holder of the online-pay adapter to its inflated layout. The
 * constructor looks up eleven views by id and stores each one in the matching holder field, and
 * unbind clears them again. The holder's constructor reaches this class through ButterKnife.bind,
 * so it must be built on the UI thread with a view that contains every listed id.
 */
package com.galbeto.tauna.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.tauna.R;

public class OrderOnlinePayAdapter$ViewHolderAdd_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets this to null, which lets a second unbind call be
   * detected.
   */
  private OrderOnlinePayAdapter.ViewHolderAdd target;

  @UiThread
  public OrderOnlinePayAdapter$ViewHolderAdd_ViewBinding(OrderOnlinePayAdapter.ViewHolderAdd target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, makes the lookup throw,
    // and the quoted field name appears in that error message.
    target.bankIdText = Utils.findRequiredViewAsType(source, R.id.bank_id_text, "field 'bankIdText'", TextView.class);
    target.nextStepBtn = Utils.findRequiredViewAsType(source, R.id.next_step_btn, "field 'nextStepBtn'", Button.class);
    target.bankInfoLayout = Utils.findRequiredViewAsType(source, R.id.bank_info_layout, "field 'bankInfoLayout'", LinearLayout.class);
    target.bankInfoText = Utils.findRequiredViewAsType(source, R.id.bank_info_text, "field 'bankInfoText'", TextView.class);
    target.bankBriefInfo = Utils.findRequiredViewAsType(source, R.id.bank_brief_info, "field 'bankBriefInfo'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", EditText.class);
    target.idCardText = Utils.findRequiredViewAsType(source, R.id.id_card_text, "field 'idCardText'", EditText.class);
    target.creditContractLayout = Utils.findRequiredViewAsType(source, R.id.credit_contract_layout, "field 'creditContractLayout'", LinearLayout.class);
    target.chooseImgLayout = Utils.findRequiredViewAsType(source, R.id.choose_img_layout, "field 'chooseImgLayout'", RelativeLayout.class);
    target.chooseImg = Utils.findRequiredViewAsType(source, R.id.choose_img, "field 'chooseImg'", ImageView.class);
    target.serviceText = Utils.findRequiredViewAsType(source, R.id.service_text, "field 'serviceText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOnlinePayAdapter.ViewHolderAdd target = this.target;
    // A second call finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the holder from keeping the row's views alive.
    target.bankIdText = null;
    target.nextStepBtn = null;
    target.bankInfoLayout = null;
    target.bankInfoText = null;
    target.bankBriefInfo = null;
    target.nameText = null;
    target.idCardText = null;
    target.creditContractLayout = null;
    target.chooseImgLayout = null;
    target.chooseImg = null;
    target.serviceText = null;
  }
}
