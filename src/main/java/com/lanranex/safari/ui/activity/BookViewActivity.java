/*
 * Shows a downloaded book offline, one numbered HTML page at a time, in a WebView, with previous,
 * next, index and back-to-top controls and a side dialog for font size and night mode. When it
 * starts, it lists the numeric .html files in the unzipped folder, sorts them, and keeps
 * CurrentPage as an index into that list. Every page change goes through LoadDataInWebview, whose
 * background task reads the file, decrypts and Base64-decodes it for a logged-in user, and loads
 * it against the folder's file URL. When loading finishes, the web client hides the progress
 * dialog and updates the navigation buttons. The page index, font size and slider position are
 * saved in the instance state and restored on recreation.
 */
package com.lanranex.safari.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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

/**
 * Class help in offline reading of the book/article. Reads the unzipped HTML pages from local storage and displays them in the WebView.
 * Links between the pages open the linked page in the Nested Scroll WebView; other links open the image in a zoomable dialog.
 */

public class BookViewActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    Context context;
    Toolbar mToolbar;
    ImageView iv_back, iv_filter, iv_go_top, iv_Previous, iv_Next;
    /**
     * Static, so it is replaced by a new instance each time onCreate runs; an empty user ID from
     * it marks a guest throughout this class.
     */
    private static SharedPreference sessionManager;
    TextView tv_title, tv_plus, tv_minus, tv_font_size, tv_nightmode;
    SeekBar seekbar;
    Dialog FilterDialog;
    ImageView iv_reset, iv_close, toogleOpen, iv_nightMode, iv_indexpage;
    NestedWebView webView_book;
    private String filePath;
    /**
     * GetHTNLContains is shared by readObject and the background task, which both reset and fill
     * it; GLoadetHTNLContains holds the final HTML handed to the WebView.
     */
    String GetHTNLContains = "", GLoadetHTNLContains = "", base64String = "";
    /**
     * Page file numbers in ascending order; CurrentPage indexes this list and is not itself a file
     * number.
     */
    List<Integer> GetAllHTLLFileArray = new ArrayList<Integer>();
    int CurrentPage = 0;
    String BookTitle = "", BookID = "", BookCategory = "";
    BottomNavigationView navigation;
    private static final String SELECTED_CURRENT_POSITION = "CurrentPosition";
    private static final String SELECTED_CURRENT_FONT_SIZE = "CurrentFontSize";
    private static final String SELECTED_CURRENT_PROGRESS = "CurrentProgress";
    LinearLayout rel_bottmview;

    boolean IsNightMode = false;
    /**
     * SetProgressDefault is the slider position, and FontSizeDefault is derived from it in
     * onProgressChanged as 14 + progress, so the defaults 2 and 16 agree.
     */
    int FontSizeDefault = 16, SetProgressDefault = 2, MinFontSize = 14, MaxFontSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookwebview);
        context = this;
        sessionManager = new SharedPreference(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                BookTitle = mBundle.getString("BOOK_NAME");
                BookID = mBundle.getString("BOOK_ID");
            }
        }
        // Restored before init and OnenWEbView run, so the first load uses the saved page and font
        // size rather than the defaults.
        if (savedInstanceState != null) {
            CurrentPage = (int) savedInstanceState.get(SELECTED_CURRENT_POSITION);
            FontSizeDefault = (int) savedInstanceState.get(SELECTED_CURRENT_FONT_SIZE);
            SetProgressDefault = (int) savedInstanceState.get(SELECTED_CURRENT_PROGRESS);
        }
        init();
        OnenWEbView();
        // Only a category equal to Free Articles, ignoring case, hides the bottom navigation.
        if (getIntent().getExtras().getString("BOOK_CATEGORY").equalsIgnoreCase("Free Articles")) {
            navigation.setVisibility(View.GONE);
        }

    }

    private void init() {
        navigation = findViewById(R.id.navigation);
        webView_book = findViewById(R.id.webView_book);
        rel_bottmview = findViewById(R.id.rel_bottmview);
        iv_Previous = findViewById(R.id.iv_Previous);
        iv_Next = findViewById(R.id.iv_Next);
        iv_indexpage = findViewById(R.id.iv_indexpage);
        iv_filter = findViewById(R.id.iv_filter);
        iv_go_top = findViewById(R.id.iv_go_top);
        mToolbar = findViewById(R.id.toolbar);
        iv_back = mToolbar.findViewById(R.id.iv_back);
        tv_title = mToolbar.findViewById(R.id.tv_title);
        tv_title.setText(BookTitle);
        // Consuming long clicks and turning off haptics keeps the WebView from starting text
        // selection on a long press.
        webView_book.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView_book.setLongClickable(false);
        webView_book.setHapticFeedbackEnabled(false);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // UNZIPFILE.zip is the folder the book was unzipped into and is used as a directory here.
        // The filter is used only for its side effect of collecting page numbers, so every .html
        // name in it must be a plain integer for Integer.valueOf.
        File zipfile = new File(Base64Encode_Decode.GetPath(context) + "UNZIPFILE.zip");
        zipfile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".html")) {
                    GetAllHTLLFileArray.add(Integer.valueOf(filename.replace(".html", "")));
                }
                return filename.endsWith(".html");
            }
        });
        // Sorting is numeric: files 1, 10 and 2 become the order 1, 2, 10, which a sort on the
        // names as text would not give.
        Collections.sort(GetAllHTLLFileArray);
        NextPreviousHandleMethod();

        iv_indexpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three page buttons stay unclickable until onPageFinished calls
                // NextPreviousHandleMethod, so a quick double tap cannot move more than one page
                // before the first load ends.
                iv_Next.setClickable(false);
                iv_Previous.setClickable(false);
                iv_indexpage.setClickable(false);
                CurrentPage = 0;
                LoadDataInWebview();
            }
        });
        iv_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_Next.setClickable(false);
                iv_Previous.setClickable(false);
                iv_indexpage.setClickable(false);
                CurrentPage = CurrentPage + 1;
                LoadDataInWebview();
            }
        });
        iv_Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_Next.setClickable(false);
                iv_Previous.setClickable(false);
                iv_indexpage.setClickable(false);
                CurrentPage = CurrentPage - 1;
                LoadDataInWebview();
            }
        });
        iv_go_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animates the WebView's scrollY property from its current offset to 0 over 400 ms
                // instead of jumping.
                ObjectAnimator anim = ObjectAnimator.ofInt(webView_book, "scrollY", webView_book.getScrollY(), 0);
                anim.setDuration(400);
                anim.start();
            }
        });
        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built only when none is showing, so repeated taps do not stack
                // copies.
                if (FilterDialog == null || !FilterDialog.isShowing()) {
                    OpenFilterDialog();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A logged-in user returns to an existing MainActivity, where CLEAR_TOP with SINGLE_TOP
        // removes the activities above it and reuses it; a guest is sent to FreeBookActivity
        // instead.
        if (!sessionManager.getUserID().equalsIgnoreCase("")) {
            Intent intent = new Intent(BookViewActivity.this, MainActivity.class);
            intent.putExtra("clear_download_fragment", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(BookViewActivity.this, FreeBookActivity.class));
            setOnBackPressed();
        }
    }

    // open dialog
    private void OpenFilterDialog() {
        // Builds a fresh dialog on each opening and rebinds the view fields to its views, so those
        // fields always refer to the dialog last opened.
        FilterDialog = new Dialog(context, R.style.left_right);
        FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FilterDialog.setContentView(R.layout.web_style);
        FilterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FilterDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_theme;
        FilterDialog.setCancelable(true);
        FilterDialog.setCanceledOnTouchOutside(true);
        // Gravity END places the panel against the trailing edge of the screen.
        FilterDialog.getWindow().getAttributes().gravity = Gravity.END;
        tv_plus = FilterDialog.findViewById(R.id.tv_plus);
        tv_minus = FilterDialog.findViewById(R.id.tv_minus);
        tv_font_size = FilterDialog.findViewById(R.id.tv_font_size);
        tv_nightmode = FilterDialog.findViewById(R.id.tv_nightmode);
        seekbar = FilterDialog.findViewById(R.id.seekbar);
        iv_close = FilterDialog.findViewById(R.id.iv_close);
        iv_reset = FilterDialog.findViewById(R.id.iv_reset);
        toogleOpen = FilterDialog.findViewById(R.id.toogleOpen);
        iv_nightMode = FilterDialog.findViewById(R.id.iv_nightMode);
        seekbar.setOnSeekBarChangeListener(this);
        // Set after the listener is attached, so a value different from the slider's current one
        // runs onProgressChanged and reapplies the matching font size.
        seekbar.setProgress(SetProgressDefault);
        tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SeekBar clamps the value to its range, so plus and minus stop at the ends and do
                // not move past them.
                seekbar.setProgress(seekbar.getProgress() + 1);
            }
        });
        tv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekbar.setProgress(seekbar.getProgress() - 1);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterDialog.dismiss();
            }
        });
        // Brings the toggle, icon and label into line with the current mode, since each opening
        // builds fresh views.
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
            public void onClick(View view) {
                if (IsNightMode) {
                    toogleOpen.setImageResource(R.drawable.iv_toggle_off);
                    iv_nightMode.setImageResource(R.drawable.night_mode_disable);
                    tv_nightmode.setTextColor(getResources().getColor(R.color.language_filter_text));
                    IsNightMode = false;
                    // Reloading the current page lets onPostExecute pick the branch for the new
                    // mode.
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
            public void onClick(View view) {
                // Moving to 2 makes onProgressChanged set 16; if the slider was already at 2, no
                // callback runs, and the next line reapplies FontSizeDefault anyway.
                SetProgressDefault = 2;
                seekbar.setProgress(SetProgressDefault);
                webView_book.getSettings().setDefaultFontSize(FontSizeDefault);
            }
        });
        FilterDialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SetProgressDefault = progress;
        // Each step adds one point, for example progress 4 gives 18. Any value outside 0 to 11
        // keeps the previous size but is still stored in SetProgressDefault.
        if (progress == 0) {
            FontSizeDefault = 14;
        } else if (progress == 1) {
            FontSizeDefault = 15;
        } else if (progress == 2) {
            FontSizeDefault = 16;
        } else if (progress == 3) {
            FontSizeDefault = 17;
        } else if (progress == 4) {
            FontSizeDefault = 18;
        } else if (progress == 5) {
            FontSizeDefault = 19;
        } else if (progress == 6) {
            FontSizeDefault = 20;
        } else if (progress == 7) {
            FontSizeDefault = 21;
        } else if (progress == 8) {
            FontSizeDefault = 22;
        } else if (progress == 9) {
            FontSizeDefault = 23;
        } else if (progress == 10) {
            FontSizeDefault = 24;
        } else if (progress == 11) {
            FontSizeDefault = 25;
        }
        webView_book.getSettings().setDefaultFontSize(FontSizeDefault);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    //set webview here.
    private void OnenWEbView() {
        // Settings are applied before the first load so the initial page already uses the client,
        // scripting and restored font size.
        webView_book.setWebViewClient(new myWebClient());
        webView_book.getSettings().setJavaScriptEnabled(true);
        webView_book.getSettings().setDomStorageEnabled(true);
        webView_book.getSettings().setAllowContentAccess(true);
        webView_book.getSettings().setAllowFileAccess(true);
        webView_book.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView_book.getSettings().setGeolocationEnabled(true);
        webView_book.setWebChromeClient(new WebChromeClient());
        webView_book.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView_book.getSettings().setDefaultFontSize(FontSizeDefault);
        LoadDataInWebview();
    }

    //handles link clicks inside the loaded page.
    public class myWebClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Every path returns true, so the WebView never navigates by itself, and any URL this
         * method does not match is ignored.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                // The subscription address is passed to an external handler through ACTION_VIEW
                // rather than opened in the reader.
                if (url.equalsIgnoreCase(Constant.BaseUrl + Constant.SUBSCRIPTION_URL)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.BaseUrl + Constant.SUBSCRIPTION_URL));
                    startActivity(browserIntent);
                } else if (url.contains(".html")) {
                    boolean mIsExists = false;
                    int pageIndex = 0;
                    for (int tempI = 0; tempI < GetAllHTLLFileArray.size(); tempI++) {
                        // Takes the last path segment without .html and compares it as text with
                        // each page number. For example, a link to 7.html matches the entry 7 and
                        // turns its index into the current page. A name such as 07 does not match,
                        // because Integer 7 prints as 7.
                        if (url.substring(url.lastIndexOf("/") + 1).replace(".html", "").equalsIgnoreCase(GetAllHTLLFileArray.get(tempI).toString())) {
                            mIsExists = true;
                            pageIndex = tempI;
                            break;
                        }
                    }
                    // A link to a page not in the list is consumed without loading anything.
                    if (mIsExists) {
                        CurrentPage = pageIndex;
                        LoadDataInWebview();
                    }
                    return true;
                } else {

                    //open dialog to zoom the image.
                    final Dialog Bookdialog = new Dialog(context, R.style.Theme_AppCompat_Light);
                    Bookdialog.setContentView(R.layout.dialog_photoview);
                    Bookdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D9000000")));
                    Bookdialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                    Bookdialog.setCancelable(true);
                    Bookdialog.setCanceledOnTouchOutside(true);
                    PhotoView iv_photo = Bookdialog.findViewById(R.id.iv_photo);
                    ImageView iv_colose = Bookdialog.findViewById(R.id.iv_colose);
                    iv_colose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bookdialog.dismiss();
                        }
                    });
                    // Any other URL is treated as an image and fetched by Glide into a zoomable
                    // PhotoView inside a full-screen dialog.
                    Glide.with(context).load(url).into(iv_photo);
                    Bookdialog.show();
                }
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the progress dialog opened in onPreExecute, then restores the page buttons to
            // match CurrentPage.
            DialogHelper.hideDialog();
            NextPreviousHandleMethod();
        }
    }

    //bach ground worker to loed data
    private class GetDataAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            DialogHelper.showProgressDialog(context, "");
        }

        @Override
        protected String doInBackground(String... strings) {
            // Cleared first, so a failed read leaves an empty page instead of the previous page's
            // text.
            GetHTNLContains = "";
            GLoadetHTNLContains = "";
            try {
                if (!sessionManager.getUserID().equalsIgnoreCase("")) {
                    // CurrentPage is read on the worker thread when the task runs, not when it was
                    // created.
                    GetHTNLContains = (String) readObject(String.valueOf(GetAllHTLLFileArray.get(CurrentPage)));
                    // For a logged-in user the file holds encrypted text, which decrypts to
                    // Base64, which decodes to UTF-8 HTML; a guest's file is used as read.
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
        protected void onPostExecute(String s) {

            if (IsNightMode) {
                // The base URL ends with a separator so relative references resolve inside the
                // unzipped folder. In night mode the page first goes through
                // HtmlUtil.getHtmlContent.
                webView_book.loadDataWithBaseURL("file:///" + Base64Encode_Decode.GetPath(context) + "UNZIPFILE.zip" + File.separator, HtmlUtil.getHtmlContent(context, s), "text/html", "utf-8", null);
            } else {
                webView_book.loadDataWithBaseURL("file:///" + Base64Encode_Decode.GetPath(context) + "UNZIPFILE.zip" + File.separator, s, "text/html", "utf-8", null);

            }
        }
    }

    /**
     * read downlaoded FILE from Zip folder.
     */
    static final int READ_BLOCK_SIZE = 100;

    /**
     * Reads the whole file in blocks of 100 characters with the platform's default charset into
     * the shared GetHTNLContains. Any exception is printed and whatever was read so far is
     * returned, possibly an empty string.
     */
    public Object readObject(String FilenameHTML) throws IOException {
        try {
            // The path is kept in the filePath field as well, so it stays set to the last file
            // read.
            filePath = Base64Encode_Decode.GetPath(context) + "UNZIPFILE.zip" + File.separator + FilenameHTML + ".html";
            FileInputStream fileIS = new FileInputStream(filePath);
            InputStreamReader isr = new InputStreamReader(fileIS);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;
            GetHTNLContains = "";
            while ((charRead = isr.read(inputBuffer)) > 0) {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                GetHTNLContains += readString;
            }
            isr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return GetHTNLContains;
    }

    //this method use for enable disble next page button
    private void NextPreviousHandleMethod() {
        // The last page hides Next and the first page hides Previous. With a single page, index 0
        // is also the last, so this branch wins and hides Previous as well.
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
        // The index button is re-enabled in every case, ending the lock set by the click handlers.
        iv_indexpage.setClickable(true);
    }


    // when rotation happen
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The keys match those read back in onCreate, so a rotation reopens the same page, font
        // size and slider position.
        savedInstanceState.putInt(SELECTED_CURRENT_POSITION, CurrentPage);
        savedInstanceState.putInt(SELECTED_CURRENT_FONT_SIZE, FontSizeDefault);
        savedInstanceState.putInt(SELECTED_CURRENT_PROGRESS, SetProgressDefault);
    }

    // loads the current page, or removes the download and leaves when no pages were found
    private void LoadDataInWebview() {
        // If no pages were found, the download, named BookID plus the app name (plus the free
        // suffix for a guest, as the download screen names it), is removed and the reader closes
        // through onBackPressed.
        if (GetAllHTLLFileArray.size() == 0) {
            Helper.showToastShort(context, getString(R.string.download_again_magazine));
            String ZipFileName = BookID + getString(R.string.app_name) + (sessionManager.getUserID().equalsIgnoreCase("") ? getString(R.string.free) : "");
            String LocalPath = Base64Encode_Decode.GetPath(context) + ZipFileName;
            File fdelete = new File(LocalPath);
            if (fdelete.exists()) {
                fdelete.delete();
            }
            onBackPressed();
        } else {
            // Each call starts a new task, so the page loaded is whatever CurrentPage holds when
            // that task runs.
            new GetDataAsyncTask().execute();
        }
    }

}
