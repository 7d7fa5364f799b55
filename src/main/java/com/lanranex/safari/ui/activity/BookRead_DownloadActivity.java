/*
 * Shows one book's cover and details and lets the reader download its zip archive into app
 * storage, open it, or delete it. onCreate reads the book and an optional link from the intent,
 * and idMapping derives the on-disk file name and wires the buttons. A tap on download goes
 * straight to DownloadFileFromURL when a link is known; otherwise CallApiGetZipUrl first fetches
 * the link and then starts the same download. Reading runs UnZipTask, which extracts the archive
 * into a scratch directory and hands that path to one of two viewer screens. The shared state is
 * the file at GetPath plus GetBookFileName: CheckDownlodVisibleGone shows read and delete or
 * download depending only on whether it exists, and the failure paths remove it.
 */
package com.lanranex.safari.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.IOUtils;
import com.lanranex.safari.R;
import com.lanranex.safari.ui.eventbus.IMessageType;
import com.lanranex.safari.ui.eventbus.Message;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionData;
import com.lanranex.safari.ui.model.ZipFileResponse.GetZipResponse;
import com.lanranex.safari.ui.progressbar.CircleProgressBar;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.utils.AdCircleProgress;
import com.lanranex.safari.ui.utils.AppImageView;
import com.lanranex.safari.ui.utils.Base64Encode_Decode;
import com.lanranex.safari.ui.utils.BaseActivity;
import com.lanranex.safari.ui.utils.DialogHelper;
import com.lanranex.safari.ui.utils.Helper;
import com.lanranex.safari.ui.utils.MarshMallowPermission;
import com.lanranex.safari.ui.utils.SharedPreference;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the book passed in by the caller and the file name derived from it; every screen action
 * rebuilds the same path from these two fields.
 */
public class BookRead_DownloadActivity extends BaseActivity {
    protected static final String TAG = "location-updates-sample";
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 4;

