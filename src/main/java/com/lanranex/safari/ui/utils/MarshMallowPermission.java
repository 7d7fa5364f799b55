/*
 * Checks and requests Android runtime permissions for one Activity, using AndroidX ActivityCompat
 * and ContextCompat for single and array requests. Each request carries a fixed request code,
 * which the Activity's onRequestPermissionsResult can match. Camera and GPS groups work in two
 * steps: a check method fills a shared list with the permissions not yet granted, and the matching
 * request method then asks only for those, so the check must run first. The user's answers reach
 * the Activity later and never come back as return values here.
 */
package com.lanranex.safari.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MarshMallowPermission {

    /**
     * Request codes passed to requestPermissions; the Activity gets the same code back with the
     * user's answer, so each must differ from the other codes it handles.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1001;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1002;
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int READ_CONTACT_PERMISSION = 1000;

    // Request codes for the grouped camera and GPS permission requests.
    public static final int OPEN_CAMERA_M_PERMISSION_REQUEST_CODE = 2001;
    public static final int START_GPS_M_PERMISSION_REQUEST_CODE = 2002;
    /**
     * Filled by checkMultiplePermissionsCamera with the camera and storage permissions still
     * missing, and read by requestMultiplePermissionsCamera; it stays empty until a check has run.
     */
    List<String> camera_permissions_group = new ArrayList<>();
    /**
     * Filled by checkMultiplePermissionsGPS with the location permissions still missing, and read
     * by requestMultiplePermissionsGPS.
     */
    List<String> gps_permissions_group = new ArrayList<>();
    /**
     * Activity used by every instance check and request.
     */
    private Activity activity;

    /**
     * Constructor.
     *
     * @param activity Activity to request permissions from.
     */
    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param app Application to get permissions from.
     * @return Application's permissions requested.
     * @throws PackageManager.NameNotFoundException If can't find package.
     */
    public static String[] getPermissions(Context app)
            throws PackageManager.NameNotFoundException {
        // Reads the app's own package with GET_PERMISSIONS so that requestedPermissions holds the
        // permissions declared in its manifest.
        PackageInfo info = app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_PERMISSIONS);
        return info.requestedPermissions;
    }

    /**
     * @param permissions List of permissions to check.
     * @return Whether any permission in the list is not granted.
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; with no arguments the loop doesn't run and the
        // result is false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param permission Name of the permission.
     * @return Whether permission is denied.
     */
    private boolean lacksPermission(String permission) {
        // checkSelfPermission returns either GRANTED or DENIED, so this is the exact opposite of
        // hasPermission.
        return ContextCompat.checkSelfPermission(activity, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * @param permission Name of the permission.
     * @return Whether permission is granted by user.
     */
    public boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports true below Android 6.0, or when activity or permissions is null; otherwise returns
     * false at the first permission not granted. Example: on API 23 with CAMERA granted and
     * RECORD_AUDIO denied, the loop returns false at RECORD_AUDIO.
     */
    public boolean hasPermission(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity != null && permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return Whether app needs to ask user for permissions.
     */
    public static boolean doesAppNeedPermissions() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 (Android 6.0), where runtime
        // permissions begin.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Shows the system request only when the permission is not yet granted; an already granted
     * permission causes no call.
     */
    public void requestPermission(String permission, int requestCode) {
        if (!hasPermission(permission)) {
            ActivityCompat.requestPermissions(
                    activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Asks in a single request for only those permissions in the array that are not yet granted.
     * Example: with CAMERA granted and RECORD_AUDIO denied, only RECORD_AUDIO is sent; when all
     * are granted, no request is made.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> permissionsSet = new ArrayList<>();

        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                permissionsSet.add(permission);
            }
        }
        if (permissionsSet.size() > 0) {
            ActivityCompat.requestPermissions(
                    activity, permissionsSet.toArray(new String[permissionsSet.size()]), requestCode);
        }
    }

    /**
     * Returns true only for GRANTED; the storage, camera and contact checks below follow the same
     * pattern.
     */
    public boolean checkPermissionForRecord() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    public boolean checkPermissionForExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForReadContact() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests RECORD_AUDIO only while shouldShowRequestPermissionRationale is false; when it is
     * true, this method does nothing and shows no rationale itself. The storage and camera
     * variants below behave the same way.
     */
    public void requestPermissionForRecord() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_REQUEST_CODE);
        }
    }


    public void requestPermissionForExternalStorage() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForCamera() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Calls the platform Activity.checkSelfPermission, available from API 23, for camera, read
     * storage and write storage. The shared group is cleared first so it holds only this call's
     * missing permissions; when all three are granted, it returns true and the group stays empty.
     */
    public boolean checkMultiplePermissionsCamera() {

        int cameraResult = activity.checkSelfPermission(android.Manifest.permission.CAMERA);
        int readResult = activity.checkSelfPermission(android.
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = activity.checkSelfPermission(android.Manifest.permission.
                WRITE_EXTERNAL_STORAGE);

        camera_permissions_group.clear();

        if (cameraResult != PackageManager.PERMISSION_GRANTED)
            camera_permissions_group.add(Manifest.permission.CAMERA);
        if (readResult != PackageManager.PERMISSION_GRANTED)
            camera_permissions_group.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writeResult != PackageManager.PERMISSION_GRANTED) {
            camera_permissions_group.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!camera_permissions_group.isEmpty()) {
            Log.e("Permissions", "SOME ARE MISSING");
            return false;
        }
        Log.e("Permissions", "ALL READ WRITE AND CAMERA");
        return true;

    }


    /**
     * Asks only for what the last checkMultiplePermissionsCamera call found missing; without that
     * call first, the list is empty and nothing is requested.
     */
    public void requestMultiplePermissionsCamera() {
        if (!camera_permissions_group.isEmpty()) {
            String[] camera_permissions = camera_permissions_group.toArray(new String[camera_permissions_group.size()]);
            activity.requestPermissions(camera_permissions, OPEN_CAMERA_M_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Same scheme as the camera check, applied to fine and coarse location and filling
     * gps_permissions_group.
     */
    public boolean checkMultiplePermissionsGPS() {

        int fineResult = activity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseResult = activity.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);


        gps_permissions_group.clear();

        if (fineResult != PackageManager.PERMISSION_GRANTED)
            gps_permissions_group.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (coarseResult != PackageManager.PERMISSION_GRANTED)
            gps_permissions_group.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!gps_permissions_group.isEmpty()) {
            Log.e("Permissions", "SOME ARE MISSING");
            return false;
        }
        Log.e("Permissions", "ALL GPS");
        return true;

    }

    /**
     * Requests the location permissions left in gps_permissions_group by the last
     * checkMultiplePermissionsGPS call, under START_GPS_M_PERMISSION_REQUEST_CODE.
     */
    public void requestMultiplePermissionsGPS() {
        if (!gps_permissions_group.isEmpty()) {
            String[] gps_permission = gps_permissions_group.toArray(new String[gps_permissions_group.size()]);
            activity.requestPermissions(gps_permission, START_GPS_M_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Requests fine and coarse location together on every call, without checking whether either is
     * already granted, and uses the same request code as the GPS group.
     */
    public void requestMultiplePermissionsGPSAlone() {

        List<String> temp_group = new ArrayList<>();
        temp_group.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        temp_group.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!temp_group.isEmpty()) {
            String[] gps_permission = temp_group.toArray(new String[temp_group.size()]);
            activity.requestPermissions(gps_permission, START_GPS_M_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Static variant that needs no instance; it requests with code 0, so the Activity sees request
     * code 0 in its result callback.
     */
    public static void requestPermission(final Activity activity, final String permission) {
        // Verify if we have access
        if (ContextCompat.checkSelfPermission(activity, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            // We don't have access to the permission
            ActivityCompat.requestPermissions(
                    activity, new String[]{permission}, 0);
        }
    }
}
