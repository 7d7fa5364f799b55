/*
 * Shows a list of label-and-flag pairs as rows with a checkbox, and lets the user toggle each
 * flag. The adapter keeps the caller's list by reference and replaces a pair in it on every
 * toggle, so the caller sees the change as well. onBindViewHolder draws each pair and tags the row
 * and the checkbox with it. The holder's onClick flips the stored pair, rebinds that row, and then
 * tells the listener set through setOnItemClickListener. getAllSelectedFilter reads the current
 * flags back.
 */
package com.lanranex.safari.ui.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.lanranex.safari.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private Context context;
    /**
     * Each pair's first value is the selected flag and its second is the label shown. The flag
     * must not be null, because it is unboxed in bind and in click.
     */
    private List<android.util.Pair<Boolean, String>> filterList;
    /**
     * Set through setOnItemClickListener and may stay null, in which case clicks still toggle but
     * nothing is notified.
     */
    private ItemClickListener<android.util.Pair<Boolean,String>> clickListener;

    public FilterAdapter(Context context, List<android.util.Pair<Boolean, String>> list) {
        this.context = context;
        this.filterList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint({"InflateParams", "LocalSuppress"}) View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_filter, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Both views get the same pair as a tag so onClick can read the state that was drawn.
        // Because a toggle replaces the pair, the tag is refreshed by the rebind that
        // notifyItemChanged triggers.
        android.util.Pair<Boolean,String> holderPair = filterList.get(position);
        holder.tv_filtername.setText(filterList.get(position).second);
        holder.checkBox_filter.setChecked(filterList.get(position).first);
        holder.itemView.setTag(holderPair);
        holder.checkBox_filter.setTag(holderPair);
        // Selected rows use the checked drawable and primary text colour, and unselected rows use
        // the unchecked drawable and black, so a toggle changes both.
        if (filterList.get(position).first) {
            holder.checkBox_filter.setBackgroundResource(R.drawable.check);
            holder.tv_filtername.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        } else {
            holder.checkBox_filter.setBackgroundResource(R.drawable.uncheck);
            holder.tv_filtername.setTextColor(context.getResources().getColor(R.color.black));

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (filterList != null) {
            return  filterList.size();
        } else {
            return 0;
        }
    }
    /**
     * Builds a new list holding only the pairs flagged true, in list order; for example
     * [(true,A),(false,B),(true,C)] gives [(true,A),(true,C)]. A null or empty list gives an empty
     * list.
     */
    public List<android.util.Pair<Boolean,String>> getAllSelectedFilter() {
        List<android.util.Pair<Boolean,String>> selectedFilterList = new ArrayList<>();
        if (filterList != null && !filterList.isEmpty()) {
            for (android.util.Pair<Boolean,String> pair:filterList) {
                if (pair.first) {
                    selectedFilterList.add(pair);
                }
            }
        }
        return selectedFilterList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView  tv_filtername;
        View view_selected;
        private ItemClickListener clickListener;
        AppCompatCheckBox checkBox_filter;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_filtername = itemView.findViewById(R.id.tv_filtername);
            checkBox_filter = itemView.findViewById(R.id.checkBox_filter);
            // The row and the checkbox share this one listener, and onClick tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            checkBox_filter.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // A click on the row outside the checkbox has no checked state of its own, so the flag
            // is flipped from the pair stored in the tag.
            if (id != R.id.checkBox_filter) {
                android.util.Pair<Boolean,String> clickedPair = (android.util.Pair<Boolean,String>)v.getTag();

                if (clickedPair.first) {
                    // Pairs cannot be changed, so a new pair with the same label replaces the old
                    // one at this position.
                    filterList.set(getAdapterPosition(),new android.util.Pair<Boolean,String>(false,clickedPair.second));
                }else {
                    filterList.set(getAdapterPosition(),new android.util.Pair<Boolean,String>(true,clickedPair.second));
                }
                notifyItemChanged(getAdapterPosition());
            } else {
                // The checkbox has already toggled itself before this runs, so its isChecked value
                // is the new state and is copied into the list.
                android.util.Pair<Boolean,String> clickedPair = (android.util.Pair<Boolean,String>)v.getTag();
                if (((AppCompatCheckBox) v).isChecked()) {
                    filterList.set(getAdapterPosition(),new android.util.Pair<Boolean,String>(true,clickedPair.second));
                }else {
                    filterList.set(getAdapterPosition(),new android.util.Pair<Boolean,String>(false,clickedPair.second));
                }
                notifyItemChanged(getAdapterPosition());
            }
            // The adapter's listener, which the holder's own field of the same name hides.
            if (FilterAdapter.this.clickListener != null) {
                // The listener gets the pair as it is after the update, read back from the list.
                FilterAdapter.this.clickListener.onClick(v, getAdapterPosition(), filterList.get(getAdapterPosition()));
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener<android.util.Pair<Boolean,String>> clickListener) {
        this.clickListener = clickListener;
    }


}
