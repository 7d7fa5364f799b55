/*
 * Drives the signed-in home screen, MainActivity, against the stub API that TestSupport starts,
 * through real sign-in, permission, network and dialog flows. Before each test, setUp resets the
 * shared static state and then signs in, so every test starts with fresh tokens and an empty queue
 * of started screens. Each test builds MainActivity with Robolectric and waits while the main
 * looper runs until the shelf's adapter exists, which shows the listing has arrived. It then reads
 * the shelf through names() or taps rows through click(). The helpers grant the two media
 * permissions, swap the shadow network out and back, and wait for alert dialogs.
 */
package com.lanranex.safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanranex.safari.ui.activity.BookRead_DownloadActivity;
import com.lanranex.safari.ui.activity.BookViewActivity;
import com.lanranex.safari.ui.activity.EBookViewActivity;
import com.lanranex.safari.ui.activity.GuestActivity;
import com.lanranex.safari.ui.activity.MainActivity;
import com.lanranex.safari.ui.model.SubscriptionBook.GetArrayData;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionData;
import com.lanranex.safari.ui.selfview.ShelfView;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.utils.Base64Encode_Decode;
import com.lanranex.safari.ui.utils.Constant;
import com.lanranex.safari.ui.utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The signed-in reader's shelf in MainActivity, after a real sign-in against the stub. */
@RunWith(RobolectricTestRunner.class)
public class SignedInHomeTest {
    /**
     * The Robolectric application; preferences, granted permissions and the connectivity shadow
     * are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run before signIn: it drops the cached ApiClient, which holds the tokens it was
        // built with, and the static EventBus, dialog, broadcast and snackbar state, so nothing
        // from an earlier test answers here.
        TestSupport.reset();
        TestSupport.signIn();
        // Sign-in queues the start of MainActivity; clearing the queue means each test's
        // getNextStartedActivity sees only the screens it opened.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void shelfShowsTheReadersBooksCachesThemAndRefreshesTheToken() {
        String loginToken = token();
        MainActivity main = openHome();
        List<String> names = names(main);
        // names() drops the empty slots that fill the last row, so this counts only real books.
        assertEquals(6, names.size());
        assertEquals("Safari Notes Free Edition", names.get(0));
        // The listing is written to response.txt in the books folder;
        // offlineTheShelfShowsTheCachedBooks relies on this file.
        assertTrue(new File(Base64Encode_Decode.GetPath(main), "response.txt").exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_scroll_to_more).getVisibility());
        assertNotEquals(loginToken, token());
    }

    @Test
    public void theShelfRotatedBeforeTheListArrivesLoadsItOnTheNewScreen() {
        grant();
        // Permissions are granted and the activity is only created and started, so the list
        // request is still in flight when recreate() replaces the activity; the new instance must
        // still get all six books.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).create().start(); // asked, not yet answered
        assertEquals(6, names(started.recreate().get()).size());
    }

    @Test
    public void withoutMediaPermissionsTheShelfAsksAndLoadsOnceGranted() {
        // No grant() before setup, so the screen must ask for both media permissions instead of
        // loading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO), Arrays.asList(request.requestedPermissions));
        grant();
        // Each 0 is PackageManager.PERMISSION_GRANTED; delivering that result is what lets the
        // shelf load.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(6, names(main).size());
    }

    @Test
    public void filterNeedsALanguageAndACategoryResetsAndNarrowsTheShelf() {
        MainActivity main = openHome();
        main.findViewById(R.id.iv_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        RecyclerView languages = filter.findViewById(R.id.recycler_lang);
        RecyclerView categories = filter.findViewById(R.id.recycler_filter);

        // Language rows 0 and 1 are toggles, so clicking both turns both off, and Apply must
        // refuse with a toast.
        click(languages, 0); // English and Swahili off
        click(languages, 1);
        filter.findViewById(R.id.iv_apply).performClick();
        assertEquals(main.getString(R.string.please_select_atleast_one_language), ShadowToast.getTextOfLatestToast());
        click(languages, 1); // Swahili on, every category off
        // Four category rows, each toggled off; with a language on but no category, Apply gives
        // the second toast.
        for (int i = 0; i < 4; i++) {
            click(categories, i);
        }
        filter.findViewById(R.id.iv_apply).performClick();
        assertEquals(main.getString(R.string.select_atlist_one_filter), ShadowToast.getTextOfLatestToast());

        // Reset brings back the full shelf and stores both languages again, whatever was toggled
        // before.
        filter.findViewById(R.id.iv_reset).performClick();
        assertEquals(6, names(main).size());
        assertEquals(Arrays.asList("English", "Swahili"), new SharedPreference(main).getObjectsList("subscription_language_list", String.class));

        click(languages, 0); // English off
        // A valid filter closes the dialog, narrows the shelf to the two Swahili books and stores
        // only Swahili.
        filter.findViewById(R.id.iv_apply).performClick();
        assertFalse(filter.isShowing());
        assertEquals(Arrays.asList("Wildlife Weekly Free", "Habari za Safari Julai"), names(main));
        assertEquals(Arrays.asList("Swahili"), new SharedPreference(main).getObjectsList("subscription_language_list", String.class));
    }

    @Test
    public void aTappedBookIsDownloadedWithoutFreeSuffixAndOpensInItsReader() {
        MainActivity main = openHome();
        // Safari Magazine June (Magazines), then Journey Across the Plains (eBooks)
        String[][] books = {{"3", "201", BookViewActivity.class.getName()}, {"4", "202", EBookViewActivity.class.getName()}};
        for (String[] book : books) {
            click(main.findViewById(R.id.shelfView), Integer.parseInt(book[0]));
            // The tap asks the stub for a download link before starting the download screen, so
            // the test waits for the start to be queued.
            TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(BookRead_DownloadActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(book[1], ((SubscriptionData) open.getSerializableExtra("BOOK_DATA")).getId());
            // Only the start of the link is checked, the archive path under the stub's address.
            assertTrue(open.getStringExtra("BOOK_URL").startsWith(Constant.BaseUrl + "archives/" + book[1] + ".zip"));

            BookRead_DownloadActivity download = Robolectric.buildActivity(BookRead_DownloadActivity.class, open).setup().get();
            assertEquals(book[2], TestSupport.downloadAndRead(download).getComponent().getClassName());
            // The downloaded archive is stored as the book id followed by the app name in the
            // books folder.
            assertTrue(new File(Base64Encode_Decode.GetPath(main) + book[1] + main.getString(R.string.app_name)).length() > 0);
        }

        // The archive is present: the book opens at once, without asking for a link.
        click(main.findViewById(R.id.shelfView), 3);
        // There is no wait here, because with the archive present the screen is started without a
        // network call.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("201", ((SubscriptionData) open.getSerializableExtra("BOOK_DATA")).getId());
        assertEquals("", open.getStringExtra("BOOK_URL"));

        // Deleted there, it is downloaded again by its id, and its pages open with the login's key.
        BookRead_DownloadActivity download = Robolectric.buildActivity(BookRead_DownloadActivity.class, open).setup().get();
        download.findViewById(R.id.iv_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the posted work after the confirmed deletion run, so the download icon comes back.
        TestSupport.idleFor(1);
        assertEquals(View.VISIBLE, download.findViewById(R.id.iv_download).getVisibility());
        BookViewActivity reader = Robolectric.buildActivity(BookViewActivity.class, TestSupport.downloadAndRead(download)).setup().get();
        // Waits until the WebView's loaded data contains the first page's text.
        TestSupport.shown(reader, "Page 1");

        // Back on the download screen goes home to MainActivity.
        BookRead_DownloadActivity back = Robolectric.buildActivity(BookRead_DownloadActivity.class, open).setup().get();
        back.onBackPressed();
        Intent home = shadowOf(back).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Compared as an exact value, so any added flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }

    @Test
    public void anExpiredTokenOnTheDownloadScreenShowsTheExpiryDialog() {
        // ApiClient keeps the tokens from when it was built, so the client is cleared and the next
        // request carries the expired token.
        SharedPreference.setNewUserToken(app, "expired-token");
        ApiClient.instanceClear();
        // Gson accepts the unquoted names. An empty BOOK_URL makes the Download tap ask the stub
        // for a link, which is the request that gets rejected.
        SubscriptionData book = new Gson().fromJson("{id:'201',issue_name:Issue,category:Magazines,language:English,upload_large_image:''}", SubscriptionData.class);
        Intent open = new Intent(app, BookRead_DownloadActivity.class).putExtra("BOOK_DATA", book).putExtra("BOOK_URL", "");
        BookRead_DownloadActivity download = Robolectric.buildActivity(BookRead_DownloadActivity.class, open).setup().get();
        download.findViewById(R.id.iv_download).performClick();
        // A progress dialog may be the latest dialog first, so the wait is for the appcompat alert
        // itself.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your session has expired. Please log in again.", message.getText().toString());
    }

    @Test
    public void offlineTheShelfShowsTheCachedBooks() {
        openHome();
        goOffline();
        // A new screen built offline must show the six books cached by openHome and the
        // no-internet snackbar.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(6, names(main).size());
        assertEquals(main.getString(R.string.no_internet_message), TestSupport.snackbarText(main));
    }

    @Test
    public void aBookTheStubDoesNotKnowShowsBookNotFound() throws Exception {
        // A cached listing with a book the store no longer has, shown offline; then back online.
        GetArrayData cached = new Gson().fromJson("{languages:[English],categorylist:[Magazines],subscription:[{id:'999',"
                + "issue_name:Withdrawn,category:Magazines,language:English,upload_large_image:'',upload_image:x,upload_bw_image:x}]}", GetArrayData.class);
        // Java serialization of a listing, in the same file the online shelf writes, so the
        // offline screen shows this one book.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(Base64Encode_Decode.GetPath(app) + "response.txt"))) {
            out.writeObject(cached);
        }
        grant();
        NetworkInfo network = goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Withdrawn"), names(main));
        // Back online, the tap reaches the stub, which has no book 999, so an alert appears and
        // nothing starts.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        click(main.findViewById(R.id.shelfView), 0);
        assertEquals("Book not found", shadowOf(alert()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anExpiredTokenOnTheShelfLogsOutToTheGuestScreen() {
        SharedPreference.setNewUserToken(app, "expired-token");
        ApiClient.instanceClear();
        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Confirming the expiry alert logs out; idleFor(0) runs what that confirmation posted.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(0);
        for (String key : new String[]{SharedPreference.KEY_USERID, SharedPreference.KEY_USER_TOKEN, SharedPreference.KEY_PRIVATE_KEY}) {
            assertFalse(key, PreferenceManager.getDefaultSharedPreferences(app).contains(key));
        }
        assertFalse(SharedPreference.getBooleanValue(app, SharedPreference.KEY_ISLOGIN));
        assertEquals(GuestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The alert dialog on the screen once there is one, progress dialogs left out. */
    static AlertDialog alert() {
        // ProgressDialog extends AlertDialog, so it is excluded to avoid returning the spinner.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String token() {
        return SharedPreference.getStringValue(app, SharedPreference.KEY_USER_TOKEN);
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Takes the network away; returns the one there was. */
    private NetworkInfo goOffline() {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        // A null active network makes checkInternetConnetcion return false.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return network;
    }

    private MainActivity openHome() {
        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is set only by ShelfView.loadData, so a non-null adapter means the listing
        // has been shown.
        TestSupport.waitFor(() -> ((ShelfView) main.findViewById(R.id.shelfView)).getShelfAdapter() != null);
        return main;
    }

    /** Clicks a row of a list once it is laid out. */
    private static void click(RecyclerView list, int position) {
        // The idle runs the layout pass; without it the view holder can be null.
        TestSupport.idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The titles on the shelf, once it has books; empty slots left out. */
    private static List<String> names(MainActivity main) {
        ShelfView shelf = main.findViewById(R.id.shelfView);
        TestSupport.waitFor(() -> shelf.getShelfAdapter() != null);
        TestSupport.idleFor(100);
        List<String> names = new ArrayList<>();
        // A hidden shelf counts as having no books.
        if (shelf.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < shelf.getShelfAdapter().getItemCount(); i++) {
            String name = ((TextView) shelf.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_book_title)).getText().toString();
            // Empty slots have an empty title.
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }
}
