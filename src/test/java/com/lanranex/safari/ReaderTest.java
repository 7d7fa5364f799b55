/*
 * Robolectric tests of the two readers, BookViewActivity for magazines and EBookViewActivity for
 * e-books, on books fetched and unzipped through the real download screen. The helpers at the
 * bottom build the download screen's intent either from the guest shelf (freeBook) or from the
 * signed-in API (subscriberBook). They then run Download and Read and return the reader intent,
 * whose PATH extra is the unzipped folder. Expected pages are read from files under
 * stubs/data/pages. TestSupport.shown waits until the reader's WebView holds the given text and
 * returns the loaded content, so a shown page can be compared with a file as a string.
 */
package com.lanranex.safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static com.lanranex.safari.TestSupport.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanranex.safari.ui.activity.BookRead_DownloadActivity;
import com.lanranex.safari.ui.activity.BookViewActivity;
import com.lanranex.safari.ui.activity.EBookViewActivity;
import com.lanranex.safari.ui.activity.FreeBookActivity;
import com.lanranex.safari.ui.activity.MainActivity;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionData;
import com.lanranex.safari.ui.photoview.PhotoView;
import com.lanranex.safari.ui.selfview.ShelfView;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.services.ApiInterface;
import com.lanranex.safari.ui.utils.Base64Encode_Decode;
import com.lanranex.safari.ui.utils.Decryption_RSA_AES;
import com.lanranex.safari.ui.utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.zip.ZipInputStream;

