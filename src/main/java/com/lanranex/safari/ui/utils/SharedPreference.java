/*
 * Stores app settings and the logged-in user's session in the package's default SharedPreferences
 * file. Static helpers take a Context, while instance methods use the file fetched at
 * construction, and both reach the same file. Constructing an instance first moves any entries
 * from a separate named file into it. Besides plain typed values, it keeps Gson-serialized objects
 * and lists, string lists joined into one string, and string sets stored either natively or as
 * indexed entries with a length key. Getters fall back to key-specific defaults when a key is
 * absent.
 */
package com.lanranex.safari.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanranex.safari.R;
import com.lanranex.safari.ui.model.LoginResponseModel.LoginData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SharedPreference {

    /**
     * Keys used in the preferences file; some getters choose their default by comparing the
     * requested key against these names, ignoring case.
     */
    public static String KEY_FIRST_TIME_INTRO = "first_time_intro";
    public static String KEY_ISREMEMBER = "isremember";
    public static String KEY_ISLOGIN = "isLogin";
    public static String KEY_USERID = "user_id";
    public static String KEY_ID = "id";
    public static String KEY_USER_TOKEN = "user_token";
    public static String KEY_USER_DISPLAY_NAME = "user_display_name";
    public static String KEY_USER_EMAIL = "user_email";
    public static String KEY_USER_REGISTRED = "user_registered";
    public static String KEY_USER_IMAGE = "user_image";
    public static String KEY_BILLING_ADDRESS = "billing_address";
    public static String KEY_SHIPPING_ADDRESS = "shipping_address";
    public static String KEY_USER_ROLE = "role";
    public static String KEY_EMAIL = "email";
    public static String KEY_PASSWORD = "password";
    public static String KEY_FIRST_TIME_BOOL = "first_time";
    public static String KEY_REMEMBER_ME_USERNAME = "remember_me_username";
    public static String KEY_REMEMBER_ME_PASSWORD = "remember_me_password";
    public static String KEY_REMEMBER_ME = "remember_me";
    public static String KEY_PRIVATE_KEY = "private_key";
    public static String KEY_NOTIFICATION_TOKEN = "notification_token";
    public static String KEY_PROJECT_ID = "project-id";
    public static String KEY_ACCESSTOKEN = "access_token";
    public static String KEY_ACCESS_TOKEN = "Device-Registration";
    public static String KEY_X_API_KEY = "x-api_key";
    public static String KEY_REFUSAL_ID = "refusal_id";
    public static String KEY_LANGUAGE = "language";
    public static final String SUBSCRIPTION_LANGUAGE = "subscription_language";
    /**
     * Points to the most recently constructed instance; each constructor overwrites it.
     */
    static SharedPreference sessionManager;
    /**
     * Name of the separate file that mergePreferences merges into the default file.
     */
    public static String PREFERENCE_NAME = "SafariAndroid";
    /**
     * Suffix for the key that holds an ordered string set's size; the items sit under key[0],
     * key[1] and so on.
     */
    private static final String LENGTH = "_length";

    private SharedPreferences sharedPreferences;
    private Context context;

    /**
     * context is assigned before mergePreferences runs, because the merge writes through the
     * static setters using it.
     */
    public SharedPreference(Context context) {
        this.sessionManager = this;
        this.context = context;
        this.sharedPreferences = getPreference(context);
        mergePreferences();
    }

    /**
     * Copies entries from the PREFERENCE_NAME file into the default preferences, overwriting keys
     * of the same name. It then empties that file and deletes its XML, so later constructions find
     * nothing to merge. Only Integer and String entries are copied; other types are lost with the
     * file.
     */
    private void mergePreferences() {
        final SharedPreferences oldSharedPreference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (oldSharedPreference == null) {
            return;
        }
        final Map<String, ?> oldDataMap = oldSharedPreference.getAll();
        // An empty old file merges nothing and is left in place.
        if (!oldDataMap.isEmpty()) {
            for (final Map.Entry entry : oldDataMap.entrySet()) {
                final Object value = entry.getValue();
                if (value instanceof Integer) {
                    setIntegerValue(context, (String) entry.getKey(), (Integer) value);
                } else if (value instanceof String) {
                    setStringValue(context, (String) entry.getKey(), (String) value);
                }
            }
            // commit writes synchronously, so the emptied file is on disk before its XML is
            // deleted.
            oldSharedPreference.edit().clear().commit();
            // Builds the path shared_prefs/<PREFERENCE_NAME>.xml inside the package's folder under
            // the device data directory.
            final File oldPref = new File(Environment.getDataDirectory(), String.format("data/%s/shared_prefs/%s.xml", context.getPackageName(), PREFERENCE_NAME));
            if (oldPref.exists()) {
                oldPref.delete();
            }
        }
    }

    /**
     * Every static helper goes through this, so all of them read and write the package's default
     * preferences file.
     */
    private static SharedPreferences getPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void getPreferenceDelete(Context context, String key) {
        getPreference(context).edit().remove(key).apply();
    }

    /**
     * Overwrites only the token and leaves the other session values as they are.
     */
    public static void setNewUserToken(Context context, String userToken) {
        getPreference(context).edit().putString(KEY_USER_TOKEN, userToken).apply();
    }

    /**
     * Each value is stored only when Helper.getTrimmedString of it is not empty, ignoring case, so
     * a blank field keeps whatever was stored before rather than clearing it. getOtherInfo() is
     * dereferenced for three fields, so it must be non-null. Each field is written with its own
     * apply.
     */
    public void createSession(LoginData Logindata) {
        if (!Helper.getTrimmedString(Logindata.getOtherInfo().getUserId()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_USERID, Logindata.getOtherInfo().getUserId()).apply();

        if (!Helper.getTrimmedString(Logindata.getId()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_ID, Logindata.getId()).apply();

        if (!Helper.getTrimmedString(Logindata.getOtherInfo().getUserToken()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_USER_TOKEN, Logindata.getOtherInfo().getUserToken()).apply();

        if (!Helper.getTrimmedString(Logindata.getUserDisplayName()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_USER_DISPLAY_NAME, Logindata.getUserDisplayName()).apply();

        if (!Helper.getTrimmedString(Logindata.getUserEmail()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_USER_EMAIL, Logindata.getUserEmail()).apply();

        if (!Helper.getTrimmedString(Logindata.getUserRegistered()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_USER_REGISTRED, Logindata.getUserRegistered()).apply();

        if (!Helper.getTrimmedString(Logindata.getOtherInfo().getPrivate_key()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_PRIVATE_KEY, Logindata.getOtherInfo().getPrivate_key()).apply();
        if (!Helper.getTrimmedString(Logindata.getUserImage()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_USER_IMAGE, Logindata.getUserImage()).apply();
        if (!Helper.getTrimmedString(Logindata.getBillingAddress()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_BILLING_ADDRESS, Logindata.getBillingAddress()).apply();
        if (!Helper.getTrimmedString(Logindata.getShippingAddress()).equalsIgnoreCase(""))
            sharedPreferences.edit().putString(KEY_SHIPPING_ADDRESS, Logindata.getShippingAddress()).apply();

    }

    /**
     * Stays true until setFirstTime has run, because a missing key defaults to true.
     */
    public static boolean getFirstTime(Context context) {
        return getPreference(context).getBoolean(KEY_FIRST_TIME_BOOL, true);
    }

    /**
     * Uses commit rather than apply, so the flag is written before this returns; setIntroScreen
     * does the same for the intro flag.
     */
    public static void setFirstTime(Context context) {
        getPreference(context).edit().putBoolean(KEY_FIRST_TIME_BOOL, false).commit();
    }

    public static boolean getIntroScreen(Context context) {
        return getPreference(context).getBoolean(KEY_FIRST_TIME_INTRO, true);
    }

    public static void setIntroScreen(Context context) {
        getPreference(context).edit().putBoolean(KEY_FIRST_TIME_INTRO, false).commit();
    }

    public static void setStringValue(Context context, String key, String value) {
        getPreference(context).edit().putString(key, value).apply();
    }

    /**
     * Missing keys get a default chosen by name, ignoring case: the language key gives the
     * app_english string resource, the user-id key gives "-1", and any other key gives "".
     * Example: a missing user_id reads as "-1" here but as "" through getUserID.
     */
    public static String getStringValue(Context context, String key) {
        return getPreference(context).getString(key, key.equalsIgnoreCase(KEY_LANGUAGE) ? context.getString(R.string.app_english) : (key.equalsIgnoreCase(KEY_USERID) ? "-1" : ""));
    }

    public static void setIntegerValue(Context context, String key, int value) {
        getPreference(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing project-id or refusal_id reads as -1 and any other missing key as 0; stored values
     * are returned as they are.
     */
    public static int getIntegerValue(Context context, String key) {
        return getPreference(context).getInt(key, (key.equalsIgnoreCase(KEY_PROJECT_ID) || key.equalsIgnoreCase(KEY_REFUSAL_ID)) ? -1 : 0);
    }

    public static void setFloatvalue(Context context, String key, Float value) {
        getPreference(context).edit().putFloat(key, value).apply();
    }

    /**
     * Missing keys read as 0, and missing keys in getBooleanValue read as false.
     */
    public static float getFloatValue(Context context, String key) {
        return getPreference(context).getFloat(key, 0);
    }

    public static void setBooleanvalue(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getPreference(context).getBoolean(key, false);
    }

    /**
     * Stores myObject as its Gson JSON string, so getObject can rebuild it later.
     */
    public <T> void saveObject(String key, T myObject) {
        //Save object
        Gson gson = new Gson();
        String json = gson.toJson(myObject);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }

    /**
     * Returns null when the key is absent or holds null; otherwise Gson parses the stored JSON
     * into classObject.
     */
    public <T> T getObject(String key, Class<T> classObject) {
        T object = null;
        if (isKeyExists(key)) {
            String mObject = sharedPreferences.getString(key, null);
            if (mObject != null) {
                Gson gson = new Gson();
                object = gson.fromJson(mObject, classObject);
            }
        }
        return object;
    }

    public <T> void saveObjectsList(String key, List<T> myObject) {
        //Save object
        Gson gson = new Gson();
        String json = gson.toJson(myObject);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }

    /**
     * Parses with a List<classObject> type from TypeToken.getParameterized, so Gson builds
     * classObject elements instead of generic maps, then copies them into a typed ArrayList.
     * Returns null, not an empty list, when the key is absent.
     */
    public <T> List<T> getObjectsList(String key, Class<T> classObject) {
        if (isKeyExists(key)) {
            String mObject = this.sharedPreferences.getString(key, null);
            if (mObject != null) {
                Gson gson = new Gson();
                List<?> items = gson.fromJson(mObject, TypeToken.getParameterized(List.class, classObject).getType());
                ArrayList<T> output = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    output.add(classObject.cast(items.get(i)));
                }
                return output;
            }
        }
        return null;
    }


    //LIST STRING OPERATIONS

    public List<String> getListString(String key) {
        // Splits on the same separator that putListString joins with; a missing key reads as ""
        // and gives an empty list.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(this.sharedPreferences.getString(key, ""), "‚‗‚")));
    }

    /**
     * A null key throws NullPointerException before anything is written. The list is stored as one
     * joined string, so an item that contains the separator comes back split into several.
     */
    public void putListString(String key, List<String> stringList) {
        checkForNullKey(key);
        String[] myStringList = stringList.toArray(new String[stringList.size()]);
        this.sharedPreferences.edit().putString(key, TextUtils.join("‚‗‚", myStringList)).apply();
    }

    public void checkForNullKey(String key) {
        Objects.requireNonNull(key);
    }


    /**
     * Every absent key is logged at error level, including ordinary misses from getObject and
     * getObjectsList.
     */
    public boolean isKeyExists(String key) {
        if (this.sharedPreferences.getAll().containsKey(key)) {
            return true;
        } else {
            Log.e("GoodPrefs", "No element founded in sharedPrefs with the key " + key);
        }
        return false;
    }

    /**
     * HONEYCOMB is API 11; from there the native string set is used, and below it the indexed form
     * from putOrderedStringSet.
     */
    public void putStringSet(String key, Set<String> value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sharedPreferences.edit().putStringSet(key, value).apply();
        } else {
            putOrderedStringSet(key, value);
        }
    }

    /**
     * Writes the size under key_length and each item under key[i] in the set's iteration order,
     * then removes indexes left over from a longer previous set. Example: with a previous length
     * of 5 and a new set of 3, it writes key[0] to key[2] and removes key[3] and key[4].
     */
    public void putOrderedStringSet(String key, Set<String> value) {
        int stringSetLength = 0;
        // The old length has to be read before it is overwritten below; otherwise the leftover
        // entries could not be found.
        if (sharedPreferences.contains(key + LENGTH)) {
            // First read what the value was
            stringSetLength = getIntegerValue(this.context, key + LENGTH);
        }
        setIntegerValue(this.context, key + LENGTH, value.size());
        int i = 0;
        for (String aValue : value) {
            setStringValue(this.context, key + "[" + i + "]", aValue);
            i++;
        }
        for (; i < stringSetLength; i++) {
            // Remove any remaining values
            remove(key + "[" + i + "]");
        }
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return this.sharedPreferences.getStringSet(key, defValue);
        } else {
            return getOrderedStringSet(key, defValue);
        }
    }

    /**
     * Without a key_length entry it returns defValue. With one, it builds a LinkedHashSet from
     * key[0] up to that length, keeping the stored order and giving an empty set for length 0. A
     * missing key[i] reads as "", and equal items collapse into one.
     */
    public Set<String> getOrderedStringSet(String key, Set<String> defValue) {
        if (contains(key + LENGTH)) {
            Set<String> strings = new LinkedHashSet<String>();
            defValue = strings;
            // First read what the value was
            int stringSetLength = getIntegerValue(this.context, key + LENGTH);
            if (stringSetLength >= 0) {
                for (int i = 0; i < stringSetLength; i++) {
                    strings.add(getStringValue(this.context, key + "[" + i + "]"));
                }
            }
        }
        return defValue;
    }

    public boolean contains(String key) {
        return this.sharedPreferences.contains(key);
    }

    /**
     * When the key has an ordered-set length entry, that entry and each key[i] are removed first;
     * the key itself is removed in every case. Each removal is a separate apply.
     */
    public void remove(String key) {
        if (contains(key + LENGTH)) {
            // Clean up the entries of an ordered string set stored under this key
            int stringSetLength = getIntegerValue(this.context, key + LENGTH);
            if (stringSetLength >= 0) {
                this.sharedPreferences.edit().remove(key + LENGTH).apply();
                for (int i = 0; i < stringSetLength; i++) {
                    this.sharedPreferences.edit().remove(key + "[" + i + "]").apply();
                }
            }
        }
        this.sharedPreferences.edit().remove(key).apply();
    }


    /**
     * model is cast to Class, so callers must pass a Class object, and anything else throws
     * ClassCastException. A missing key is read with getStringValue's name-based defaults before
     * parsing.
     */
    public static <T> Object getObject(Context context, String key, T model) {
        String response = getStringValue(context, key);
        Gson gson = new Gson();
        return gson.fromJson(response, (Class) model);
    }

    /**
     * Clears the whole default file, including the first-run and intro flags, not only the session
     * keys.
     */
    public static void clearSharedPreference(Context context) {
        getPreference(context).edit().clear().apply();
    }

    /**
     * The session getters below return "" when their key is absent.
     */
    public String getUserID() {
        return sharedPreferences.getString(KEY_USERID, "");
    }

    public String getID() {
        return sharedPreferences.getString(KEY_ID, "");
    }

    public String getUserToken() {
        return sharedPreferences.getString(KEY_USER_TOKEN, "");
    }

    public String getUserDisplayName() {
        return sharedPreferences.getString(KEY_USER_DISPLAY_NAME, "");
    }

    public String getUserEmail() {
        return sharedPreferences.getString(KEY_USER_EMAIL, "");
    }

    public String getUserRegistered() {
        return sharedPreferences.getString(KEY_USER_REGISTRED, "");
    }

    public String getUser_Image() {
        return sharedPreferences.getString(KEY_USER_IMAGE, "");
    }

    public String getShipping_Address() {
        return sharedPreferences.getString(KEY_SHIPPING_ADDRESS, "");
    }

    public String getBillingAddress() {
        return sharedPreferences.getString(KEY_BILLING_ADDRESS, "");
    }

    public String getPrivateKey() {
        return sharedPreferences.getString(KEY_PRIVATE_KEY, "");
    }

    /**
     * Same effect as clearSharedPreference: every key in the file is cleared, not only the user
     * fields.
     */
    public void RemoveUserData() {
        sharedPreferences.edit().clear().apply();
    }

}
