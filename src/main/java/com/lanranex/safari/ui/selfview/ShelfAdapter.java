/*
 * Fills RecyclerView grid cells from a list of ShelfModel entries, each cell half the parent's
 * height. Binding sets the title and picks a colour or black-and-white cover. The choice depends
 * on whether a file exists at a path built from the storage path, book id and app name, plus the
 * free suffix when no user id is stored. Entries whose two cover strings are both empty have their
 * cover and title hidden. Clicks read the model from the cell's tag and pass the position, book id
 * and large-image value to the listener given through setOnBookClicked.
 */
package com.lanranex.safari.ui.selfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanranex.safari.R;
import com.lanranex.safari.ui.utils.AppImageView;
import com.lanranex.safari.ui.utils.Base64Encode_Decode;
import com.lanranex.safari.ui.utils.Helper;
import com.lanranex.safari.ui.utils.SharedPreference;

import java.io.File;
import java.util.List;

public class ShelfAdapter extends RecyclerView.Adapter<ShelfAdapter.ShelfViewHolder>  {
    private Context mContext;
    private List<ShelfModel> mShelfModels;
    private BookClickListener mBookClickListener;
    /**
     * Static, so each new adapter replaces it for every instance; loadImage reads the stored user
     * id from it.
     */
    private static SharedPreference sessionManager;


    /**
     * Keeps the caller's list itself, so later edits to it reach the grid only once the adapter is
     * notified.
     */
    ShelfAdapter(Context context, List<ShelfModel> shelfModels) {
        this.mContext = context;
        this.mShelfModels = shelfModels;
        sessionManager = new SharedPreference(context);

    }

    @Override
    public ShelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate book_shelf_grid_item; each cell takes half of the parent's height
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_shelf_grid_item, parent, false);
        // The cast requires a GridLayoutManager parent; a parent measured at 1000 px gives 500 px
        // cells, and an unmeasured parent gives height 0.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) cell.getLayoutParams();
        layoutParams.height = parent.getMeasuredHeight() / 2;
        cell.setLayoutParams(layoutParams);
        return new ShelfViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ShelfViewHolder holder, int position) {
        ShelfModel shelfModel = mShelfModels.get(position);
        // The tag is what onClick reads, so it must be set on every bind or a recycled cell would
        // report its old model.
        holder.itemView.setTag(shelfModel);
        loadImage(mContext, shelfModel,holder,position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mShelfModels != null ? mShelfModels.size() : 0;
    }


    /**
     * An inner, non-static class so onClick can reach the adapter's listener and list.
     */
    public class ShelfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        private AppImageView imvBookCover;
        private CardView cvBookBackground;
        private RelativeLayout rel_top;
        private TextView tv_book_title;

        public ShelfViewHolder(View convertView) {
            super(convertView);
            // The listener is the whole cell, so onClick receives itemView, whose tag holds the
            // bound model.
            convertView.setOnClickListener(this);
            imvBookCover = convertView.findViewById(R.id.book_cover_imv);
            cvBookBackground = convertView.findViewById(R.id.book_background_cv);
            rel_top=convertView.findViewById(R.id.rel_top);
            tv_book_title=convertView.findViewById(R.id.tv_book_title);
        }

        @Override
        public void onClick(View v) {
            // Only a default branch exists, so every view id takes the same path.
            switch (v.getId()) {
                default:
                    ShelfModel shelfModel = (ShelfModel) v.getTag();
                    // Clicks are dropped unless the model is shown, a listener is set and the cell
                    // has a position (none while an adapter change is pending).
                    if (shelfModel != null && shelfModel.getShow()) {
                        if (mBookClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // Book id and link are read from the list by adapter position rather
                            // than from the tag; getBookLarge fills the listener's url argument.
                            mBookClickListener.onBookClicked(getAdapterPosition(),mShelfModels.get(getAdapterPosition()).getBookId(),mShelfModels.get(getAdapterPosition()).getBookLarge());
                        }
                    }
            }
        }
    }


    private void loadImage(Context context, final ShelfModel shelfModel,final ShelfViewHolder holder,final int pos) {
        holder.tv_book_title.setText(shelfModel.getBookName());
        // Both cover strings must be non-null, since equals is called on them. The title text is
        // still set but hidden.
        if (shelfModel.getBookColor().equals("") && shelfModel.getBookBW().equals("")) {
            holder.cvBookBackground.setVisibility(View.GONE);
            holder.rel_top.setVisibility(View.GONE);
            holder.tv_book_title.setVisibility(View.GONE);
        } else {
            String bookPath="";
            // An empty stored user id selects the path with the free string appended, e.g.
            // path+id+appName+free instead of path+id+appName.
            if (!sessionManager.getUserID().equalsIgnoreCase("")) {
                bookPath= Base64Encode_Decode.GetPath(mContext) + shelfModel.getBookId() + context.getString(R.string.app_name);
            }else{
                bookPath= Base64Encode_Decode.GetPath(mContext) + shelfModel.getBookId() + context.getString(R.string.app_name)
                        +context.getString(R.string.free);
            }

            File file = new File(bookPath);
            // A present file selects the colour cover and primary title colour; otherwise the
            // black-and-white cover and book_name colour.
            if (file.exists()) {
                holder.imvBookCover.loadImage(shelfModel.getBookColor());
                holder.tv_book_title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }else{
                holder.imvBookCover.loadImage(shelfModel.getBookBW());
                holder.tv_book_title.setTextColor(context.getResources().getColor(R.color.book_name));
            }
            holder.tv_book_title.setVisibility(View.VISIBLE);

            // A non-null bitmap reveals the card and top layout; a null one only swaps in
            // default_book, leaving their visibility as a recycled holder had it.
            holder.imvBookCover.setOnLoadBitmap(new AppImageView.OnLoadBitmap() {
                @Override
                public void loadBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        holder.cvBookBackground.setVisibility(View.VISIBLE);
                        holder.rel_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.imvBookCover.setImageResource(R.drawable.default_book);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null stops clicks being forwarded, per the check in
     * onClick.
     */
    public void setOnBookClicked(BookClickListener bookClickListener) {
        mBookClickListener = bookClickListener;
        Helper.log("mBookClickListener");
    }

}