    private static final int RC_SETTINGS_SCREEN = 5;
    ImageView iv_back, iv_back_bottom, iv_delete, iv_read, iv_download;
    AppImageView iv_bookFrontPage;
    public static final int RequestPermissionCode = 1;
    CircleProgressBar Image_pgLoad;
    TextView tv_book_title, iv_issue, tv_lang;
    /**
     * An empty GetBookURL means the download link must be fetched from the API before anything can
     * be downloaded.
     */
    String GetBookFileName = "", GetBookURL = "";
    SharedPreference sessionManager;
    RelativeLayout linear_mian;
    SubscriptionData GetBookdata;
    Context context;
    MarshMallowPermission permissionChecker;
    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 10;
    /**
     * Set true only by the download tap just before the API call; the API callback starts the
     * download only when it is true.
     */
    boolean URL_CHECK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookread_download_activity);
        context = this;
        permissionChecker = new MarshMallowPermission(this);
        sessionManager = new SharedPreference(this);

        // idMapping dereferences GetBookdata straight away, so a BOOK_DATA extra must be present;
        // BOOK_URL may be absent, leaving GetBookURL null, which TextUtils.isEmpty treats like an
        // empty link.
        if (getIntent() != null) {
            GetBookdata = (SubscriptionData) getIntent().getSerializableExtra("BOOK_DATA");
            GetBookURL = getIntent().getStringExtra("BOOK_URL");
        }
        // Runs after setContentView, so the views it looks up exist.
        idMapping();
    }

    private void idMapping() {
        linear_mian = findViewById(R.id.linear_mian);
        iv_bookFrontPage = findViewById(R.id.iv_bookFrontPage);
        iv_back_bottom = findViewById(R.id.iv_back_bottom);
        iv_delete = findViewById(R.id.iv_delete);
        iv_read = findViewById(R.id.iv_read);
        iv_download = findViewById(R.id.iv_download);
        tv_book_title = findViewById(R.id.tv_book_title);
        iv_issue = findViewById(R.id.iv_issue);
        tv_lang = findViewById(R.id.tv_lang);
        Image_pgLoad = findViewById(R.id.Image_pgLoad);
        iv_back = findViewById(R.id.iv_back);

        iv_bookFrontPage.loadImage(GetBookdata.getUploadLargeImage());
        // This name is the on-disk file name of the downloaded archive, under the GetPath prefix.
        // Download, read, delete and failure cleanup all rebuild the path from it, so they must
        // stay in step. For id 42 it is "42" and the app name, followed by the free suffix for a
        // reader who has not signed in, as the shelves and readers name it.
        GetBookFileName = GetBookdata.getId() + getString(R.string.app_name) + (sessionManager.getUserID().equalsIgnoreCase("") ? context.getString(R.string.free) : "");
        tv_book_title.setText(GetBookdata.getIssue_name());
        iv_issue.setText(GetBookdata.getCategory());
        tv_lang.setText(GetBookdata.getLanguage());

        // Both branches need a connection; they differ only in whether the link is already known.
        iv_download.setOnClickListener(new View.OnClickListener() {//Download File Call
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(GetBookURL)) {
                    if (checkInternetConnetcion()) {
                        OpenProgressDialog();
                    } else {
                        Helper.showSnackBarShort(context, linear_mian, getString(R.string.no_internet_message));
                    }
                } else {
                    // Example: opened with no BOOK_URL, the first tap fetches the link, and a
                    // later tap sees the stored link and skips the API.
                    if (checkInternetConnetcion()) {
                        URL_CHECK = true;
                        CallApiGetZipUrl();
                    } else {
                        Helper.showSnackBarShort(context, linear_mian, getString(R.string.no_internet_message));
                    }
                }
            }
        });

        iv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fullPath = Base64Encode_Decode.GetPath(context) + GetBookFileName;
                File file = new File(fullPath);
                // With no file on disk the tap does nothing; the button is normally hidden in that
                // case by CheckDownlodVisibleGone.
                if (file.exists()) {
                    OpneBook();
                }
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not cancelable, so only Yes or No closes it; Yes deletes the archive only if it
                // still exists.
                final AlertDialog.Builder builder = new AlertDialog.Builder(BookRead_DownloadActivity.this);
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(R.string.delete_book)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        String fullPath = Base64Encode_Decode.GetPath(context) + GetBookFileName;
                                        File file = new File(fullPath);
                                        if (file.exists()) {
                                            file.delete();
                                            // Refreshed straight after the delete so the download
                                            // button returns at once.
                                            CheckDownlodVisibleGone();
                                            // The preference is removed by the plain book id, not
                                            // by the file name held in GetBookFileName.
                                            SharedPreference.getPreferenceDelete(context, String.valueOf(GetBookdata.getId()));
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });

        iv_back_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Sets the first button state from what is already on disk when the screen opens.
        CheckDownlodVisibleGone();
    }

    @Override
    public void onBackPressed() {
        // Back goes home explicitly instead of returning to whichever screen opened this one: a
        // signed-in reader to the existing MainActivity, as the readers' gotoHomePage does, a
        // guest to FreeBookActivity.
        boolean signedIn = !sessionManager.getUserID().equalsIgnoreCase("");
        // The same getUserID check that adds the free suffix to the file name picks the home
        // screen here.
        Intent homeIntent = new Intent(BookRead_DownloadActivity.this, signedIn ? MainActivity.class : FreeBookActivity.class);
        if (signedIn) {
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(homeIntent);
        setOnBackPressed();
    }

    /**
     * Created by OpenProgressDialog before the task starts and used by the task's progress and
     * completion callbacks.
     */
    Dialog progressDialog;
    AdCircleProgress progressbar_circle;

    /**
     * Downloads from GetBookURL as it is when this is called; the dialog cannot be dismissed by
     * the user, only by onPostExecute.
     */
    private void OpenProgressDialog() {
        progressDialog = new Dialog(BookRead_DownloadActivity.this, R.style.left_right);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_theme;
        progressDialog.setCancelable(false);
        progressbar_circle = progressDialog.findViewById(R.id.progressbar_circle);
        progressbar_circle.setVisibility(View.VISIBLE);
        // onPreExecute runs inside execute on this thread, while progress and completion are
        // posted to the main thread, so they arrive only after show() below has run.
        new DownloadFileFromURL(BookRead_DownloadActivity.this).execute(GetBookURL);
        progressDialog.show();
    }

    //downloadfile
    private class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        private android.content.Context context;
        /**
         * Held from onPreExecute until onPostExecute so the device keeps working while the screen
         * is off.
         */
        private PowerManager.WakeLock mWakeLock;

        public DownloadFileFromURL(android.content.Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first argument is used; OpenProgressDialog passes just GetBookURL.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Caching is turned off so the bytes come from the server rather than a stored
                // copy.
                connection.setUseCaches(false);
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                // This is the path that read, delete and failure cleanup rebuild; opening it
                // replaces any earlier file of the same name.
                output = new FileOutputStream(Base64Encode_Decode.GetPath(context) + GetBookFileName);
                // Reads up to 4096 bytes at a time; count is how many arrived, which can be fewer.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL or a write error, becomes its text so
                // onPostExecute reports failure.
                return e.toString();
            } finally {
                // Output is closed before input, and errors while closing are ignored so they do
                // not replace the result.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // only reached when the total length is known
            progressbar_circle.setAdProgress(progress[0]);
            progressbar_circle.setMax(100);
            Log.e("Progress", "" + progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Released before any UI work so the lock is not held longer than the transfer.
            mWakeLock.release();
            progressbar_circle.setVisibility(View.GONE);
            progressDialog.dismiss();
            if (result != null) {
                Helper.showSnackBarShort(context, linear_mian, getString(R.string.download_fail));
                // Removes whatever partial file was written, so the read button does not appear
                // for an incomplete archive.
                DownloadFailed();
            } else {
                // On success the file now exists, so read and delete replace the download button.
                CheckDownlodVisibleGone();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * File existence is the only state: read and delete are shown together, or download alone.
     */
    private void CheckDownlodVisibleGone() {
        String fullPath = Base64Encode_Decode.GetPath(context) + GetBookFileName;
        File file = new File(fullPath);
        if (file.exists()) {
            iv_read.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
            iv_download.setVisibility(View.GONE);
        } else {
            iv_read.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
            iv_download.setVisibility(View.VISIBLE);
        }
    }

    /**
     * UNZIPFILE.zip is used as a directory for the extracted entries, not as a zip; it is cleared
     * first so files from an earlier book do not mix with this one.
     */
    private void OpneBook() {
        //temp zip file
        File myTempFile = new File(Base64Encode_Decode.GetPath(context) + "UNZIPFILE.zip");
        deleteRecursive(myTempFile);

        String fullPath = Base64Encode_Decode.GetPath(context) + GetBookFileName;
        String destination = Base64Encode_Decode.GetPath(context) + "UNZIPFILE" + ".zip";
        Log.e("TAG", "fullPath " + fullPath + " Destination " + destination);
        // Arguments are ordered archive path first, then destination directory, as doInBackground
        // reads them.
        new BookRead_DownloadActivity.UnZipTask().execute(fullPath, destination);
    }

    /**
     * Depth first: children go before their parent because File.delete does not remove a non-empty
     * directory; a missing path is neither a directory nor deletable, so nothing happens.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Succeeds only if every entry is extracted; the first failing entry stops the loop and the
     * task returns false.
     */
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {
        String filePath;
        String destinationPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(context, "");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Kept in fields so onPostExecute can pass destinationPath to the viewer.
            filePath = params[0];
            destinationPath = params[1];
            File archive = new File(filePath);
            // try-with-resources closes the archive on both success and failure.
            try (ZipFile zipfile = new ZipFile(archive)) {
                for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    unzipEntry(zipfile, entry, destinationPath);
                }
            } catch (Exception e) {
                Log.e("TAG", "Error while extracting file " + archive, e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            DialogHelper.hideDialog();
            if (result) {
                Log.e("category", GetBookdata.getCategory());
                // The category is compared without case: "eBooks" and "eBook Preview" open
                // EBookViewActivity, and every other category opens BookViewActivity with the same
                // four extras.
                if (GetBookdata.getCategory().equalsIgnoreCase("eBooks") || GetBookdata.getCategory().equalsIgnoreCase("eBook Preview")) {
                    Intent it = new Intent(getApplicationContext(), EBookViewActivity.class);
                    it.putExtra("PATH", destinationPath);
                    it.putExtra("BOOK_NAME", GetBookdata.getIssue_name());
                    it.putExtra("BOOK_CATEGORY", GetBookdata.getCategory());
                    it.putExtra("BOOK_ID", GetBookdata.getId());
                    startActivity(it);
                    activityEntryAnimation();
                    // finish removes this screen, so leaving the viewer does not come back here.
                    finish();
                } else {
                    Intent readBook = new Intent(getApplicationContext(), BookViewActivity.class);
                    readBook.putExtra("PATH", destinationPath);
                    readBook.putExtra("BOOK_NAME", GetBookdata.getIssue_name());
                    readBook.putExtra("BOOK_CATEGORY", GetBookdata.getCategory());
                    readBook.putExtra("BOOK_ID", GetBookdata.getId());
                    startActivity(readBook);
                    activityEntryAnimation();
                    finish();
                }
            } else {
                // The message tells the reader to download again, worded by category;
                // DownloadFailed below then deletes the archive so the download button returns.
                if (GetBookdata.getCategory().equalsIgnoreCase("eBooks")) {
                    Helper.showSnackBarShort(context, linear_mian, getResources().getString(R.string.download_again_book));
                } else if (GetBookdata.getCategory().equalsIgnoreCase("eBook Preview")) {
                    Helper.showSnackBarShort(context, linear_mian, getResources().getString(R.string.download_again_ebook_preview));
                } else {
                    Helper.showSnackBarShort(context, linear_mian, getResources().getString(R.string.download_again_magazine));
                }

                DownloadFailed();
            }
        }

        /**
         * Both paths are made canonical, which resolves ".." and links. Example: with root
         * /x/UNZIPFILE.zip, the entry "../a" resolves to /x/a and is rejected, while "p/1.jpg"
         * resolves beneath the root. The separator suffix stops a sibling such as
         * /x/UNZIPFILE.zip2 from passing the prefix test.
         */
        private void unzipEntry(ZipFile zipfile, ZipEntry entry,
                                String outputDir) throws IOException {

            // reject entries that would be written outside the output directory
            String outputRoot = new File(outputDir).getCanonicalPath();
            String entryPath = new File(outputDir, entry.getName()).getCanonicalPath();
            if (!entryPath.equals(outputRoot) && !entryPath.startsWith(outputRoot + File.separator)) {
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }

            // Directory entries only create the folder; they have no content to copy.
            if (entry.isDirectory()) {
                createDir(new File(outputDir, entry.getName()));
                return;
            }

            File outputFile = new File(outputDir, entry.getName());
            // Parents are created here as well, since a file entry can come before its directory
            // entry or have none.
            if (!outputFile.getParentFile().exists()) {
                createDir(outputFile.getParentFile());
            }
            BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            try {
                // The streams are closed in finally even if the copy fails, output first so its
                // buffered bytes reach the file.
                IOUtils.copyStream(inputStream, outputStream);
            } finally {
                outputStream.close();
                inputStream.close();
            }
        }

        /**
         * An existing directory is a no-op; a failed mkdirs throws, which doInBackground turns
         * into a false result.
         */
        private void createDir(File dir) {
            if (dir.exists()) {
                return;
            }
            if (!dir.mkdirs()) {
                throw new RuntimeException("Can not create dir " + dir);
            }
        }
    }

    /**
     * Deletes the downloaded archive if present and refreshes the buttons; with no file it changes
     * nothing.
     */
    private void DownloadFailed() {
        String fullPath = Base64Encode_Decode.GetPath(context) + GetBookFileName;
        File file = new File(fullPath);
        if (file.exists()) {
            file.delete();
            CheckDownlodVisibleGone();
        }
    }

    //zipURL
    private void CallApiGetZipUrl() {
        DialogHelper.showProgressDialog(context, "");
        ApiClient.request(this).downloadFreeBook(GetBookdata.getId()).enqueue(new Callback<GetZipResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetZipResponse> call, @NonNull Response<GetZipResponse> response) {
                DialogHelper.hideDialog();
                // A non-2xx status is shown through Helper.getRequestCode, and the error body is
                // printed.
                if (!response.isSuccessful()) {
                    try {
                        Helper.showSnackBarShort(context, linear_mian, Helper.getRequestCode(context, response.code()));
                        System.out.println(response.errorBody().string());
                    } catch (IOException e) {
                        Helper.log("AccessTokenApi Error" + e.getMessage());
                    }

                } else {
                    GetZipResponse zipResponse = response.body();
                    if (zipResponse != null) {
                        // A false token flag goes to the expiry dialog; otherwise status and a
                        // non-empty link must both hold before anything is downloaded.
                        if (zipResponse.getValidateToken()) {
                            if (zipResponse.getStatus()) {
                                if (!TextUtils.isEmpty(zipResponse.getData().getLink())) {
                                    // Stored in the field, so later download taps find a link and
                                    // skip this API call.
                                    GetBookURL = zipResponse.getData().getLink();
                                    if (URL_CHECK) {
                                        // Connectivity is checked again because it may have
                                        // changed while the request was in flight.
                                        if (checkInternetConnetcion()) {
                                            OpenProgressDialog();
                                        } else {
                                            Helper.showSnackBarShort(context, linear_mian, getResources().getString(R.string.no_internet_message));
                                        }
                                    }
                                } else {
                                    Helper.showSnackBarShort(context, linear_mian, zipResponse.getMessage());
                                }
                            } else {
                                Helper.showSnackBarShort(context, linear_mian, zipResponse.getMessage());
                            }
                        } else {
                            AletrJWTTokenExpire(zipResponse.getMessage());
                        }
                    } else {
                        Helper.showSnackBarShort(context, linear_mian, getResources().getString(R.string.server_error));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetZipResponse> call, @NonNull Throwable t) {
                DialogHelper.hideDialog();
                t.printStackTrace();
                Log.e("ServerSocket", "error" + t);
                // Connection and host failures are reported as no internet, timeouts as a
                // time-out, and everything else as a server error.
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    Helper.showSnackBarShort(context, linear_mian, getString(R.string.no_internet_message));
                } else if (t instanceof SocketTimeoutException) {
                    Helper.showSnackBarShort(context, linear_mian, getString(R.string.request_time_out));
                } else {
                    Helper.showSnackBarShort(context, linear_mian, getString(R.string.server_error));
                }
            }
        });
    }

    //JwtToken Expire call api AletrJWTTokenExpire
    private void AletrJWTTokenExpire(String JwtToken_ExpireMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(JwtToken_ExpireMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EventBus.getDefault().post(new Message(IMessageType.EventType.LogoutCallApi, "", ""));

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
