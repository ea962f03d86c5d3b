/*
 * Wraps Android runtime-permission checks and requests for an Activity, plus the dialogs shown
 * when a request comes back denied. A caller starts with one of the request methods, which ask the
 * system only for permissions not yet granted. The system's answer, delivered to the Activity, is
 * then handed to one of the onPermissionResult methods. These post to the UI thread, call
 * PermissionCallback.onGranted on a full grant, and otherwise show a dialog that either
 * re-requests the same permissions with the same request code or opens the app's settings page.
 * Below Android M, the checks gated by isMarshmallowOrAbove report everything as granted, and
 * nothing is requested.
 */
package com.dorvolin.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 6.0权限控制，帮助类
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * 权限请求码
     */
    public static final int REQUEST_CODE_PERMISSION = 10000;
    public static final int REQUEST_CODE_SETTINGS = 10001;
    public static final int MAX_RETRY_COUNT = 5;

    /**公共权限组**/
    public static String[] STORAGE_AND_PHONE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    public static String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**单个权限**/
    final static String[] PHONE_STATE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
    final static String[] WRITE_STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    final static String[] ACCOUNTS_PERMISSIONS = new String[]{Manifest.permission.GET_ACCOUNTS};
    /**多个权限**/
    final static String[] PHONE_AND_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Used by requestAllPermissions; only the entries still denied are actually sent to the
     * system.
     */
    final static String[] ALL_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS};

    /**
     * Outcome listener for the onPermissionResult methods, always invoked on the UI thread.
     * onDenied comes from a dialog's negative button, and in onPermissionResultWithSettings also
     * just before the dialog is shown.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * 检查权限
     *
     * @param permission 需要检查的权限
     * @return true：有此权限，false：一个或以上权限未授权
     */
    public static boolean checkPermission(final Context context, final String permission) {
        // A null or empty name yields false without asking the system.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        final int permissionResult = ContextCompat.checkSelfPermission(context, permission);
        // Only denial is logged; the return value compares the same result against
        // PERMISSION_GRANTED, so any other code counts as not granted.
        if (PackageManager.PERMISSION_DENIED == permissionResult) {
            LogUtil.w(permission + " is denied");
        }
        return PackageManager.PERMISSION_GRANTED == permissionResult;
    }

    /**
     * <pre>
     *     是否拥有写存储设备的权限
     * </pre>
     *
     * @param context 上下文
     * @return true：有权限，false：无权限
     */
    public static boolean hasStoragePermission(final Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * <pre>
     *     是否拥有读取设备信息的权限
     * </pre>
     *
     * @param context 上下文
     * @return true：有权限，false：无权限
     */
    public static boolean hasPhoneStatePermission(final Context context) {
        return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求权限，单权限申请
     *
     * @param activity    上下文
     * @param permission  需要申请权限
     * @param requestCode request code
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Wraps the single name in an array and drops the helper's boolean, so callers of this
        // void method learn the outcome through the Activity's onRequestPermissionsResult.
        requestPermissionsIfNeeded(activity, new String[]{permission}, requestCode);
    }

    /**
     * 请求权限
     *
     * @param activity    上下文
     * @param permissions 需要请求的权限
     * @param requestCode request code
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        requestPermissionsIfNeeded(activity, permissions, requestCode);
    }

    /**
     * Request runtime permission for {@link Build.VERSION_CODES#M} and above, the result will be passed to
     * {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     * true will be returned and nothing is requested if sdk is less than {@link Build.VERSION_CODES#M}
     *
     * @param activity    request permissions in Activity
     * @param permissions permissions to be requested
     * @param requestCode request code
     * @return true if all permissions are granted and will skip request permission, otherwise false
     */
    private static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        // Only still-denied permissions are requested. Example: PHONE_AND_STORAGE_PERMISSIONS with
        // phone state granted and storage denied filters to [WRITE_EXTERNAL_STORAGE], which is
        // requested, and false is returned. Below M the filter is empty, so true comes back and
        // nothing is asked.
        String[] array = filterDeniedPermissions(activity, permissions);
        if (array.length > 0) {
            ActivityCompat.requestPermissions(activity, array, requestCode);
            return false;
        }
        return true;
    }

    /**
     * <pre>
     *     请求读取设备权限
     * </pre>
     *
     * @param activity    上下文
     * @param requestCode requestCode
     * @return true有权限，false无
     */
    public static boolean requestPhoneStatePermission(final Activity activity, final int requestCode) {
        return requestPermissionsIfNeeded(activity, PHONE_STATE_PERMISSIONS, requestCode);
    }

    /**
     * <pre>
     *     请求写存储设备权限
     * </pre>
     *
     * @param activity    上下文
     * @param requestCode requestCode
     * @return true有权限，false无
     */
    public static boolean requestStoragePermission(final Activity activity, final int requestCode) {
        return requestPermissionsIfNeeded(activity, WRITE_STORAGE_PERMISSIONS, requestCode);
    }

    public static boolean requestAccountsPermission(final Activity activity, final int requestCode) {
        return requestPermissionsIfNeeded(activity, ACCOUNTS_PERMISSIONS, requestCode);
    }

    /**
     * 申请读取设备，存储权限
     */
    public static boolean requestPhoneAndStoragePermission(final Activity context, final int requestCode) {
        return requestPermissionsIfNeeded(context, PHONE_AND_STORAGE_PERMISSIONS, requestCode);
    }

    /**
     * 请求所有权限
     */
    public static boolean requestAllPermissions(final Activity activity, final int requestCode) {
        return requestPermissionsIfNeeded(activity, ALL_PERMISSIONS, requestCode);
    }

    /**
     * 判断权限结果是否都被允许
     */
    public static boolean isAllGranted(int[] grantResults) {
        // Any non-granted entry fails the whole set; an empty array counts as all granted.
        for (int permissionResult : grantResults) {
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * If criteria for {@link Build.VERSION_CODES#M} and above, the result of checking will be returned;
     * otherwise, true will be returned
     *
     * @param activity    check permissions in Activity
     * @param permissions permissions to be checked
     * @return true if all permissions are {@link PackageManager#PERMISSION_GRANTED} or sdk is less than {@link Build.VERSION_CODES#M},
     * false otherwise.
     */
    @SuppressLint("NewApi")
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        // Below M every permission is treated as granted without checking.
        if (!isMarshmallowOrAbove()) {
            return true;
        }
        // Stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * If SDK is less than {@link Build.VERSION_CODES#M}, an empty permission array will be returned;
     * otherwise, return permissions which are not granted
     *
     * @param activity    check permissions in Activity
     * @param permissions permissions to be checked
     * @return permissions which are not granted or empty if SDK is less than {@link Build.VERSION_CODES#M}
     */
    @SuppressLint("NewApi")
    public static String[] filterDeniedPermissions(Activity activity, String[] permissions) {
        if (!isMarshmallowOrAbove()) {
            return new String[0];
        }

        // Keeps the caller's order, so the returned array is the input minus its granted entries.
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }

        if (result.isEmpty()) {
            return new String[0];
        } else {
            return result.toArray(new String[result.size()]);
        }
    }

    /**
     * If SDK is less than {@link Build.VERSION_CODES#M}, true will be returned;
     * otherwise, the result of checking will be returned
     *
     * @param activity   check permission in Activity
     * @param permission permission to be checked
     * @return true if permission was granted before or sdk is less than {@link Build.VERSION_CODES#M}, false otherwise
     */
    @SuppressLint("NewApi")
    public static boolean checkActivityPermission(Activity activity, String permission) {
        if (!isMarshmallowOrAbove()) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检测权限
     */
    public static boolean checkContextPermission(Context context, String permission) {
        if (!isMarshmallowOrAbove()) {
            return true;
        }
        // Same test as checkActivityPermission but for any Context; unlike checkPermission, it
        // returns true below M and has no empty-name check.
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void onPermissionResult(final Activity activity, final int requestCode, final String[] permissions, int[] grantResults, final String rationale, final PermissionCallback callback) {
        // Posts to the UI thread, so the dialog is built and shown there whatever thread the
        // caller is on. Any single denial routes to showRationaleDialog with the full permissions
        // array.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAllGranted(grantResults)) {
                    callback.onGranted();
                } else {
                    showRationaleDialog(activity, requestCode, permissions, rationale, callback);
                }
            }
        });
    }

    //只有权限为必须的才弹出提示框
    public static void onPermissionResultWithRationale(final Activity activity, final int requestCode, final String[] rationalePermissions, final String[] permissions, final int[] grantResults, final String rationale, final PermissionCallback callback) {
        // A dialog appears only when a denied permission is also listed in rationalePermissions;
        // denials of unlisted ones are ignored, and onGranted is still called. permissions and
        // grantResults are read by the same index, so they must match in length and order.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAllGranted(grantResults)) {
                    callback.onGranted();
                } else {
                    // Stays true until a required denial shows the dialog; from then on it also
                    // stops the scan and suppresses onGranted.
                    boolean onGranted = true;//回调onGranted
                    // Example: permissions [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE], results
                    // [denied, granted], rationalePermissions [WRITE_EXTERNAL_STORAGE]. Index 0 is
                    // denied but not listed and index 1 is granted, so the loop ends with
                    // onGranted true and the callback's onGranted runs. With READ_PHONE_STATE
                    // listed instead, the dialog shows at index 0 and onGranted is skipped.
                    for (int i = 0; i < grantResults.length; i++) {
                        if(onGranted) {
                            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                Log.e("min77","未授权:" + permissions[i]);
                                // A null or empty list means no permission is required, so any
                                // partial denial ends in onGranted.
                                if(rationalePermissions != null && rationalePermissions.length > 0) {
                                    for(String permission : rationalePermissions) {
                                        if(!TextUtils.isEmpty(permission)) {
                                            if(permission.equals(permissions[i])) {
                                                showRationaleDialog(activity, requestCode, permissions, rationale, callback);
                                                onGranted = false;
                                                // This break leaves only the inner loop; the outer
                                                // loop exits on its next pass through the else
                                                // branch.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    if(onGranted) {
                        callback.onGranted();
                    }
                }
            }
        });
    }

    /**
     * 权限结果回调
     */
    public static void onPermissionResultWithSettings(final Activity activity, final int requestCode, final String[] permissions, int[] grantResults, final String rationale, final String negativeButtonText, final PermissionCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike onPermissionResult, onDenied is delivered before the dialog appears, and
                // the dialog's negative button sends onDenied again, so a listener here can
                // receive it twice.
                if (isAllGranted(grantResults)) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                    showRationaleDialogWithButton(activity, requestCode, permissions, rationale, negativeButtonText, callback);
                }
            }
        });
    }

    /**
     * 权限请求：显示权限引导
     */
    private static void showRationaleDialog(final Activity activity, final int requestCode, final String[] permissions, final String rationale, final PermissionCallback callback) {
        // shouldShow stays true only while each still-denied permission allows a rationale. The
        // first one for which shouldShowRequestPermissionRationale returns false, as after the
        // user chose not to be asked again, locks it to false. Example: phone state denied with
        // rationale true and storage denied with rationale false gives false, so the settings
        // button is offered.
        boolean shouldShow = true;
        for (int i = 0; i < permissions.length; i++) {
            if (shouldShow && !checkActivityPermission(activity, permissions[i])) {
                shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        //显现自定义的提示框框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        // An empty rationale falls back to a generic message built from getAppName.
        if (TextUtils.isEmpty(rationale)) {
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦", getAppName(activity)));
        } else {
            builder.setMessage(rationale);
        }

        // Re-requesting uses the same permissions and request code, so the answer returns to
        // onRequestPermissionsResult and can run this cycle again.
        if (shouldShow) {
            builder.setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtil.requestPermissions(activity, permissions, requestCode);
                }
            });
        } else {
            // This branch overwrites any message set above, including a caller-supplied rationale,
            // with one that names the app twice and points to its settings page.
            String appName = getAppName(activity);
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦,请到“设置-应用管理-%2$s-权限”设置后重新打开游戏", appName, appName));
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's details page in system settings; no callback fires on this
                    // path.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            });
        }

        // Dismisses and reports onDenied; the positive buttons report nothing to the callback
        // themselves.
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onDenied();
            }
        });
        builder.show();
    }

    /**
     * 权限请求：显示权限引导
     */
    private static void showRationaleDialogWithButton(final Activity activity, final int requestCode, final String[] permissions, String rationale, String negativeButtonText, final PermissionCallback callback) {
        // Same rationale test and button choice as showRationaleDialog; this copy differs only in
        // its configurable negative label.
        boolean shouldShow = true;
        for (int i = 0; i < permissions.length; i++) {
            if (shouldShow && !checkActivityPermission(activity, permissions[i])) {
                shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        //显现自定义的提示框框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        if (TextUtils.isEmpty(rationale)) {
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦", getAppName(activity)));
        } else {
            builder.setMessage(rationale);
        }

        if (shouldShow) {
            builder.setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtil.requestPermissions(activity, permissions, requestCode);
                }
            });
        } else {
            String appName = getAppName(activity);
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦,请到“设置-应用管理-%2$s-权限”设置后重新打开游戏", appName, appName));
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            });
        }

        // A null or empty negativeButtonText falls back to the same default label used by
        // showRationaleDialog.
        builder.setNegativeButton(TextUtils.isEmpty(negativeButtonText) ? "退出" : negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onDenied();
            }
        });
        builder.show();
    }

    public static String getAppName(Context context) {
        try {
            // Returns "" when the label is empty and null if loading throws, so a message
            // formatted from it may show "null".
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (!TextUtils.isEmpty(label)) {
                return label.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return "";
    }
}
