/*
 * Shows the user's subscribed books on a shelf, filtered by the languages and categories chosen in
 * a side filter dialog. When online the data comes from the subscription listing call and is
 * cached to response.txt through Java serialization. It is read back from that cache when offline
 * or when the host cannot be reached. Every source ends in setUpFilteredData, which refills
 * subscriptionDataLanguageWise and loads it into the shelf; the chosen filters persist in shared
 * preferences under two keys that the dialog, its apply and reset buttons and the filtering step
 * all read and write. Tapping a book posts a BookFragmentOpen event, at once when its file exists
 * locally or after fetching a download link, while an invalid token posts a logout event instead.
 */
package com.lanranex.safari.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanranex.safari.R;
import com.lanranex.safari.ui.Adapter.FilterAdapter;
import com.lanranex.safari.ui.Adapter.LanguageAdapter;
import com.lanranex.safari.ui.eventbus.IMessageType;
import com.lanranex.safari.ui.eventbus.Message;
import com.lanranex.safari.ui.model.SubscriptionBook.GetArrayData;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionData;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionResponse;
import com.lanranex.safari.ui.model.ZipFileResponse.GetZipResponse;
import com.lanranex.safari.ui.selfview.BookClickListener;
import com.lanranex.safari.ui.selfview.ShelfView;
import com.lanranex.safari.ui.services.ApiClient;
import com.lanranex.safari.ui.utils.Base64Encode_Decode;
import com.lanranex.safari.ui.utils.BaseFragment;
import com.lanranex.safari.ui.utils.DialogHelper;
import com.lanranex.safari.ui.utils.Helper;
import com.lanranex.safari.ui.utils.MarshMallowPermission;
import com.lanranex.safari.ui.utils.SharedPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the shelf adapter's BookClickListener once setUpFilteredData has loaded books, so taps
 * come back to onBookClicked with a position in subscriptionDataLanguageWise.
 */
public class HomeFragment extends BaseFragment implements BookClickListener {
    FilterAdapter mFilterAdapter;
    GridLayoutManager mGridmanager;
    LanguageAdapter mLanguageAdapter;
    RecyclerView mRecyclerLanguage;
    RecyclerView mRecyclerFilter;
    RecyclerView.LayoutManager mLayoutManagerFilter;
    /**
     * Books left after filtering getDataSubscription by language and category; the shelf is loaded
     * with this list and click positions index into it.
     */
    List<SubscriptionData> subscriptionDataLanguageWise;
    private static final String LOG_TAG = "HomeFragment";
    protected static final String TAG = "location-updates-sample";
    /**
     * Request code shared by every storage or media permission request here, including the
     * re-request from checkAndRequestPermissions, so onPermissionsResult handles all of them in
     * one branch.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 4;
    public static final int RequestPermissionCode = 1;
    private CoordinatorLayout cons_main;
    private ShelfView shelfView;
    private RecyclerView recycle_book;
    private Context context;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout rel_scroll_to_more;
    private SharedPreference sessionManager;
    /**
     * Last subscription payload, from the listing call or from the response.txt cache; it stays
     * null until one of them succeeds, and while null, onActivityCreated and onPermissionsResult
     * load data again.
     */
    private GetArrayData getDataSubscription;
    /**
     * Languages the shelf keeps; setUpFilteredData reloads this from preferences on every run, so
     * the saved list always overrides what the field held before.
     */
    private List<String> userSubscriptionLanguageList;
    /**
     * Categories the shelf keeps; unlike the language list it is reread from preferences only
     * while empty, which is why reset clears it.
     */
    private List<String> filterCategoryList;
    private MarshMallowPermission permissionChecker;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 10;
    /**
     * Book id handed to the download-link call, set on each tap.
     */
    private String GetBookSelectedID = "";
    /**
     * Shelf position saved before the asynchronous download-link call so its reply can pick the
     * matching entry from subscriptionDataLanguageWise.
     */
    private int GetBookSelectedPosition;
    private String GetBookFileName = "";
    private ProgressDialog mProgressDialog;
    /**
     * Stays true until the shelf's first scroll-state change; once false, setUpFilteredData never
     * shows the scroll-more hint again for this fragment instance.
     */
    boolean IsScrollMore = true;
    /**
     * Kept so onMessage can tell whether a filter dialog is already showing.
     */
    private Dialog FilterDialog;
    /**
     * Stream and result fields used only by writeObject and readObject; each call reassigns them.
     */
    private FileOutputStream fileOut;
    private ObjectOutputStream objectOut;
    private ObjectInputStream objectIn;
    private Object outputObject;
    private FileInputStream fileIn;
    private String filePath;
    private static final int RC_SETTINGS_SCREEN = 5;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; all setup
     * happens in the lifecycle methods instead.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Only inflates the layout and looks up views; data loading and permission checks wait for
     * onActivityCreated, when the activity is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must exist before onActivityCreated runs, because it attaches the refresh listener
        // to the mSwipeRefreshLayout found here.
        idMapping(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context comes from the activity here, so every helper below that uses it must run after
        // this lifecycle step.
        context = getActivity();
        permissionChecker = new MarshMallowPermission(getActivity());
        sessionManager = new SharedPreference(getActivity());
        String[] allPermissions;
        // Android 13 (TIRAMISU) and up ask for the granular image and audio permissions; older
        // versions ask for external storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            allPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO};
        } else {
            allPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }


