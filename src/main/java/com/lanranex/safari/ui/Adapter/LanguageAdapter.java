/*
 * Shows a list of label-and-flag pairs as tappable rows, and toggles a pair's flag each time its
 * row is tapped, with any number of rows selected at once. The adapter keeps the caller's list by
 * reference and replaces pairs in it. onBindViewHolder draws filled or unfilled rows from the
 * flags and tags each row with its pair. The holder's onClick flips the flag, rebinds that row and
 * passes only the label to the listener. getAllSelectedFilter returns the pairs that are currently
 * selected.
 */
package com.lanranex.safari.ui.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanranex.safari.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
        private Context context;
        /**
         * The first value is the selected flag and the second is the label. The flag must not be
         * null, since it is unboxed.
         */
        private List<android.util.Pair<Boolean, String>> languages;
        /**
         * Receives only the tapped label, not its new state; callers can read the states through
         * getAllSelectedFilter.
         */
        private ItemClickListener<String> clickListener;

        public LanguageAdapter(Context context, List<android.util.Pair<Boolean, String>> list) {
                this.context = context;
                this.languages = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                @SuppressLint({"InflateParams", "LocalSuppress"}) View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_language, parent, false);
                return new ViewHolder(view);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
                android.util.Pair<Boolean, String> languagePair = languages.get(position);
                holder.tv_language.setText(languagePair.second);
                // The tag lets onClick find the pair that was drawn. It is renewed when
                // notifyItemChanged rebinds the row after a toggle.
                holder.itemView.setTag(languagePair);

                 // When selected, both the text and its container get the filled background with
                 // white text; otherwise they get the unfilled one with black text.
                 if (languages.get(position).first) {
                            holder.tv_language.setBackgroundResource(R.drawable.filter_button_fill);
                        holder.rel_top.setBackgroundResource(R.drawable.filter_button_fill);
                            holder.tv_language.setTextColor(context.getResources().getColor(R.color.white));

                } else {
                        holder.tv_language.setBackgroundResource(R.drawable.filter_button_un_fill);
                        holder.rel_top.setBackgroundResource(R.drawable.filter_button_un_fill);
                        holder.tv_language.setTextColor(context.getResources().getColor(R.color.black));

                }
        }

        @Override
        public int getItemCount() {
                // A null list counts as empty.
                if (languages != null) {
                        return languages.size();
                } else {
                        return 0;
                }
        }

        /**
         * Collects the pairs whose flag is true into a new list, keeping their order; for
         * [(false,A),(true,B)] it returns [(true,B)]. A null or empty list gives an empty result.
         */
        public List<android.util.Pair<Boolean, String>> getAllSelectedFilter() {
                List<android.util.Pair<Boolean, String>> selectedFilterList = new ArrayList<>();
                if (languages != null && !languages.isEmpty()) {
                        for (android.util.Pair<Boolean, String> pair : languages) {
                                if (pair.first) {
                                        selectedFilterList.add(pair);
                                }
                        }
                }
                return selectedFilterList;
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                TextView tv_language;
                RelativeLayout rel_top;

                public ViewHolder(@NonNull View itemView) {
                        super(itemView);
                        tv_language = itemView.findViewById(R.id.tv_language);
                        rel_top = itemView.findViewById(R.id.rel_top);
                        // Only the whole row listens for clicks, so a tap anywhere on it toggles
                        // the flag.
                        itemView.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {

                                android.util.Pair<Boolean, String> clickedPair = (android.util.Pair<Boolean, String>) v.getTag();

                                if (clickedPair.first) {
                                        // Pairs cannot be changed, so a new pair with the flipped
                                        // flag and the same label replaces the old one. Other rows
                                        // keep their flags.
                                        languages.set(getAdapterPosition(), new android.util.Pair<Boolean, String>(false, clickedPair.second));
                                } else {
                                        languages.set(getAdapterPosition(), new android.util.Pair<Boolean, String>(true, clickedPair.second));
                                }
                                notifyItemChanged(getAdapterPosition());
                                // Notified after the list is updated and the row refreshed. With
                                // no listener set, the toggle still happens but nothing is
                                // notified.
                                if (clickListener != null) {
                                        clickListener.onClick(v, getAdapterPosition(), languages.get(getAdapterPosition()).second);
                                }
                }
        }

        public void setOnItemClickListener(ItemClickListener<String> clickListener) {
                this.clickListener = clickListener;
        }
}
