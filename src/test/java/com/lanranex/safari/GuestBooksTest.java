/*
 * Robolectric tests that drive the guest screens as a user would: the guest home's two buttons,
 * the free-book shelf, and the download screen that fetches, opens and deletes a book archive.
 * Each test begins with TestSupport.reset, and the book tests register the device first. Archives
 * are checked directly on disk. Their path is the storage folder, then the book id, the app name
 * and the free suffix.
 */
package com.lanranex.safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.lanranex.safari.ui.activity.BookRead_DownloadActivity;
import com.lanranex.safari.ui.activity.BookViewActivity;
import com.lanranex.safari.ui.activity.FreeBookActivity;
import com.lanranex.safari.ui.activity.GuestActivity;
import com.lanranex.safari.ui.activity.LoginActivity;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionData;
import com.lanranex.safari.ui.selfview.ShelfView;
import com.lanranex.safari.ui.utils.Base64Encode_Decode;
import com.lanranex.safari.ui.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The guest's home and free books (jobs 4, 6). */
@RunWith(RobolectricTestRunner.class)
public class GuestBooksTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void guestHomeLeadsToSignInAndFreeBooks() {
        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // activity started by the free books tap.
        guest.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        guest.findViewById(R.id.tv_free_books).performClick();
        assertEquals(FreeBookActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeBookIsListedDownloadedReadAndDeleted() {
        TestSupport.registerDevice();
        FreeBookActivity free = Robolectric.buildActivity(FreeBookActivity.class).setup().get();
        ShelfView shelf = free.findViewById(R.id.shelfView);
        // The shelf fills asynchronously, so the test waits until the first row is laid out before
        // counting and tapping.
        TestSupport.waitFor(() -> shelf.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, shelf.getShelfAdapter().getItemCount());
        shelf.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent bookData = shadowOf(free).getNextStartedActivity();
        // The tapped row's intent carries the book as a Serializable under BOOK_DATA. The same
        // intent opens the download screen twice below.
        assertEquals("101", ((SubscriptionData) bookData.getSerializableExtra("BOOK_DATA")).getId());

        BookRead_DownloadActivity screen = Robolectric.buildActivity(BookRead_DownloadActivity.class, bookData).setup().get();
        screen.findViewById(R.id.iv_download).performClick();
        // The read button becomes visible only once the download has finished, which is the signal
        // that the archive is on disk.
        TestSupport.waitFor(() -> screen.findViewById(R.id.iv_read).getVisibility() == View.VISIBLE);
        File archive = new File(Base64Encode_Decode.GetPath(app) + "101" + app.getString(R.string.app_name) + app.getString(R.string.free));
        assertTrue(archive.exists());
        screen.findViewById(R.id.iv_read).performClick();
        // Peek rather than get, so the intent is still there for the next line to take.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), reader.getComponent().getClassName());
        // PATH names the folder the archive was unzipped into, and 1.html there shows the unzip
        // ran.
        assertTrue(new File(reader.getStringExtra("PATH"), "1.html").exists());

        BookRead_DownloadActivity again = Robolectric.buildActivity(BookRead_DownloadActivity.class, bookData).setup().get();
        // Deletion is done on a second screen for the same book and is confirmed through an
        // AlertDialog's positive button.
        again.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued work run once before the file and the buttons are checked.
        TestSupport.idleFor(1);
        assertFalse(archive.exists());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_download).getVisibility());
        // Back from a free book's download screen leads to the free books list.
        again.onBackPressed();
        assertEquals(FreeBookActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a download screen from hand-written book JSON and a chosen BOOK_URL, so unknown ids
     * and broken links can be tried.
     */
    private BookRead_DownloadActivity screenFor(String id, String url) {
        SubscriptionData book = new Gson().fromJson("{\"id\":\"" + id + "\",\"issue_name\":\"Issue\",\"category\":\"Free Articles\",\"language\":\"English\",\"upload_large_image\":\"\"}", SubscriptionData.class);
        Intent intent = new Intent(app, BookRead_DownloadActivity.class).putExtra("BOOK_DATA", book).putExtra("BOOK_URL", url);
        return Robolectric.buildActivity(BookRead_DownloadActivity.class, intent).setup().get();
    }

    @Test
    public void downloadErrorsLeaveNoArchive() throws Exception {
        TestSupport.registerDevice();
        // Id 999 with an empty URL is expected to end in a snackbar reading Book not found.
        BookRead_DownloadActivity unknown = screenFor("999", "");
        unknown.findViewById(R.id.iv_download).performClick();
        TestSupport.waitFor(() -> TestSupport.snackbarText(unknown) != null);
        assertEquals("Book not found", TestSupport.snackbarText(unknown));

        // Id 998 points at an archive link that gives no file. The generic download failure shows,
        // and no partial archive is left under the book's path.
        BookRead_DownloadActivity missing = screenFor("998", Constant.BaseUrl + "archives/998.zip");
        missing.findViewById(R.id.iv_download).performClick();
        TestSupport.waitFor(() -> TestSupport.snackbarText(missing) != null);
        assertEquals(app.getString(R.string.download_fail), TestSupport.snackbarText(missing));
        assertFalse(new File(Base64Encode_Decode.GetPath(app) + "998" + app.getString(R.string.app_name) + app.getString(R.string.free)).exists());

        File archive = new File(Base64Encode_Decode.GetPath(app) + "997" + app.getString(R.string.app_name) + app.getString(R.string.free));
        // Writes an archive by hand whose only entry climbs out of its folder with ../, so that
        // reading it can be checked.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("../outside.html"));
            zip.write("<html></html>".getBytes());
        }
        BookRead_DownloadActivity outside = screenFor("997", "");
        outside.findViewById(R.id.iv_read).performClick();
        // The screen deletes the bad archive, asks for a new download and shows the download
        // button again. No outside.html appears in the storage folder.
        TestSupport.waitFor(() -> !archive.exists());
        assertEquals(app.getString(R.string.download_again_magazine), TestSupport.snackbarText(outside));
        assertFalse(new File(Base64Encode_Decode.GetPath(app), "outside.html").exists());
        assertEquals(View.VISIBLE, outside.findViewById(R.id.iv_download).getVisibility());
    }
}
