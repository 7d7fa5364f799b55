package com.lanranex.safari.ui.selfview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A bookshelf: the books in a grid of three columns, four on a tablet.
 */
public class ShelfView extends RecyclerView {
    private final int spanCount;
    private ShelfAdapter shelfAdapter;

    public ShelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spanCount = Utils.isTablet(context) ? 4 : 3;
        setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    /**
     * Shows the books in list order, the last row filled up with empty slots.
     */
    public void loadData(List<SubscriptionData> books) {
        List<ShelfModel> shelfModels = new ArrayList<>();
        for (SubscriptionData book : books) {
            shelfModels.add(new ShelfModel(book.getId(), book.getIssue_name(), book.getUploadLargeImage(), book.getUploadImage(), book.getUploadBwImage(), true));
        }
        while (shelfModels.size() % spanCount != 0) {
            shelfModels.add(new ShelfModel("", "", "", "", "", false));
        }
        shelfAdapter = new ShelfAdapter(getContext(), shelfModels);
        setAdapter(shelfAdapter);
    }

    public ShelfAdapter getShelfAdapter() {
        return shelfAdapter;
    }
}
