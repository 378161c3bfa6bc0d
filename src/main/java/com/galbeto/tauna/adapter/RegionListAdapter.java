/*
 * Shows RegionInfo entries as RecyclerView rows, each with the region name in a single TextView.
 * These overrides give BaseRecyclerListAdapter a way to create and fill rows, and bindItem reads
 * the inherited items list by position.
 */
package com.galbeto.tauna.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.api.entity.RegionInfo;
import com.galbeto.tauna.widget.BaseRecyclerListAdapter;

public class RegionListAdapter extends BaseRecyclerListAdapter<RegionInfo, RegionListAdapter.ViewHolder> {

    @Override
    protected void bindItem(ViewHolder holder, int position) {
        RegionInfo regionInfo = items.get(position);
        // A null entry clears the text, so a recycled row does not keep the region name it showed before.
        if (regionInfo != null) {
            holder.regionText.setText(regionInfo.regionName);
        } else {
            holder.regionText.setText("");
        }
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still lets the inflater resolve the row's layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.region_list_item, parent, false));
    }

    /**
     * RecyclerView ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView regionText;

        public ViewHolder(View view) {
            super(view);

            // The TextView is looked up once per holder, so binding a recycled row only sets text.
            regionText = (TextView) view.findViewById(R.id.region_list_item_text);
        }
    }


}
