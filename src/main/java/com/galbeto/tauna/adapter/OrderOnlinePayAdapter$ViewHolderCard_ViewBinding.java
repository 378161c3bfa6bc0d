/*
 * Binds the saved-card row holder's five view fields (bank logo, bank name, card type, last four
 * digits and the clickable row) to the inflated row by id, and clears them on unbind. A second
 * unbind throws IllegalStateException.
 */
package com.galbeto.tauna.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.tauna.R;

public class OrderOnlinePayAdapter$ViewHolderCard_ViewBinding implements Unbinder {
  private OrderOnlinePayAdapter.ViewHolderCard target;

  @UiThread
  public OrderOnlinePayAdapter$ViewHolderCard_ViewBinding(OrderOnlinePayAdapter.ViewHolderCard target,
      View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, makes this lookup throw, and the message names
    // the field.
    target.bankImg = Utils.findRequiredViewAsType(source, R.id.bank_img, "field 'bankImg'", ImageView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", TextView.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", TextView.class);
    target.cardLast4Num = Utils.findRequiredViewAsType(source, R.id.card_last_4num, "field 'cardLast4Num'", TextView.class);
    target.payItemLayout = Utils.findRequiredViewAsType(source, R.id.pay_item_layout, "field 'payItemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOnlinePayAdapter.ViewHolderCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call fails the check above.
    this.target = null;

    target.bankImg = null;
    target.bankName = null;
    target.cardType = null;
    target.cardLast4Num = null;
    target.payItemLayout = null;
  }
}
