/*
 * Loads the book listing once on creation, and only when a network is present, showing a progress
 * dialog until the call answers. A good answer fills the ShelfView and makes this screen its tap
 * listener. Each other outcome ends in a short snackbar on rel_main: an HTTP error, an empty body,
 * a false status or missing data, or a network exception. The listing is kept so a tapped position
 * picks the SubscriptionData the shelf showed. That book goes to BookRead_DownloadActivity, and
 * this screen closes.
 */
package com.lanranex.safari.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lanranex.safari.R;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionData;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionResponse;
import com.lanranex.safari.ui.selfview.BookClickListener;
import com.lanranex.safari.ui.selfview.ShelfView;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.utils.BaseActivity;
import com.lanranex.safari.ui.utils.DialogHelper;
import com.lanranex.safari.ui.utils.Helper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The free books on a shelf, for a reader who has not signed in. A tap opens the book's download
 * screen.
 */
public class FreeBookActivity extends BaseActivity implements BookClickListener {
    RelativeLayout rel_main;
    ShelfView shelfView;
    /**
     * Set only on a good answer. Shelf positions match its indices because loadData keeps list
     * order and adds empty slots only after the last book.
     */
    List<SubscriptionData> freeBooks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_book);
        rel_main = findViewById(R.id.rel_main);
        shelfView = findViewById(R.id.shelfView);
        // Without a network no request is made and the shelf stays empty.
        if (checkInternetConnetcion()) {
            CallApiFreeBooks();
        } else {
            Helper.showSnackBarShort(this, rel_main, getString(R.string.no_internet_message));
        }
    }

    private void CallApiFreeBooks() {
        // Both callbacks hide the dialog first, so it closes whatever the outcome.
        DialogHelper.showProgressDialog(this, "");
        ApiClient.request(this).SubscriptionBook().enqueue(new Callback<SubscriptionResponse>() {
            @Override
            public void onResponse(@NonNull Call<SubscriptionResponse> call, @NonNull Response<SubscriptionResponse> response) {
                DialogHelper.hideDialog();
                SubscriptionResponse model = response.body();
                // An unsuccessful HTTP status is reported from its code before the body is looked
                // at. A good status with no body shows the server error. A false status or no data
                // shows the server's own message.
                if (!response.isSuccessful()) {
                    Helper.showSnackBarShort(FreeBookActivity.this, rel_main, Helper.getRequestCode(FreeBookActivity.this, response.code()));
                } else if (model == null) {
                    Helper.showSnackBarShort(FreeBookActivity.this, rel_main, getString(R.string.server_error));
                } else if (!model.getStatus() || model.getData() == null) {
                    Helper.showSnackBarShort(FreeBookActivity.this, rel_main, model.getMessage());
                } else {
                    freeBooks = model.getData().getSubscription();
                    shelfView.loadData(freeBooks);
                    // The listener goes on the adapter loadData has just created; each loadData
                    // call makes a new adapter without it.
                    shelfView.getShelfAdapter().setOnBookClicked(FreeBookActivity.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<SubscriptionResponse> call, @NonNull Throwable t) {
                DialogHelper.hideDialog();
                // Drops the cached API, so the next request builds a new client with the tokens
                // stored by then.
                ApiClient.instanceClear();
                // ConnectException and UnknownHostException count as no network. A
                // SocketTimeoutException, such as passing ApiClient's 60-second read timeout,
                // counts as a time-out, and anything else as a server error.
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    Helper.showSnackBarShort(FreeBookActivity.this, rel_main, getString(R.string.no_internet_message));
                } else if (t instanceof SocketTimeoutException) {
                    Helper.showSnackBarShort(FreeBookActivity.this, rel_main, getString(R.string.request_time_out));
                } else {
                    Helper.showSnackBarShort(FreeBookActivity.this, rel_main, getString(R.string.server_error));
                }
            }
        });
    }

    @Override
    public void onBookClicked(int position, String book_id, String url) {
        Intent intent = new Intent(this, BookRead_DownloadActivity.class);
        // Passes the tapped book as a Serializable extra under BOOK_DATA. No BOOK_URL is added
        // here.
        intent.putExtra("BOOK_DATA", freeBooks.get(position));
        startActivity(intent);
        activityEntryAnimation();
        // Finishing removes this list from the back stack, so Back from the download screen skips
        // it.
        finish();
    }
}
