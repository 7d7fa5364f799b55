/*
 * Shows a downloaded book one chapter at a time in a WebView, where the chapters are numbered HTML
 * files in an unzipped folder. init collects and sorts the chapter numbers. LoadDataInWebview then
 * starts GetDataAsyncTask, which reads the current chapter and loads it; signed-in users' text
 * goes through a decrypt step and guests' text is used as is. myWebClient.onPageFinished restores
 * the inner page and refreshes the Next/Previous buttons and the bookmark icon. CurrentPage and
 * CurrentPage_InnerPage hold the shared reading position that the buttons, link handling,
 * bookmarks and the back prompt all read and write, while a side dialog changes text zoom and
 * night mode.
 */
package com.lanranex.safari.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.lanranex.safari.R;
import com.lanranex.safari.ui.photoview.PhotoView;
import com.lanranex.safari.ui.utils.Base64Encode_Decode;
import com.lanranex.safari.ui.utils.BaseActivity;
import com.lanranex.safari.ui.utils.Constant;
import com.lanranex.safari.ui.utils.Decryption_RSA_AES;
import com.lanranex.safari.ui.utils.DialogHelper;
import com.lanranex.safari.ui.utils.Helper;
import com.lanranex.safari.ui.utils.HtmlUtil;
import com.lanranex.safari.ui.utils.NestedWebView;
import com.lanranex.safari.ui.utils.SharedPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EBookViewActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    Context context;
    /**
     * Static, reassigned on every onCreate; an empty user ID from it marks a guest, which selects
     * the plain-read path, the guest download name and the FreeBookActivity exit.
     */
    private static SharedPreference sessionManager;
    /**
     * Number of chars read per loop pass in readObject.
     */
    static final int READ_BLOCK_SIZE = 100;
    private String filePath;
    /**
     * GetHTNLContains holds the raw text of the last file read by readObject, and
     * GLoadetHTNLContains holds the final HTML handed to the WebView.
     */
    String GetHTNLContains = "", GLoadetHTNLContains = "", base64String = "";
    /**
     * Chapter numbers parsed from the "N.html" file names, sorted ascending; CurrentPage indexes
     * this list and is not itself a chapter number.
     */
    List<Integer> GetAllHTLLFileArray = new ArrayList<>();
    /**
     * Index into GetAllHTLLFileArray of the chapter on screen; with chapters 1, 2 and 5 present,
     * chapter 5 is index 2.
     */
    int CurrentPage = 0;
    NestedWebView webView_book;
    Toolbar mToolbar;
    TextView tv_title;
    /**
     * CurrentPage_InnerPage is the position inside a chapter, kept as a string because it is
     * spliced straight into injected JavaScript and compared against the stored bookmark text.
     */
    String CurrentPage_InnerPage = "", BookTitle = "", BookID = "";
    ImageView iv_back, iv_indexpage, iv_Next, iv_Previous, iv_bookmark, iv_filter, iv_reset, iv_nightMode, iv_close, toogleOpen;
    LinearLayout rel_bottmview;
    Dialog FilterDialog;
    SeekBar seekbar;
    TextView tv_font_size, tv_minus, tv_plus, tv_nightmode;
    /**
     * IsBookmark is true only from onCreate finding a saved bookmark until the first
     * onPageFinished, which consumes it to jump to the saved inner page.
     */
    boolean IsNightMode = false, IsBookmark = false, IsIndexSelected = false;
    /**
     * Text zoom percent; it always follows SetProgressDefault through onProgressChanged, so
     * progress 2 goes with 100.
     */
    int FontSizeDefault = 100;
    int SetProgressDefault = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebookwebview);
        context = this;
        sessionManager = new SharedPreference(context);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                BookTitle = bundle.getString("BOOK_NAME");
                BookID = bundle.getString("BOOK_ID");
                // The bookmark is stored under the book ID as "page,innerPage", so a blank ID
                // skips the lookup.
                String pBookmark_ID = Helper.getTrimmedString(BookID);
                if (!pBookmark_ID.equalsIgnoreCase("")) {
                    String bookmark = SharedPreference.getStringValue(this, BookID);
                    if (!Helper.getTrimmedString(bookmark).equalsIgnoreCase("")) {
                        // Splitting on commas with surrounding spaces trimmed turns "3 , 5" into
                        // ["3","5"]. That gives CurrentPage 3 and inner page "5", and the first
                        // part must parse as an int.
                        String[] items = bookmark.split("\\s*,\\s*");
                        if (items != null) {
                            if (items.length > 1) {
                                IsBookmark = true;
                                CurrentPage = Integer.parseInt(items[0]);
                                CurrentPage_InnerPage = items[1];
                            }
                        }
                    }
                }
            }
        }
        // The views must be bound and the chapter list built by init before OpenWEbView triggers
        // the first load, which reads both.
        init();
        OpenWEbView();
    }


    private void init() {
        webView_book = findViewById(R.id.webView_book);
        rel_bottmview = findViewById(R.id.rel_bottmview);
        iv_Previous = findViewById(R.id.iv_Previous);
        iv_Next = findViewById(R.id.iv_Next);
        iv_indexpage = findViewById(R.id.iv_indexpage);
        iv_filter = findViewById(R.id.iv_filter);
        iv_bookmark = findViewById(R.id.iv_bookmark);
        mToolbar = findViewById(R.id.toolbar);
        iv_back = mToolbar.findViewById(R.id.iv_back);
        tv_title = mToolbar.findViewById(R.id.tv_title);
        tv_title.setText(BookTitle);


        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        webView_book.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView_book.setLongClickable(false);
        webView_book.setHapticFeedbackEnabled(false);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The unzipped chapter folder; its path is the same one readObject and onPostExecute use.
        File myDir = new File(Base64Encode_Decode.GetPath(context) + "UNZIPFILE.zip");

        // The filter is used for its side effect of filling the chapter list, and the returned
        // array is ignored. A name like "12.html" adds 12, and a non-numeric stem makes
        // Integer.valueOf throw. If the folder is missing, listFiles returns null without calling
        // the filter, which leaves the list empty.
        myDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith(".html")) {
                    GetAllHTLLFileArray.add(Integer.valueOf(name.replace(".html", "")));
                }
                return name.endsWith(".html");
            }
        });
        // The sort is numeric because the list holds Integers, so 9 comes before 10, and the order
        // listFiles returned the files in does not matter.
        Collections.sort(GetAllHTLLFileArray);
        NextPreviousHandleMethod();
        iv_indexpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsIndexSelected) {
                    iv_indexpage.setImageResource(R.drawable.index_unselected);
                    IsIndexSelected = false;
                } else {
                    iv_indexpage.setImageResource(R.drawable.index_selected);
                    IsIndexSelected = true;
                }
                // Clicks the page element with id "tblcontents" through JavaScript; the icon
                // toggle is only visual and onPostExecute resets it to unselected after each load.
                webView_book.loadUrl("javascript:(function () {document.getElementById(\"tblcontents\").click()})()");
            }
        });
        iv_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new chapter starts at inner page 1. The three buttons stay unclickable until
                // onPageFinished calls NextPreviousHandleMethod, so a quick second tap cannot move
                // CurrentPage twice before the first load ends.
                CurrentPage_InnerPage = "1";
                iv_Next.setClickable(false);
                iv_Previous.setClickable(false);
                iv_indexpage.setClickable(false);
                CurrentPage = CurrentPage + 1;
                LoadDataInWebview();

            }
        });
        iv_Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentPage_InnerPage = "1";
                iv_Next.setClickable(false);
                iv_Previous.setClickable(false);
                iv_indexpage.setClickable(false);
                // NextPreviousHandleMethod hides Previous at index 0, which keeps this from going
                // below the first chapter.
                CurrentPage = CurrentPage - 1;
                LoadDataInWebview();

            }
        });
        iv_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one bookmark exists per book. Tapping at the saved position deletes it, and
                // tapping anywhere else overwrites it with the current position, for example
                // "4,2".
                String bookmark = SharedPreference.getStringValue(EBookViewActivity.this, BookID);
                if (!Helper.getTrimmedString(bookmark).equalsIgnoreCase("")) {
                    String[] items = bookmark.split("\\s*,\\s*");
                    if (items != null) {
                        if (items.length > 1) {
                            if (CurrentPage == Integer.parseInt(items[0]) && CurrentPage_InnerPage.equalsIgnoreCase(items[1])) {
                                iv_bookmark.setImageResource(R.drawable.bookmark);
                                SharedPreference.getPreferenceDelete(context, String.valueOf(BookID));
                                Helper.showToastShort(context, getString(R.string.bookmark_remove));
                            } else {
                                SharedPreference.setStringValue(context, BookID, CurrentPage + "," + CurrentPage_InnerPage);
                                iv_bookmark.setImageResource(R.drawable.bookmark_selected);
                                Helper.showToastShort(context, getString(R.string.bookmark_successfully));
                            }
                        }
                    }
                } else {
                    SharedPreference.setStringValue(context, BookID, CurrentPage + "," + CurrentPage_InnerPage);
                    iv_bookmark.setImageResource(R.drawable.bookmark_selected);
                    Helper.showToastShort(context, getString(R.string.bookmark_successfully));

                }
            }
        });

        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap while the dialog is open does nothing, so only one style dialog is
                // shown at a time.
                if (FilterDialog != null && FilterDialog.isShowing()) {

                } else {
                    OpenFilterDialog();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Leaves at once when the saved bookmark already equals the current position and otherwise
        // asks whether to save it. A stored value with fewer than two comma-separated parts
        // matches neither branch, so the back press does nothing.
        String bookmark = SharedPreference.getStringValue(this, BookID);
        if (!Helper.getTrimmedString(bookmark).equalsIgnoreCase("")) {
            String[] items = bookmark.split("\\s*,\\s*");
            if (items != null) {
                if (items.length > 1) {
                    if (CurrentPage == Integer.parseInt(items[0]) && CurrentPage_InnerPage.equalsIgnoreCase(items[1])) {
                        gotoHomePage();
                    } else {
                        bookmarkAlertDialog();
                    }
                }
            }
        } else {
            bookmarkAlertDialog();
        }
    }

    /**
     * The dialog is not cancelable, so the user must pick Yes or No, and both then leave the
     * screen.
     */
    private void bookmarkAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.bookmark);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The current position differs from any saved one here, so the simulated tap takes
                // the save branch of the bookmark listener instead of the delete branch.
                iv_bookmark.performClick();
                gotoHomePage();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                gotoHomePage();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void gotoHomePage() {
        // Signed-in users return to MainActivity; the clear-top and single-top flags reuse an
        // existing instance instead of stacking a new one. Guests go to FreeBookActivity.
        if (!sessionManager.getUserID().equalsIgnoreCase("")) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("clear_download_fragment", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this, FreeBookActivity.class));
            setOnBackPressed();
        }
    }

    /**
     * Builds a new dialog on every open and rebinds the control fields to it, so the listeners
     * always refer to the views on screen.
     */
    private void OpenFilterDialog() {
        FilterDialog = new Dialog(context, R.style.left_right);
        FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FilterDialog.setContentView(R.layout.web_style);
        FilterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FilterDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_theme;
        FilterDialog.setCancelable(true);
        FilterDialog.setCanceledOnTouchOutside(true);
        FilterDialog.getWindow().getAttributes().gravity = Gravity.END;
        tv_plus = FilterDialog.findViewById(R.id.tv_plus);
        tv_minus = FilterDialog.findViewById(R.id.tv_minus);
        tv_font_size = FilterDialog.findViewById(R.id.tv_font_size);
        seekbar = FilterDialog.findViewById(R.id.seekbar);
        iv_close = FilterDialog.findViewById(R.id.iv_close);
        iv_reset = FilterDialog.findViewById(R.id.iv_reset);
        toogleOpen = FilterDialog.findViewById(R.id.toogleOpen);
        iv_nightMode = FilterDialog.findViewById(R.id.iv_nightMode);
        tv_nightmode = FilterDialog.findViewById(R.id.tv_nightmode);
        seekbar.setOnSeekBarChangeListener(this);
        // Restores the last chosen step so the slider matches the current zoom when the dialog
        // reopens.
        seekbar.setProgress(SetProgressDefault);
        tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SeekBar clamps progress to its range, so tapping plus at the maximum or minus at
                // 0 leaves the step unchanged.
                seekbar.setProgress(seekbar.getProgress() + 1);
            }
        });
        tv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekbar.setProgress(seekbar.getProgress() - 1);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDialog.dismiss();
            }
        });

        // The toggle, icon and label colour are set from IsNightMode before showing, so the dialog
        // reflects the current mode.
        if (IsNightMode) {
            toogleOpen.setImageResource(R.drawable.iv_toggle_on);
            iv_nightMode.setImageResource(R.drawable.night_mode);
            tv_nightmode.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            toogleOpen.setImageResource(R.drawable.iv_toggle_off);
            iv_nightMode.setImageResource(R.drawable.night_mode_disable);
            tv_nightmode.setTextColor(getResources().getColor(R.color.language_filter_text));
        }
        toogleOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsNightMode) {
                    toogleOpen.setImageResource(R.drawable.iv_toggle_off);
                    iv_nightMode.setImageResource(R.drawable.night_mode_disable);
                    tv_nightmode.setTextColor(getResources().getColor(R.color.language_filter_text));
                    IsNightMode = false;
                    // The current chapter is reloaded so onPostExecute can apply or drop the
                    // HtmlUtil night-mode wrapping; the reading position is not reset first.
                    LoadDataInWebview();
                } else {
                    toogleOpen.setImageResource(R.drawable.iv_toggle_on);
                    iv_nightMode.setImageResource(R.drawable.night_mode);
                    tv_nightmode.setTextColor(getResources().getColor(R.color.colorPrimary));
                    IsNightMode = true;
                    LoadDataInWebview();
                }
            }
        });
        iv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting progress 2 runs onProgressChanged when the value changes, which sets
                // FontSizeDefault to 100. If the step is already 2, FontSizeDefault is already
                // 100, so the explicit zoom call applies 100 either way.
                SetProgressDefault = 2;
                seekbar.setProgress(SetProgressDefault);
                webView_book.getSettings().setTextZoom(FontSizeDefault);
            }
        });
        FilterDialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step adds 5 percent from a base of 90, so progress 4 gives 110 and progress 12
        // gives 150. A value outside 0 to 12 keeps the previous zoom.
        SetProgressDefault = progress;
        if (progress == 0) {
            FontSizeDefault = 90;
        } else if (progress == 1) {
            FontSizeDefault = 95;
        } else if (progress == 2) {
            FontSizeDefault = 100;
        } else if (progress == 3) {
            FontSizeDefault = 105;
        } else if (progress == 4) {
            FontSizeDefault = 110;
        } else if (progress == 5) {
            FontSizeDefault = 115;
        } else if (progress == 6) {
            FontSizeDefault = 120;
        } else if (progress == 7) {
            FontSizeDefault = 125;
        } else if (progress == 8) {
            FontSizeDefault = 130;
        } else if (progress == 9) {
            FontSizeDefault = 135;
        } else if (progress == 10) {
            FontSizeDefault = 140;
        } else if (progress == 11) {
            FontSizeDefault = 145;
        } else if (progress == 12) {
            FontSizeDefault = 150;
        }
        webView_book.getSettings().setTextZoom(FontSizeDefault);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void OpenWEbView() {
        // All settings are applied before the first load so the initial chapter renders with
        // JavaScript and file access already set; the injected bookmark and index scripts need
        // JavaScript.
        webView_book.setWebViewClient(new myWebClient());
        webView_book.getSettings().setJavaScriptEnabled(true);
        webView_book.getSettings().setDomStorageEnabled(true);
        webView_book.getSettings().setAllowContentAccess(true);
        webView_book.getSettings().setAllowFileAccess(true);
        webView_book.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView_book.getSettings().setGeolocationEnabled(true);
        webView_book.getSettings().setSupportMultipleWindows(true);
        webView_book.setWebChromeClient(new WebChromeClient());
        // Starts at FontSizeDefault, which is 100 on a fresh screen.
        webView_book.getSettings().setTextZoom(FontSizeDefault);
        LoadDataInWebview();
    }

    private void LoadDataInWebview() {
        // No chapters were found, so the downloaded file named BookID plus the app name (plus the
        // free suffix for a guest, as the download screen names it) is deleted, forcing a fresh
        // download before the book can open again.
        if (GetAllHTLLFileArray.size() == 0) {
            Helper.showToastShort(context, getString(R.string.download_again_book));
            String zipFileName = BookID + context.getString(R.string.app_name) + (sessionManager.getUserID().equalsIgnoreCase("") ? context.getString(R.string.free) : "");
            String path = Base64Encode_Decode.GetPath(context) + zipFileName;
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            gotoHomePage();
        } else {
            // Reading runs off the main thread, and the result is loaded in onPostExecute.
            new GetDataAsyncTask().execute();
        }
    }


    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (TextUtils.isEmpty(url)) {

            } else {
                // The subscription address opens in an external viewer through ACTION_VIEW instead
                // of inside the book.
                if (url.equalsIgnoreCase(Constant.BaseUrl + Constant.SUBSCRIPTION_URL)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.BaseUrl + Constant.SUBSCRIPTION_URL));
                    startActivity(browserIntent);
                } else {
                    if (url.contains(".html")) {

                        boolean HANDLED = false;
                        for (int i = 0; i < GetAllHTLLFileArray.size(); i++) {
                            // Takes the last path segment without ".html" and matches it against
                            // each chapter number. With chapters 1, 2 and 5, a link to "5.html"
                            // sets CurrentPage to 2. A link to a chapter that is not in the list
                            // is ignored.
                            if (url.substring(url.lastIndexOf("/") + 1).replace(".html", "").equalsIgnoreCase(GetAllHTLLFileArray.get(i).toString())) {
                                HANDLED = true;
                                CurrentPage = i;
                                break;
                            }
                        }
                        if (HANDLED) {
                            CurrentPage_InnerPage = "1";
                            LoadDataInWebview();
                        }
                    } else {
                        // A link without ".html" is treated as an image. Glide loads it into a
                        // zoomable PhotoView in a full-screen dialog that can be closed by its
                        // button, back or an outside tap.
                        Dialog Bookdialog = new Dialog(context, R.style.Theme_AppCompat_Light);
                        Bookdialog.setContentView(R.layout.dialog_photoview);
                        Bookdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D9000000")));
                        Bookdialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                        Bookdialog.setCancelable(true);
                        Bookdialog.setCanceledOnTouchOutside(true);
                        PhotoView imageView = Bookdialog.findViewById(R.id.iv_photo);
                        ImageView iv_close = Bookdialog.findViewById(R.id.iv_colose);
                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bookdialog.dismiss();
                            }
                        });

                        Glide.with(context).load(url).into(imageView);
                        Bookdialog.show();
                    }
                }
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress dialog that onPreExecute showed for this load.
            DialogHelper.hideDialog();

            // Restores the navigation buttons and the index button that the Next and Previous taps
            // disabled.
            NextPreviousHandleMethod();

            if (IsBookmark) {
                IsBookmark = false;
                // Restores the saved bookmark once. For inner page "5" it injects "counter +=4;
                // bookBlockObject.jump(5);", so the page script's counter and view both land on
                // that page. IsBookmark is cleared first so later loads do not jump again.
                String TmpCurrentPage = "javascript:(function () {counter +=" + String.valueOf(CurrentPage_InnerPage.equals("") ? 1 : Integer.parseInt(CurrentPage_InnerPage) - 1) + "; bookBlockObject.jump(" + CurrentPage_InnerPage + ");})()";
                webView_book.loadUrl(TmpCurrentPage);
            } else {
                // When the finished URL ends in a separator, as the folder base URL does, the
                // segment is empty. In that case a non-empty inner page is reapplied through the
                // same jump script, and an empty one becomes "1".
                String PageIndex = url.substring(url.lastIndexOf("/") + 1);
                if (PageIndex.equalsIgnoreCase("")) {
                    if (Helper.getTrimmedString(CurrentPage_InnerPage).equalsIgnoreCase("")) {
                        CurrentPage_InnerPage = "1";
                    } else {
                        String TmpCurrentPage = "javascript:(function () {counter +=" + String.valueOf(Integer.parseInt(CurrentPage_InnerPage) - 1) + "; bookBlockObject.jump(" + CurrentPage_InnerPage + ");})()";
                        webView_book.loadUrl(TmpCurrentPage);
                    }

                } else {
                    // Otherwise the last segment, with any '#' removed, becomes the inner page, so
                    // "#3" gives "3".
                    CurrentPage_InnerPage = url.substring(url.lastIndexOf("/") + 1).replace("#", "");
                }
            }
            // Syncs the bookmark icon with the new position. If no bookmark is saved, the icon is
            // left as it was.
            String bookmark = SharedPreference.getStringValue(EBookViewActivity.this, BookID);
            if (!Helper.getTrimmedString(bookmark).equalsIgnoreCase("")) {
                String[] items = bookmark.split("\\s*,\\s*");
                if (items != null) {
                    if (items.length > 1) {
                        if (CurrentPage == Integer.parseInt(items[0]) && CurrentPage_InnerPage.equalsIgnoreCase(items[1])) {
                            iv_bookmark.setImageResource(R.drawable.bookmark_selected);
                        } else {
                            iv_bookmark.setImageResource(R.drawable.bookmark);
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads the named chapter file in READ_BLOCK_SIZE chunks into GetHTNLContains and also sets
     * filePath. Any failure is only logged, and the method returns what was read so far, which is
     * empty if opening the file failed, because the buffer is reset before reading.
     */
    public Object readObject(String FilenameHTML) throws IOException {
        try {
            filePath = Base64Encode_Decode.GetPath(context) + "UNZIPFILE.zip" + File.separator + FilenameHTML + ".html";
            FileInputStream fileInputStream = new FileInputStream(filePath);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            GetHTNLContains = "";

            int charRead;
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                GetHTNLContains = GetHTNLContains + readstring;
            }

            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GetHTNLContains;
    }

    private class GetDataAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            DialogHelper.showProgressDialog(context, "");
        }

        /**
         * Both result fields are cleared first, so a failed read yields an empty page instead of
         * the previous chapter.
         */
        @Override
        protected String doInBackground(String... strings) {
            GetHTNLContains = "";
            GLoadetHTNLContains = "";
            try {
                // Signed-in users' files pass through Decryption_RSA_AES.decrypt after trimming,
                // then are Base64-decoded and read as UTF-8; guests' files are used as read. An
                // exception from get(CurrentPage) with an index outside the list is not caught
                // here.
                if (!sessionManager.getUserID().equalsIgnoreCase("")) {
                    GetHTNLContains = (String) readObject(String.valueOf(GetAllHTLLFileArray.get(CurrentPage)));
                    base64String = Decryption_RSA_AES.decrypt(GetHTNLContains.trim());
                    byte[] data = Base64.decode(base64String, Base64.DEFAULT);
                    GLoadetHTNLContains = new String(data, "UTF-8");
                } else {
                    GLoadetHTNLContains = (String) readObject(String.valueOf(GetAllHTLLFileArray.get(CurrentPage)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return GLoadetHTNLContains;
        }

        @Override
        protected void onPostExecute(String str) {
            iv_indexpage.setImageResource(R.drawable.index_unselected);
            IsIndexSelected = false;
            if (IsNightMode) {
                // The base URL is the chapter folder, so relative images and links in the HTML
                // resolve against the unzipped files. In night mode the HTML is first passed
                // through HtmlUtil.getHtmlContent.
                webView_book.loadDataWithBaseURL("file:///" + Base64Encode_Decode.GetPath(context) + "UNZIPFILE.zip" + File.separator, HtmlUtil.getHtmlContent(context, str), "text/html", "utf-8", null);
            } else {
                webView_book.loadDataWithBaseURL("file:///" + Base64Encode_Decode.GetPath(context) + "UNZIPFILE.zip" + File.separator, str, "text/html", "utf-8", null);
            }
        }
    }

    /**
     * Sets Next and Previous from CurrentPage. On the last chapter Next is hidden and Previous
     * shows only if earlier chapters exist, so a one-chapter book hides both. On the first chapter
     * only Next shows, and in between both show. The index button is always made clickable again.
     */
    private void NextPreviousHandleMethod() {
        if (CurrentPage == GetAllHTLLFileArray.size() - 1) {
            iv_Next.setClickable(false);
            iv_Previous.setClickable(CurrentPage > 0);
            iv_Next.setVisibility(View.INVISIBLE);
            iv_Previous.setVisibility(CurrentPage > 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (CurrentPage == 0) {
            iv_Previous.setClickable(false);
            iv_Next.setClickable(true);
            iv_Previous.setVisibility(View.INVISIBLE);
            iv_Next.setVisibility(View.VISIBLE);
        } else if (CurrentPage >= 1 && CurrentPage <= GetAllHTLLFileArray.size()) {
            iv_Next.setClickable(true);
            iv_Previous.setClickable(true);
            iv_Next.setVisibility(View.VISIBLE);
            iv_Previous.setVisibility(View.VISIBLE);
        }
        iv_indexpage.setClickable(true);
    }
}