        // Without permission only a request is made; the first load then happens in
        // onPermissionsResult once both permissions come back granted.
        if (!permissionChecker.hasPermission(allPermissions)) {
            permissionChecker.requestPermission(
                    allPermissions, REQUEST_ID_MULTIPLE_PERMISSIONS);
        } else {
            // A payload already held by this instance is only re-rendered, avoiding a second
            // network call.
            if (getDataSubscription == null) {
                subscriptionApiCall();
            } else {
                setUpFilteredData();
            }
        }

        //Set refresh listener and functionality
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online refresh reuses the listing call; offline it falls back to the serialized
                // cache, which may yield null, and setUpFilteredData then leaves the shelf as it
                // was.
                if (checkInternetConnetcion(context)) {
                    SubscriptionListingApi();
                } else {
                    getDataSubscription = (GetArrayData) readObject();
                    setUpFilteredData();
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.no_internet_message));
                }
                // The spinner stops right away because the listing call is asynchronous and shows
                // its own progress dialog.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void idMapping(View v) {
        cons_main = v.findViewById(R.id.cons_main);
        shelfView = v.findViewById(R.id.shelfView);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeToRefresh);
        rel_scroll_to_more = v.findViewById(R.id.rel_scroll_to_more);

        // Any scroll-state change counts as the user having found the scroll gesture, so the hint
        // is hidden and IsScrollMore stops setUpFilteredData from showing it again.
        shelfView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                IsScrollMore = false;
                rel_scroll_to_more.setVisibility(View.GONE);
            }
        });
        rel_scroll_to_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    private void subscriptionApiCall() {
        // Same online/offline choice as the refresh listener: a network call when connected,
        // otherwise cached data plus a no-internet message.
        if (checkInternetConnetcion(context)) {
            SubscriptionListingApi();
        } else {
            getDataSubscription = (GetArrayData) readObject();
            setUpFilteredData();
            Helper.showSnackBarShort(context, cons_main, getString(R.string.no_internet_message));
        }
    }

    /**
     * Rebuilds the shelf from getDataSubscription in three steps: ensure a language selection
     * exists, ensure a category selection exists, then keep each subscription whose language and
     * category are both selected. With no payload or an empty language list nothing is rebuilt and
     * only the scroll hint is updated from the previous list.
     */
    private void setUpFilteredData() {
        if (getDataSubscription != null && getDataSubscription.getLanguages() != null && !getDataSubscription.getLanguages().isEmpty()) {
            List<String> languageList = getDataSubscription.getLanguages();

            // Read on every call, so a selection saved by the filter dialog takes effect here.
            userSubscriptionLanguageList = sessionManager.getObjectsList("subscription_language_list", String.class);
            // No saved languages yet: every language in the payload becomes selected and is saved,
            // so the user starts with all languages visible.
            if ((userSubscriptionLanguageList == null || userSubscriptionLanguageList.isEmpty()) && languageList != null && !languageList.isEmpty()) {
                List<String> subscriptlanguage_filter = getDataSubscription.getLanguages();
                userSubscriptionLanguageList = sessionManager.getObjectsList("subscription_language_list", String.class);
                if (userSubscriptionLanguageList == null || userSubscriptionLanguageList.isEmpty()) {
                    userSubscriptionLanguageList = new ArrayList<>();
                    userSubscriptionLanguageList.addAll(subscriptlanguage_filter);
                    sessionManager.saveObjectsList("subscription_language_list", userSubscriptionLanguageList);
                }
            }

            // Only an empty in-memory list is refreshed from preferences; when nothing is saved
            // either, all payload categories are selected and saved.
            if ((filterCategoryList == null || filterCategoryList.isEmpty()) && getDataSubscription.getCategorylist() != null && !getDataSubscription.getCategorylist().isEmpty()) {
                List<String> categoryList = getDataSubscription.getCategorylist();
                filterCategoryList = sessionManager.getObjectsList("subscription_category_filter", String.class);
                if (filterCategoryList == null || filterCategoryList.isEmpty()) {
                    filterCategoryList = new ArrayList<>(categoryList);
                    sessionManager.saveObjectsList("subscription_category_filter", categoryList);
                }
            }

            if (getDataSubscription.getSubscription() != null && !getDataSubscription.getSubscription().isEmpty()) {
                if (subscriptionDataLanguageWise == null) {
                    subscriptionDataLanguageWise = new ArrayList<>();
                }
                // Cleared in place rather than replaced, so this field keeps pointing at one list
                // object across runs.
                if (!subscriptionDataLanguageWise.isEmpty()) {
                    subscriptionDataLanguageWise.clear();
                }

                // A book is kept only if both selections are non-empty and contain its values;
                // List.contains uses equals, so matching is case-sensitive. Example: selected
                // languages [en], categories [A, B]; books (en, A), (fr, A), (en, C) leave only
                // (en, A).
                for (SubscriptionData mSubscription : getDataSubscription.getSubscription()) {
                    if (userSubscriptionLanguageList != null && !userSubscriptionLanguageList.isEmpty()) {
                        if (userSubscriptionLanguageList.contains(mSubscription.getLanguage())) {
                            if (filterCategoryList != null && !filterCategoryList.isEmpty()) {
                                if (filterCategoryList.contains(mSubscription.getCategory())) {
                                    subscriptionDataLanguageWise.add(mSubscription);
                                }
                            }
                        }
                    }
                }
                // An empty result hides the shelf and shows a no-record message instead of leaving
                // earlier books visible.
                if (!subscriptionDataLanguageWise.isEmpty()) {
                    shelfView.setVisibility(View.VISIBLE);
                    shelfView.loadData(subscriptionDataLanguageWise);
                    // The click listener is attached after loadData, on the adapter the shelf
                    // holds at that point.
                    shelfView.getShelfAdapter().setOnBookClicked(this);

                } else {
                    shelfView.setVisibility(View.GONE);
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.no_record_found));
                }
            }
        }
        // The scroll-more hint appears only for more than four books and only until the first
        // scroll; with one to four books its visibility is left as it was.
        if (subscriptionDataLanguageWise == null || subscriptionDataLanguageWise.isEmpty()) {
            rel_scroll_to_more.setVisibility(View.GONE);

        } else if (subscriptionDataLanguageWise != null && !subscriptionDataLanguageWise.isEmpty()) {

            if (subscriptionDataLanguageWise.size() > 4) {

                if (IsScrollMore) {
                    rel_scroll_to_more.setVisibility(View.VISIBLE);
                } else {
                    rel_scroll_to_more.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Fetches the subscription payload; the progress dialog shown here is hidden in both
     * callbacks. On success the payload replaces getDataSubscription, is cached with writeObject
     * and is rendered.
     */
    private void SubscriptionListingApi() {
        DialogHelper.showProgressDialog(context, "");
        Call<SubscriptionResponse> call = ApiClient.request(getActivity()).SubscriptionBook();
        call.enqueue(new Callback<SubscriptionResponse>() {
            @Override
            public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
                // A screen left meanwhile has no context for the shelf or its messages.
                if (!isAdded()) {
                    return;
                }
                DialogHelper.hideDialog();
                // HTTP error: Helper.getRequestCode turns the status code into a message; reading
                // errorBody can throw IOException, which is only logged.
                if (!response.isSuccessful()) {
                    try {
                        Helper.showSnackBarShort(context, cons_main, Helper.getRequestCode(context, response.code()));
                        System.out.println(response.errorBody().string());

                    } catch (IOException e) {
                        Helper.log("AccessTokenApi Error" + e.getMessage());
                    }

                } else {

                    SubscriptionResponse model = response.body();

                    if (model == null) {
                        Helper.showSnackBarShort(context, cons_main, getActivity().getResources().getString(R.string.server_error));
                        return;
                    }
                    // An invalid token stops here, before any refreshed token is stored, and the
                    // alert leads the user to logout.
                    if (!model.getValidateToken()) {
                        AletrJWTTokenExpire(model.getMessage());
                        return;
                    }
                    // A non-empty user_token in the reply replaces the stored token for later
                    // requests.
                    if (model.getUser_token() != null && !model.getUser_token().isEmpty()) {
                        SharedPreference.setNewUserToken(getActivity(), model.getUser_token());
                    }

                    if (!model.getStatus()) {
                        Helper.showSnackBarShort(context, cons_main, model.getMessage());

                    } else {

                        if (model.getStatus()) {
                            if (model.getData() != null) {
                                getDataSubscription = model.getData();
                                // The cache is written before rendering, so a later offline start
                                // reads this same payload.
                                writeObject(getDataSubscription);
                                setUpFilteredData();

                            } else {
                                Helper.showSnackBarShort(context, cons_main, model.getMessage());
                            }
                        } else {
                            Helper.showSnackBarShort(context, cons_main, model.getMessage());
                        }

                        // Clears the client instance after a reply with a true status has been
                        // handled; onFailure clears it too.
                        ApiClient.instanceClear();
                    }
                }
            }

            @Override
            public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                DialogHelper.hideDialog();
                t.printStackTrace();
                ApiClient.instanceClear();

                // Unreachable network or host falls back to the cache like the offline path;
                // timeouts and other errors only show a message and keep the current shelf.
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.no_internet_message));
                    getDataSubscription = (GetArrayData) readObject();
                    setUpFilteredData();

                } else if (t instanceof SocketTimeoutException) {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.request_time_out));
                } else {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.server_error));
                }
            }
        });

    }

    /**
     * Shows the server's expiry message in a dialog that cannot be cancelled, so the only way out
     * is OK, which posts LogoutCallApi on the default EventBus for another subscriber to handle.
     */
    private void AletrJWTTokenExpire(String JwtToken_ExpireMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(JwtToken_ExpireMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                EventBus.getDefault().post(new Message(IMessageType.EventType.LogoutCallApi, "", ""));
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }


    // Caches the given object in response.txt for offline use
    public void writeObject(Object input) {
        // GetPath needs a context, so nothing is written once the fragment has lost its activity.
        if (getActivity() == null) {
            return;
        }
        try {
            File file = new File(Base64Encode_Decode.GetPath(context));
            // mkdirs and createNewFile just return false when the directory or file already
            // exists; the FileOutputStream then truncates any old cache before the new object is
            // written.
            file.mkdirs();
            File text_file = new File(file, "response.txt");
            text_file.createNewFile();
            fileOut = new FileOutputStream(text_file);
            objectOut = new ObjectOutputStream(fileOut);
            // The input and everything it references must be Serializable; otherwise writeObject
            // throws NotSerializableException, an IOException, which is caught and printed.
            objectOut.writeObject(input);
            // sync asks the system to push the file's written bytes to storage before the stream
            // is closed.
            fileOut.getFD().sync();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes fileOut beneath it.
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // Reads back the object cached in response.txt
    public Object readObject() {
        try {
            // The path is GetPath's string with response.txt appended directly.
            filePath = Base64Encode_Decode.GetPath(context) + "response.txt";
            fileIn = new FileInputStream(filePath);
            // Each class descriptor in the stream passes through resolveClass before its class is
            // loaded, so a stream naming any type that isCachedType rejects fails with
            // InvalidClassException, which the IOException branch catches.
            objectIn = new ObjectInputStream(fileIn) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isCachedType(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in response.txt");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Callers cast the result to GetArrayData, and setUpFilteredData accepts null.
            outputObject = objectIn.readObject();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // outputObject is a field, so after a failed read this returns the value of an earlier
        // successful read, or null if there was none.
        return outputObject;
    }

    // Accepts the app's own model classes plus core java.lang / java.util types and arrays of them
    private static boolean isCachedType(String name) {
        String type = name.replaceFirst("^\\[+L?", "").replace(";", "");
        // Accepted names are primitive element codes, anything under java.lang or java.util, and
        // classes under the app's own package.
        return type.length() <= 1
                || type.startsWith("java.lang.")
                || type.startsWith("java.util.")
                || type.startsWith("com.lanranex.safari.");
    }

    @Override
    public void onBookClicked(int position, String book_id, String Bookcover) {
        // The local file name is the book id followed by the app name string, placed in the
        // GetPath directory; for example id 42 gives 42 plus the app name.
        GetBookFileName = book_id + (getString(R.string.app_name));
        GetBookSelectedID = book_id;
        String Getlocation = Base64Encode_Decode.GetPath(context) + GetBookFileName;
        File file = new File(Getlocation);
        // A file already on disk opens directly with an empty link; otherwise a link is fetched,
        // which needs permission and a connection.
        if (file.exists()) {
            if (subscriptionDataLanguageWise != null && !subscriptionDataLanguageWise.isEmpty()) {
                // position indexes subscriptionDataLanguageWise, the same list the shelf was
                // loaded with.
                EventBus.getDefault().post(new Message(IMessageType.EventType.BookFragmentOpen, subscriptionDataLanguageWise.get(position), ""));
            }
        } else {
            String[] allPermissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                allPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO};
            } else {
                allPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            // Granting permission later does not resume this download; onPermissionsResult only
            // reloads the listing, so the book is fetched on a later tap.
            if (!permissionChecker.hasPermission(allPermissions)) {
                permissionChecker.requestPermission(
                        allPermissions, REQUEST_ID_MULTIPLE_PERMISSIONS);
            } else {
                GetBookSelectedPosition = position;
                if (checkInternetConnetcion(context)) {
                    CallApiGetZipUrl();
                } else {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.no_internet_message));
                }
            }
        }
    }

    /**
     * Asks the server for a download link for GetBookSelectedID; a non-empty link is posted with
     * the book at GetBookSelectedPosition, looked up in subscriptionDataLanguageWise as it stands
     * when the reply arrives.
     */
    private void CallApiGetZipUrl() {
        DialogHelper.showProgressDialog(context, "");

        Call<GetZipResponse> call = ApiClient.request(getActivity()).downloadEpubFile(GetBookSelectedID);
        call.enqueue(new Callback<GetZipResponse>() {
            @Override
            public void onResponse(Call<GetZipResponse> call, Response<GetZipResponse> response) {
                if (!isAdded()) {
                    return;
                }
                DialogHelper.hideDialog();

                if (!response.isSuccessful()) {
                    try {
                        Helper.showSnackBarShort(context, cons_main, Helper.getRequestCode(context, response.code()));
                        System.out.println(response.errorBody().string());
                    } catch (IOException e) {
                        Helper.log("AccessTokenApi Error" + e.getMessage());
                    }

                } else {

                    GetZipResponse model = response.body();

                    if (model == null) {
                        Helper.showSnackBarShort(context, cons_main, getActivity().getResources().getString(R.string.server_error));
                        return;
                    }
                    if (!model.getValidateToken()) {
                        AletrJWTTokenExpire(model.getMessage());
                        return;
                    }
                    if (model.getUser_token() != null && !model.getUser_token().isEmpty()) {
                        SharedPreference.setNewUserToken(getActivity(), model.getUser_token());
                    }

                    // A false status is shown in a non-cancellable alert whose discard button only
                    // closes it, since AlertDialog buttons dismiss the dialog on click.
                    if (!model.getStatus()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(model.getMessage());
                        builder.setCancelable(false)
                                .setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {

                        if (model.getStatus()) {
                            if (!TextUtils.isEmpty(model.getData().getLink())) {
                                if (subscriptionDataLanguageWise != null && !subscriptionDataLanguageWise.isEmpty()) {
                                    // The link goes in the message's third value, where a local
                                    // open passes an empty string.
                                    EventBus.getDefault().post(new Message(IMessageType.EventType.BookFragmentOpen, subscriptionDataLanguageWise.get(GetBookSelectedPosition), model.getData().getLink()));
                                }

                            } else {
                                Helper.showSnackBarShort(context, cons_main, model.getMessage());
                            }


                        } else {
                            Helper.showSnackBarShort(context, cons_main, model.getMessage());
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<GetZipResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                DialogHelper.hideDialog();
                t.printStackTrace();
                Log.e("ServerSocket", "error" + t);
                // This call has no cache to fall back on, so every failure only shows a message.
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.no_internet_message));

                } else if (t instanceof SocketTimeoutException) {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.request_time_out));
                } else {
                    Helper.showSnackBarShort(context, cons_main, getString(R.string.server_error));
                }
            }
        });

    }


    /**
     * Not an override of onRequestPermissionsResult, so it runs only when called; request codes it
     * does not know are passed on to that super method.
     */
    public void onPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Every permission starts as granted and only those in the result overwrite it, so
                // permissions that were not requested never block the check. Example on Android
                // 13: results [GRANTED, DENIED] for images and audio leave audio DENIED and take
                // the denial path.
                HashMap<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_MEDIA_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);

                // An empty result, which Android returns when the request was interrupted, changes
                // nothing.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (perms.get(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                            Log.e(TAG, "sms & location services permission granted");
                            // process the normal flow
                            if (getDataSubscription == null) {
                                subscriptionApiCall();

                            }
                        } else {
                            Log.e(TAG, "Some permissions are not granted ask again ");
                            //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                            //shouldShowRequestPermissionRationale will return true

                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_AUDIO)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {

                                //show dialog again
                                showDialogOK("Storage Permission required for this app",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        checkAndRequestPermissions();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:

                                                        break;
                                                }
                                            }
                                        });

                            }
                            //permission is denied (and never ask again is  checked)
                            else {
                                // The easypermissions AppSettingsDialog points the user to the
                                // app's system settings page, using RC_SETTINGS_SCREEN as its
                                // request code.
                                new AppSettingsDialog.Builder(this).setRationale(getString(R.string.rationale_ask_again))
                                        .setTitle(getString(R.string.title_settings_dialog))
                                        .setPositiveButton(getString(R.string.setting))
                                        .setNegativeButton(getString(R.string.cancel))
                                        .setRequestCode(RC_SETTINGS_SCREEN)
                                        .build()
                                        .show();
                            }
                        }

                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                        //write and read permission
                        if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Log.e(TAG, "sms & location services permission granted");
                            // process the normal flow
                            if (getDataSubscription == null) {
                                subscriptionApiCall();

                            }
                        } else {
                            Log.e(TAG, "Some permissions are not granted ask again ");
                            //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                            //shouldShowRequestPermissionRationale will return true

                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {

                                //show dialog again
                                showDialogOK("Storage Permission required for this app",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        checkAndRequestPermissions();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:

                                                        break;
                                                }
                                            }
                                        });

                            }
                            //permission is denied (and never ask again is  checked)
                            else {
                                new AppSettingsDialog.Builder(this).setRationale(getString(R.string.rationale_ask_again))
                                        .setTitle(getString(R.string.title_settings_dialog))
                                        .setPositiveButton(getString(R.string.setting))
                                        .setNegativeButton(getString(R.string.cancel))
                                        .setRequestCode(RC_SETTINGS_SCREEN)
                                        .build()
                                        .show();
                            }
                        }
                    }
                }
            }
            break;
            case REQUEST_CODE_EXTERNAL_STORAGE: {
                // Only logs a grant; nothing is loaded for this request code.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Requests every listed permission not yet granted (storage read/write and camera on all
     * versions, images and audio only from Android 13) and returns true when nothing is missing.
     */
    private boolean checkAndRequestPermissions() {
        int storageRead = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int storageWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int readImages = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
        int readAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storageRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (storageWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && readImages != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && readAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Asked through the activity, so the result arrives at the activity's callback under
            // REQUEST_ID_MULTIPLE_PERMISSIONS.
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Builds a new filter dialog on each call and fills both lists through filteredDataDialog;
     * that reads getDataSubscription, so a payload must be loaded before the dialog opens.
     */
    private void FilterDialogOpen() {
        FilterDialog = new Dialog(getActivity(), R.style.left_right);
        FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FilterDialog.setContentView(R.layout.filter_dialog);
        FilterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FilterDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_theme;
        FilterDialog.setCancelable(true);
        // Gravity END docks the dialog at the screen's end edge, the right side in left-to-right
        // layouts.
        FilterDialog.getWindow().getAttributes().gravity = Gravity.END;
        mRecyclerFilter = FilterDialog.findViewById(R.id.recycler_filter);
        mRecyclerFilter.setHasFixedSize(true);

        ImageView iv_back = FilterDialog.findViewById(R.id.iv_back);
        ImageView iv_apply = FilterDialog.findViewById(R.id.iv_apply);
        ImageView iv_reset = FilterDialog.findViewById(R.id.iv_reset);

        mRecyclerLanguage = FilterDialog.findViewById(R.id.recycler_lang);
        mRecyclerLanguage.setHasFixedSize(true);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDialog.dismiss();

            }
        });

        iv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply saves each non-empty selection to preferences and memory; an empty
                // selection shows a toast and returns with the dialog still open. Languages are
                // saved before categories are checked, so an empty category choice still keeps the
                // new languages.
                if (mLanguageAdapter != null && mLanguageAdapter.getItemCount() != 0) {
                    List<Pair<Boolean, String>> arrayList = mLanguageAdapter.getAllSelectedFilter();
                    List<String> selrctedLangList = new ArrayList<>();
                    for (Pair<Boolean, String> pair : arrayList) {
                        selrctedLangList.add(pair.second);
                    }
                    if (!selrctedLangList.isEmpty()) {
                        sessionManager.saveObjectsList("subscription_language_list", selrctedLangList);
                        userSubscriptionLanguageList = selrctedLangList;
                    } else {
                        Helper.showToastShort(context, getString(R.string.please_select_atleast_one_language));
                        return;
                    }
                }
                if (mFilterAdapter != null && mFilterAdapter.getItemCount() != 0) {
                    List<Pair<Boolean, String>> arrayList = mFilterAdapter.getAllSelectedFilter();
                    List<String> selrctedCategory = new ArrayList<>();
                    for (Pair<Boolean, String> pair : arrayList) {
                        selrctedCategory.add(pair.second);
                    }
                    if (!selrctedCategory.isEmpty()) {
                        sessionManager.saveObjectsList("subscription_category_filter", selrctedCategory);
                        filterCategoryList = selrctedCategory;
                    } else {
                        Helper.showToastShort(getActivity(), getString(R.string.select_atlist_one_filter));
                        return;
                    }
                }
                // The dialog closes first, then the shelf is filtered again with the new
                // selections.
                FilterDialog.dismiss();
                setUpFilteredData();


            }
        });


        iv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset saves the full payload lists as the selection, redraws the dialog with
                // every row checked, then empties both in-memory lists so setUpFilteredData
                // reloads them from preferences; the dialog stays open.
                if (getDataSubscription.getCategorylist() != null && !getDataSubscription.getCategorylist().isEmpty()) {
                    sessionManager.saveObjectsList("subscription_category_filter", getDataSubscription.getCategorylist());
                }

                if (getDataSubscription.getLanguages() != null && !getDataSubscription.getLanguages().isEmpty()) {
                    sessionManager.saveObjectsList("subscription_language_list", getDataSubscription.getLanguages());
                }
                filteredDataDialog();
                if(userSubscriptionLanguageList!=null && !userSubscriptionLanguageList.isEmpty()){
                    userSubscriptionLanguageList.clear();
                }
                if(filterCategoryList!=null && !filterCategoryList.isEmpty()){
                    filterCategoryList.clear();
                }
                setUpFilteredData();
            }
        });
        filteredDataDialog();
        FilterDialog.show();
    }

    /**
     * Builds the checkbox rows from the payload and the saved selections, then attaches new
     * adapters; the apply button later reads the checked rows back from these adapters.
     */
    private void filteredDataDialog() {
        List<Pair<Boolean, String>> arrayList = new ArrayList<>();
        List<String> savedLanguage = sessionManager.getObjectsList("subscription_language_list", String.class);
        List<String> languageList = getDataSubscription.getLanguages();

        if (languageList != null && !languageList.isEmpty()) {
            for (int i = 0; i < languageList.size(); i++) {
                boolean isLanguageSelected = false;
                String language = getDataSubscription.getLanguages().get(i);

                // Languages must match the saved list exactly, so with no saved languages every
                // row starts unchecked.
                if (savedLanguage != null && !savedLanguage.isEmpty() && savedLanguage.contains(language)) {
                    arrayList.add(new Pair<>(true, language));
                    isLanguageSelected = true;
                }
                if (!isLanguageSelected) {
                    arrayList.add(new Pair<>(false, language));
                }
            }
        }

        List<Pair<Boolean, String>> categoryArrayList = new ArrayList<>();
        List<String> mCategoryFilter = getDataSubscription.getCategorylist();

        if (mCategoryFilter != null && !mCategoryFilter.isEmpty()) {
            List<String> savedCategory = sessionManager.getObjectsList("subscription_category_filter", String.class);
            for (int i = 0; i < mCategoryFilter.size(); i++) {
                boolean isCategorySelected = false;
                String category = mCategoryFilter.get(i);
                // Categories match ignoring case, and when nothing is saved every category starts
                // checked. Example: categories [Fiction, History] with saved [fiction] give (true,
                // Fiction), (false, History); with no saved list both are true.
                if (savedCategory != null && !savedCategory.isEmpty()) {
                    for (int j = 0; j < savedCategory.size(); j++) {
                        String saveFilter = savedCategory.get(j);
                        if (saveFilter.equalsIgnoreCase(category)) {
                            categoryArrayList.add(new Pair<>(true, category));
                            isCategorySelected = true;
                            break;
                        }
                    }
                }

                if (!isCategorySelected) {
                    if (savedCategory != null && !savedCategory.isEmpty()) {
                        categoryArrayList.add(new Pair<>(false, category));
                    } else {
                        categoryArrayList.add(new Pair<>(true, category));
                    }
                }

            }
        }

        // Languages show in a two-column grid, categories in a single vertical list.
        mGridmanager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerLanguage.setLayoutManager(mGridmanager);

        mLanguageAdapter = new LanguageAdapter(getActivity(), arrayList);
        mRecyclerLanguage.setAdapter(mLanguageAdapter);

        // use a linear layout manager
        mLayoutManagerFilter = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerFilter.setLayoutManager(mLayoutManagerFilter);

        mFilterAdapter = new FilterAdapter(getActivity(), categoryArrayList);
        mRecyclerFilter.setAdapter(mFilterAdapter);
    }


    // Opens the filter dialog when a FilterClicked event arrives
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(IMessageType event) {
        // Runs on the posting thread (ThreadMode.POSTING); the showing check keeps repeated
        // FilterClicked events from stacking dialogs.
        if(event.getEventType().equals(IMessageType.EventType.FilterClicked)) {
            if (FilterDialog == null || !FilterDialog.isShowing()) {
                FilterDialogOpen();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop pair up, so events arrive only while the
        // fragment is started and EventBus never sees this subscriber registered twice.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
