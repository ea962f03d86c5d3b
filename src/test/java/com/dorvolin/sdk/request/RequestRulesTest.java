package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.RootLoginRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.DeviceUtil3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

/** The core rules every request rests on: the body, the answer's state, the saved accounts and the device id. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bodyIsSortedEncodedWithBaseParamsAndTheTokenOnceLoggedIn() {
        SDKConstants.TOKEN = "";
        String body = new RootLoginRequest(context, "a b", "p&1").buildQueryString();
        List<String> keys = new ArrayList<>();
        for (String pair : body.split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        List<String> sorted = new ArrayList<>(keys);
        Collections.sort(sorted);
        assertEquals(sorted, keys);
        assertTrue(body.contains("username=a+b") && body.contains("password=p%261"));
        assertTrue(body.contains("app_id=1001") && body.contains("platform=android") && keys.contains("device_id"));
        assertFalse(keys.contains("token"));

        SDKConstants.TOKEN = "tk1";
        assertTrue(new RootLoginRequest(context, "a", "b").buildQueryString().contains("&token=tk1&"));
        SDKConstants.TOKEN = "";
    }

    @Test
    public void anAnswerNotInState1IsAnError() {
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

        String id = DeviceUtil3.getDeviceId(context);
        assertFalse(id.isEmpty());
        assertEquals(id, DeviceUtil3.getDeviceId(context));
    }

    @Test
    public void threadsAskingAtOnceAllGetTheFirstDeviceId() throws Exception {
        String id = DeviceUtil3.getDeviceId(context);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String>> answers = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            answers.add(pool.submit(() -> DeviceUtil3.getDeviceId(context)));
        }
        for (Future<String> answer : answers) {
            assertEquals(id, answer.get());
        }
        pool.shutdown();
    }
}