/** The magazine and e-book readers on books downloaded from the stub (jobs 10, 11; D4). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void magazineShowsDecryptedPagesInOrderFollowsPageLinksAndZoomsOthers() throws Exception {
        // Book 201's archive pages decrypt to the Base64 of each page, as the decryption test
        // below shows. Equality with the plain file therefore means the reader undid both layers.
        BookViewActivity reader = Robolectric.buildActivity(BookViewActivity.class, download(subscriberBook("201"))).setup().get();
        assertEquals(page("magazine", 1), shown(reader, "Page 1"));
        reader.findViewById(R.id.iv_Next).performClick();
        assertEquals(page("magazine", 2), shown(reader, "Page 2"));
        reader.findViewById(R.id.iv_Previous).performClick();
        shown(reader, "Page 1");
        WebView web = reader.findViewById(R.id.webView_book);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link to another page's .html under the current base URL is handled by the reader,
        // which opens that page.
        client.shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl + "3.html");
        assertEquals(page("magazine", 3), shown(reader, "Page 3"));
        // Any other link, here an image, does not load as a page. Instead it opens a zoom dialog
        // holding a PhotoView.
        client.shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl + "cover.png");
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(zoom.findViewById(R.id.iv_photo) instanceof PhotoView);
    }

    @Test
    public void ebookBookmarkIsSavedRestoredRemovedAndAskedForOnBack() throws Exception {
        Intent open = download(freeBook(1)); // 102 "eBook Preview": a guest's plain pages
        EBookViewActivity reader = Robolectric.buildActivity(EBookViewActivity.class, open).setup().get();
        assertEquals(page("ebook", 1), shown(reader, "Chapter 1"));
        reader.findViewById(R.id.iv_Next).performClick();
        pageFinished(reader, "Chapter 2");
        reader.findViewById(R.id.iv_bookmark).performClick();
        // The bookmark is stored as a preference string under the book's id, 102. The value
        // expected on the second chapter is 1,1.
        assertEquals("1,1", SharedPreference.getStringValue(app, "102"));

        // A new reader on the same intent restores the bookmark. Once the page has finished, its
        // last loaded URL holds a jump call with index 1.
        EBookViewActivity again = Robolectric.buildActivity(EBookViewActivity.class, open).setup().get();
        WebView web = pageFinished(again, "Chapter 2");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("bookBlockObject.jump(1)"));
        // Pressing the button on a bookmarked page removes the bookmark, which leaves an empty
        // string under the id.
        again.findViewById(R.id.iv_bookmark).performClick();
        assertEquals("", SharedPreference.getStringValue(app, "102"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl + "1.html");
        shown(again, "Chapter 1");
        // Back asks about a bookmark. The negative button leaves for the free books list.
        again.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.bookmark), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(1);
        assertEquals(FreeBookActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void styleDialogSetsFontSizeAndNightModeReloadsThePageAndARotationKeepsPageAndSize() throws Exception {
        // The controller is kept so the activity can be recreated later, as on a rotation.
        ActivityController<BookViewActivity> controller = Robolectric.buildActivity(BookViewActivity.class, download(freeBook(0))).setup();
        BookViewActivity reader = controller.get();
        WebView web = reader.findViewById(R.id.webView_book);
        shown(reader, "Page 1");
        reader.findViewById(R.id.iv_filter).performClick();
        Dialog style = ShadowDialog.getLatestDialog();
        style.findViewById(R.id.tv_plus).performClick();
        // A plus tap raises the WebView's default font size from 16 to 17, and reset brings it
        // back to 16.
        assertEquals(17, web.getSettings().getDefaultFontSize());
        style.findViewById(R.id.iv_reset).performClick();
        assertEquals(16, web.getSettings().getDefaultFontSize());
        // Night mode reloads the page with the style HtmlUtil.getHtmlContent adds. That style
        // gives the colours as six hex digits, black background and white text, around the page's
        // own text.
        style.findViewById(R.id.toogleOpen).performClick();
        String night = shown(reader, "background-color");
        assertTrue(night, night.contains("background-color: #000000") && night.contains("color: #FFFFFF") && night.contains("Page 1"));

        style.findViewById(R.id.tv_plus).performClick();
        reader.findViewById(R.id.iv_Next).performClick();
        shown(reader, "Page 2");
        // recreate rebuilds the activity as a configuration change does, and both size 17 and page
        // 2 must survive it.
        reader = controller.recreate().get();
        assertEquals(17, ((WebView) reader.findViewById(R.id.webView_book)).getSettings().getDefaultFontSize());
        shown(reader, "Page 2");
    }

    @Test
    public void aBookOfOnePageOffersNoOtherPage() throws Exception {
        // Each row holds a download intent, the reader class to open and the first page's text, so
        // both a magazine and an e-book are checked.
        Object[][] books = {{freeBook(0), BookViewActivity.class, "Page 1"}, {freeBook(1), EBookViewActivity.class, "Chapter 1"}};
        for (Object[] book : books) {
            Intent open = download((Intent) book[0]);
            // Deletes every unzipped file except 1.html, which leaves a one-page book.
            for (File file : new File(open.getStringExtra("PATH")).listFiles((dir, name) -> !name.equals("1.html"))) {
                assertTrue(file.delete());
            }
            Activity reader = Robolectric.buildActivity((Class<? extends Activity>) book[1], open).setup().get();
            pageFinished(reader, (String) book[2]);
            // With a single page neither arrow is offered. They are INVISIBLE rather than GONE, so
            // they still take up their space.
            assertEquals(View.INVISIBLE, reader.findViewById(R.id.iv_Previous).getVisibility());
            assertEquals(View.INVISIBLE, reader.findViewById(R.id.iv_Next).getVisibility());
        }
    }

    @Test
    public void decryptionOpensPagesWithTheLoginKeyOnly() throws Exception {
        String page;
        // Reads the first entry of book 201's archive straight from its download link, without
        // going through the app.
        try (ZipInputStream zip = new ZipInputStream(new URL(subscriberBook("201").getStringExtra("BOOK_URL")).openStream())) {
            assertEquals("1.html", zip.getNextEntry().getName());
            page = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
        // With the login's private key, the page decrypts to the Base64 of the plain page rather
        // than to the page itself.
        assertEquals(Base64.getEncoder().encodeToString(page("magazine", 1).getBytes(StandardCharsets.UTF_8)), Decryption_RSA_AES.decrypt(page));
        KeyPairGenerator other = KeyPairGenerator.getInstance("RSA");
        other.initialize(2048);
        // Storing a different 2048-bit RSA private key makes decryption fail. Decrypt turns any
        // such security or Base64 failure into an IOException.
        SharedPreference.setStringValue(app, SharedPreference.KEY_PRIVATE_KEY, Base64.getEncoder().encodeToString(other.generateKeyPair().getPrivate().getEncoded()));
        assertThrows(IOException.class, () -> Decryption_RSA_AES.decrypt(page));
    }

    @Test
    public void readerWithoutPagesRemovesTheArchiveAndGoesBack() throws Exception {
        // A format string for archive paths: %s takes the book id, and a guest's free archive also
        // adds the free suffix.
        String books = Base64Encode_Decode.GetPath(app) + "%s" + app.getString(R.string.app_name);
        // A reader that finds no pages deletes the archive and leaves. A guest goes back to the
        // free books list and a subscriber to the main home.
        Activity guest = Robolectric.buildActivity(BookViewActivity.class, emptied(download(freeBook(0)))).setup().get();
        assertFalse(new File(String.format(books, "101") + app.getString(R.string.free)).exists());
        assertEquals(FreeBookActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Activity reader = Robolectric.buildActivity(EBookViewActivity.class, emptied(download(subscriberBook("202")))).setup().get();
        assertFalse(new File(String.format(books, "202")).exists());
        assertEquals(MainActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guest's free book, tapped on FreeBookActivity's shelf; the download screen's intent. */
    private Intent freeBook(int position) {
        // Registers the device before the shelf is opened.
        TestSupport.registerDevice();
        FreeBookActivity free = Robolectric.buildActivity(FreeBookActivity.class).setup().get();
        ShelfView shelf = free.findViewById(R.id.shelfView);
        // Each check first runs idleFor(20) of queued work, because the row at this position
        // appears only after the list arrives and is laid out.
        TestSupport.waitFor(() -> {
            TestSupport.idleFor(20);
            return shelf.findViewHolderForAdapterPosition(position) != null;
        });
        shelf.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(free).getNextStartedActivity();
    }

    /** A signed-in reader's book and link, as HomeFragment hands them to MainActivity. */
    private Intent subscriberBook(String id) throws IOException {
        // Signs in, then finds the book by id in the subscription list returned by the API client.
        TestSupport.signIn();
        ApiInterface api = ApiClient.request(app);
        Intent intent = new Intent(app, BookRead_DownloadActivity.class);
        // If no book matches, BOOK_DATA stays unset. The link always comes from a separate
        // download request for the same id.
        for (SubscriptionData book : api.SubscriptionBook().execute().body().getData().getSubscription()) {
            if (book.getId().equals(id)) {
                intent.putExtra("BOOK_DATA", book);
            }
        }
        return intent.putExtra("BOOK_URL", api.downloadEpubFile(id).execute().body().getData().getLink());
    }

    /** Download, then Read, on a new download screen; returns the intent that starts the reader. */
    private static Intent download(Intent bookData) {
        // TestSupport.downloadAndRead taps Download and then Read on the new screen, and returns
        // the intent that starts the reader.
        return TestSupport.downloadAndRead(Robolectric.buildActivity(BookRead_DownloadActivity.class, bookData).setup().get());
    }

    /** Removes the unzipped pages, so the reader finds none. */
    private static Intent emptied(Intent reader) {
        // PATH must name an existing folder. Otherwise listFiles returns null and the loop throws.
        for (File file : new File(reader.getStringExtra("PATH")).listFiles()) {
            assertTrue(file.delete());
        }
        return reader;
    }

    /** Waits for the text, then tells the reader the page (its base URL) has finished loading. */
    private static WebView pageFinished(Activity reader, String text) {
        shown(reader, text);
        WebView web = reader.findViewById(R.id.webView_book);
        // Robolectric's WebView does not load pages itself, so onPageFinished is called by hand
        // with the base URL the reader used.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        return web;
    }

    private static String page(String kind, int n) throws IOException {
        // The path is relative to the working directory: stubs/data/pages, then the kind, then
        // n.html.
        return Files.readString(Path.of("stubs", "data", "pages", kind, n + ".html"));
    }
}
