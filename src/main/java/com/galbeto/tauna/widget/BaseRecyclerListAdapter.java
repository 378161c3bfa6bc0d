/*
 * Hands row creation and binding to subclasses and takes the row count from items. viewType is
 * ignored, so every row comes from the same createItemViewHolder call.
 */
package com.galbeto.tauna.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items; subclasses create and bind the rows.
 */
public abstract class BaseRecyclerListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  protected List<T> items = new ArrayList<>();

  @Override
  public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(VH holder, int position) {
    // bindItem gets only the position, so a subclass looks the item up in items itself.
    bindItem(holder, position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  protected abstract void bindItem(VH holder, int position);

  protected abstract VH createItemViewHolder(ViewGroup parent);
}
