/*
 * Checks the rules that the request layer and its helpers rest on. These cover how a request body
 * is built, how an answer's state becomes an Error, that saved accounts and the device id read
 * back unchanged (also across threads), and that the file helpers keep long multibyte text. They
 * also cover how permission state and permission results are handled, and that a failed signer
 * init is retried on the next call. Each test stands alone against the Robolectric application
 * context, and the one that sets SDKConstants.TOKEN restores it to empty.
 */
package com.dorvolin.sdk.request;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RootLoginRequest;
import com.dorvolin.sdk.entity.response.AccountListResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.NumberResponse;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.AvmpSigner;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.FileStorage;
import com.dorvolin.sdk.util.LightPermissionUtil;
import com.dorvolin.sdk.util.PermissionUtil;
import com.dorvolin.sdk.util.SdCardFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core rules every request rests on: the body, the answer's state, the saved accounts and the device id. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bodyIsSortedEncodedWithBaseParamsAndTheTokenOnceLoggedIn() {
        SDKConstants.TOKEN = "";
        // Username "a b" and password "p&1" need form encoding: the space becomes "+", and "&"
        // becomes "%26" so it cannot split the body into extra pairs.
        String body = new RootLoginRequest(context, "a b", "p&1").buildQueryString();
        List<String> keys = new ArrayList<>();
        // Each pair's key is the text before its first "="; because values are encoded, splitting
        // on "&" yields whole pairs.
        for (String pair : body.split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        List<String> sorted = new ArrayList<>(keys);
        Collections.sort(sorted);
        // Comparing against a sorted copy proves the keys already arrive in ascending order.
        assertEquals(sorted, keys);
        assertTrue(body.contains("username=a+b") && body.contains("password=p%261"));
        assertTrue(body.contains("app_id=1001") && body.contains("platform=android") && keys.contains("device_id"));
        // With an empty token the body carries no token key at all.
        assertFalse(keys.contains("token"));

        SDKConstants.TOKEN = "tk1";
        // The sorted order places the token between other pairs, which is why "&" is expected on
        // both sides.
        assertTrue(new RootLoginRequest(context, "a", "b").buildQueryString().contains("&token=tk1&"));
        SDKConstants.TOKEN = "";
    }

    @Test
    public void anAnswerNotInState1IsAnError() {
        // Any state other than 1 gives an Error whose code is that state and whose message is the
        // server's msg. State 1 gives null even when msg is empty.
        Error error = new BaseResponse("{\"state\":0,\"msg\":\"refused\"}").getError();
        assertEquals(0, error.getCode());
        assertEquals("refused", error.getMsg());
        assertNull(new BaseResponse("{\"state\":1,\"msg\":\"\"}").getError());
    }

    @Test
    public void savedAccountsAndTheDeviceIdSurviveRereading() {
        AccountStorage.saveLoginInfo(context, "bob", "pw-1");
        AccountStorage.saveUsername(context, "bob");
        assertEquals("pw-1", AccountStorage.getLoginInfo(context).get("bob"));
        assertEquals("bob", AccountStorage.getUsername(context));

        String id = DeviceInfoUtil.getDeviceId(context);
        assertFalse(id.isEmpty());
        // A second call returns the same id, so the first id is kept rather than regenerated.
        assertEquals(id, DeviceInfoUtil.getDeviceId(context));
    }

    @Test
    public void threadsAskingAtOnceAllGetTheFirstDeviceId() throws Exception {
        // The id is read first on the test thread; then 200 calls spread over 4 threads must all
        // return it.
        String id = DeviceInfoUtil.getDeviceId(context);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String>> answers = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            answers.add(pool.submit(() -> DeviceInfoUtil.getDeviceId(context)));
        }
        for (Future<String> answer : answers) {
            // get rethrows any exception from a worker thread, so a failure there also fails the
            // test.
            assertEquals(id, answer.get());
        }
        pool.shutdown();
    }

    @Test
    public void failedAnswersKeepTheServerMessage() {
        assertEquals("no accounts", new AccountListResponse("{\"state\":0,\"msg\":\"no accounts\",\"data\":[]}").getMsg());
        assertEquals("busy", new NumberResponse("{\"state\":0,\"msg\":\"busy\",\"data\":\"\"}").getMsg());
    }

    @Test
    public void filesKeepChineseTextLongerThanAReadChunk() {
        // Storage permission is granted and media is mounted so that the SD-card helpers can
        // write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 300 copies of a two-character string give 600 multibyte characters. A reader that
        // decoded each chunk on its own could break a character split at a chunk edge, and the
        // equality checks would catch that.
        String text = new String(new char[300]).replace("\0", "账号");
        FileStorage.writeFile(context, "chunk", text);
        assertEquals(text, FileStorage.readFile(context, "chunk"));
        SdCardFileUtil.writeSdCardFile(context, "Android/chunk1", text);
        assertEquals(text, SdCardFileUtil.readSdCardFile(context, "Android/chunk1"));
        SdCardFileUtil.writeFile(context, "Android/chunk2", text);
        assertEquals(text, SdCardFileUtil.readFile(context, "Android/chunk2"));
    }

    @Test
    public void aDeniedPermissionIsNotReportedAsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertFalse(LightPermissionUtil.hasStoragePermission(context));
        assertFalse(LightPermissionUtil.hasPhoneStatePermission(context));
        // With storage denied, writeFile returns false instead of writing.
        assertFalse(SdCardFileUtil.writeFile(context, "Android/denied", "x"));
    }

    @Test
    public void aPermissionDeniedOnceIsAskedAgainNotSentToSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A rationale flag of true means the phone-state permission was denied without "never ask
        // again", so both result handlers are expected to offer to ask again rather than send the
        // user to settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // The two arrays are parallel: write storage is granted and phone state is denied.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
            @Override public void onGranted() { }
            @Override public void onDenied() { }
        };
        PermissionUtil.onPermissionResult(activity, 5, asked, results, "", callback);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("继续授权", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        PermissionUtil.onPermissionResultWithSettings(activity, 5, asked, results, "", "", callback);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("继续授权", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aFailedSignInitIsTriedAgainNotKept() {
        // The log is cleared so that only the two sign calls below contribute JAQ messages.
        ShadowLog.clear();
        AvmpSigner.sign(context, "a");
        AvmpSigner.sign(context, "b");
        int initFailures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JAQ")) {
            assertFalse(item.msg.contains("has been initialized"));
            if (item.msg.startsWith("init failed")) {
                initFailures++;
            }
        }
        // Two calls produce two init failures and no "has been initialized" message, so a failed
        // init is not remembered as success.
        assertEquals(2, initFailures);
    }
}
