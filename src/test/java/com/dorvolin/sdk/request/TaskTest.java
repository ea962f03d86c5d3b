/*
 * Runs the SDK's request tasks against ApiServer and checks what reaches the Presenter. send
 * builds a task around a fresh Listener, starts it and polls until the listener holds a success or
 * a failure; the test then reads that result. setUp points the application at ApiServer and blanks
 * the token, so requests go out without one.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.CheckCodeRequest;
import com.dorvolin.sdk.entity.request.CreateRoleRequest;
import com.dorvolin.sdk.entity.request.RequireCodeRequest;
import com.dorvolin.sdk.entity.request.RootLoginRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.BlankResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The SDK's tasks against the API stand-in: answers reach the listener as the pages read them. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ApiServer.pointAppAt(context);
        SDKConstants.TOKEN = "";
    }

    @Test
    public void loginSucceedsAndAWrongPasswordReachesOnModelFail() {
        // Registers the account on ApiServer so that the first login can succeed.
        ApiServer.addAccount("alice", "secret1");
        Listener ok = send(l -> new LoginTask(l, new RootLoginRequest(context, "alice", "secret1")));
        LoginResponseData data = (LoginResponseData) ok.success;
        assertEquals("alice", data.getUserName());
        // The game URL is expected to be built on ApiServer's base address.
        assertTrue(data.getGameUrl().startsWith(ApiServer.start() + "/page/game"));

        Listener refused = send(l -> new LoginTask(l, new RootLoginRequest(context, "alice", "wrong")));
        // A refusal arrives through onModelFail with code 0, taken from the answer's state.
        assertEquals(0, refused.fail.getCode());
        assertEquals("账号或密码错误", refused.fail.getMsg());
    }

    @Test
    public void smsCodeIsAcceptedOnlyAsSent() {
        String phone = "13800000001";
        assertTrue(send(l -> new ResponseTask(l, new RequireCodeRequest(context, phone, "reg"))).success instanceof BlankResponse);
        // Reads the code ApiServer issued for this phone; appending "9" below gives a code that
        // must not match.
        String code = ApiServer.lastSmsCode(phone);
        // StateCheckTask hands the answer itself to onModelSuccess, and state 1 means the code was
        // accepted.
        assertEquals(1, send(l -> new StateCheckTask(l, new CheckCodeRequest(context, phone, code))).success.getState());

        Error refused = send(l -> new StateCheckTask(l, new CheckCodeRequest(context, phone, code + "9"))).fail;
        assertEquals("验证码错误", refused.getMsg());
    }

    @Test
    public void serverDownGivesThe404Error() {
        // Nothing listens on port 1, so the connection fails; the task is expected to report this
        // as an Error with code 404.
        ApiServer.setApiHost(context, "http://127.0.0.1:1");
        Error error = send(l -> new CreateRoleTask(l, new CreateRoleRequest(context, "d", "1001", "r", "s", "android"))).fail;
        assertEquals(404, error.getCode());
    }

    // builds and starts the task as the SDK does, with the listener in its ctor, and waits for the answer
    private static Listener send(Function<Presenter, RequestTask> task) {
        Listener listener = new Listener();
        task.apply(listener).start();
        // A task counts as answered once either field is set, whichever callback set it.
        TestUtil.waitFor(() -> listener.success != null || listener.fail != null);
        return listener;
    }

    /**
     * Keeps only the latest success or failure; onModelSuccesses, which also names the request, is
     * recorded the same way as onModelSuccess.
     */
    static class Listener implements Presenter {
        BaseResponse success;
        Error fail;

        @Override public void onModelSuccess(BaseResponse result) { success = result; }
        @Override public void onModelFail(Error error) { fail = error; }
        @Override public void onModelSuccesses(BaseResponse result, String which) { success = result; }
        @Override public void attachView(ResultView v) { }
        @Override public boolean isViewAttached() { return true; }
        @Override public void detachView(ResultView v) { }
        @Override public void cancelTask(int code) { }
    }
}
