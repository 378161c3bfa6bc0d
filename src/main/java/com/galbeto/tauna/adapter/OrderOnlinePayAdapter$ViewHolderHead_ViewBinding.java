/*
 * Binds the head row holder's order-amount and store-name text views by id for ButterKnife.bind,
 * and clears both on unbind. unbind may run only once; a second call throws IllegalStateException.
 */
package com.galbeto.tauna.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.tauna.R;

public class OrderOnlinePayAdapter$ViewHolderHead_ViewBinding implements Unbinder {
  private OrderOnlinePayAdapter.ViewHolderHead target;

  @UiThread
  public OrderOnlinePayAdapter$ViewHolderHead_ViewBinding(OrderOnlinePayAdapter.ViewHolderHead target,
      View source) {
    this.target = target;

    // Both lookups throw if the row layout lacks the id or the view is not a TextView.
    target.orderAmountText = Utils.findRequiredViewAsType(source, R.id.order_amount_text, "field 'orderAmountText'", TextView.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'storeName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOnlinePayAdapter.ViewHolderHead target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderAmountText = null;
    target.storeName = null;
  }
}
