/*
 * Receives game events from the page's JavaScript, turns each into a signed request and acts on
 * the server's verdict. Each exposed method copies its arguments into fields, builds a request
 * from those fields and starts a task with a Presenter. The result comes back through
 * onModelSuccesses, which dispatches on a response-type string. Level, online and server-login
 * tasks report to this object, while create-role and pay tasks report to a shallow clone taken at
 * call time. A rejected signature is sent back to the page as checkSignError(msg); an approved pay
 * check opens the SDK pay flow.
 */
package com.dorvolin.h5.activity;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.entity.request.CheckH5PaySignRequest;
import com.dorvolin.sdk.entity.request.CreateRoleRequest;
import com.dorvolin.sdk.entity.request.RoleLevelRequest;
import com.dorvolin.sdk.entity.request.RoleOnlineRequest;
import com.dorvolin.sdk.entity.request.ServerLoginRequest;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.entity.response.AuthResponse;
import com.dorvolin.sdk.entity.response.AuthStateResponse;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.request.CheckH5PaySignTask;
import com.dorvolin.sdk.request.CreateRoleTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.request.RoleLevelTask;
import com.dorvolin.sdk.request.RoleOnlineTask;
import com.dorvolin.sdk.request.ServerLoginTask;
import com.dorvolin.sdk.util.DeviceInfoUtil;
import com.dorvolin.sdk.util.MetadataHelper;
import com.dorvolin.sdk.view.ResultView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Presenter so request tasks can deliver results here, and Cloneable so copy() can use
 * Object.clone. The fields hold the arguments of the latest call of each kind.
 */
class JsBridge implements Presenter, Cloneable {
    /**
     * The task most recently started for each kind; each call replaces the reference with its new
     * task.
     */
    private RequestTask roleOnlineTask;
    private RequestTask roleLevelTask;
    private RequestTask serverLoginTask;
    private RequestTask createRoleTask;
    private RequestTask payTask;

    /**
     * Used as the Context for the app id and device id lookups, for every request and for the SDK
     * pay call.
     */
    private Activity activity;
    /**
     * Receives complete javascript: URLs built in onModelSuccesses; both activities load them
     * through their own loadPage.
     */
    private ScriptCallback scriptCallback;
    // 延迟上报用, 页面销毁时清空
    final Handler handler = new Handler();

    private static final String cacheSuffix = "/7977webcache";

    /**
     * The handler field is created during construction, so delayed runnables run on the Looper of
     * the thread that builds the bridge.
     */
    public JsBridge(Activity activity, ScriptCallback scriptCallback) {
        this.activity = activity;
        this.scriptCallback = scriptCallback;
    }

    /**
     * JSON form of the role-level report, with keys user_id, role_id, level, time and game_sign.
     * optString turns missing keys into empty strings. Malformed JSON only prints the stack trace,
     * so nothing is sent and the page gets no reply.
     */
    @JavascriptInterface
    public void roleLevel(String jsonObj) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            // The app id comes from the host app's metadata, not from the page payload.
            appId = MetadataHelper.getAppId(activity);
            roleLevelUserId = jsonObject.optString("user_id");
            roleLevelRoleId = jsonObject.optString("role_id");
            roleLevelLevel = jsonObject.optString("level");
            roleLevelTime = jsonObject.optString("time");
            roleLevelGameSign = jsonObject.optString("game_sign");
            roleLevelPlatform = "android";
            RoleLevelRequest request = new RoleLevelRequest(activity, appId, roleLevelUserId, roleLevelRoleId, roleLevelLevel, roleLevelTime, roleLevelGameSign, roleLevelPlatform);
            // Reports to this instance rather than a clone; the level case in onModelSuccesses
            // reads only the response, so later calls that overwrite these fields do not affect
            // it.
            roleLevelTask = new RoleLevelTask(this, request);
            roleLevelTask.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments of the latest roleLevel call, written by both overloads.
     */
    private String appId;
    private String roleLevelUserId;
    private String roleLevelRoleId;
    private String roleLevelLevel;
    private String roleLevelTime;
    private String roleLevelGameSign;
    private String roleLevelPlatform;

    /**
     * 角色等级
     *
     * @param userId   用户id
     * @param roleId   角色id
     * @param level    等级
     * @param time     时间戳
     * @param gameSign 签名
     */
    @JavascriptInterface
    public void roleLevel(String userId, String roleId, String level, String time, String gameSign) {
        // Same flow as the JSON overload, but the values arrive as separate JavaScript arguments,
        // so there is no parsing step and no error path.
        appId = MetadataHelper.getAppId(activity);
        roleLevelUserId = userId;
        roleLevelRoleId = roleId;
        roleLevelLevel = level;
        roleLevelTime = time;
        roleLevelGameSign = gameSign;
        roleLevelPlatform = "android";
        RoleLevelRequest request = new RoleLevelRequest(activity, appId, roleLevelUserId, roleLevelRoleId, roleLevelLevel, roleLevelTime, roleLevelGameSign, roleLevelPlatform);
        roleLevelTask = new RoleLevelTask(this, request);
        roleLevelTask.start();
    }

    /**
     * Shared by roleOnline, createRole and serverLogin, and read again by the delayed role-online
     * runnable, so each of these calls overwrites the previous call's values.
     */
    private String onlineUserId;
    private String onlineRoleId;
    private String onlineTime;
    private String onlineGameSign;
    private String deviceId;
    private String sdkAppId;
    private String onlinePlatform;

    /**
     * 角色在线
     *
     * @param jsonObj json数据
     */
    @JavascriptInterface
    public void roleOnline(String jsonObj) {
        // Device id and app id are looked up again on every call; the request itself is built in
        // sendRoleOnline. Bad JSON prints the stack trace and sends nothing.
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            onlineUserId = jsonObject.optString("user_id");
            onlineRoleId = jsonObject.optString("role_id");
            onlineTime = jsonObject.optString("time");
            onlineGameSign = jsonObject.optString("game_sign");
            onlinePlatform = "android";
            deviceId = DeviceInfoUtil.getDeviceId(activity);
            sdkAppId = MetadataHelper.getAppId(activity);
            sendRoleOnline();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色在线
     *
     * @param userId   用户id
     * @param roleId   角色id
     * @param time     时间戳
     * @param gameSign 签名
     */
    @JavascriptInterface
    public void roleOnline(String userId, String roleId, String time, String gameSign) {
        // Fills the same fields as the JSON overload and then shares sendRoleOnline with it.
        deviceId = DeviceInfoUtil.getDeviceId(activity);
        sdkAppId = MetadataHelper.getAppId(activity);
        onlineUserId = userId;
        onlineRoleId = roleId;
        onlineTime = time;
        onlineGameSign = gameSign;
        onlinePlatform = "android";
        sendRoleOnline();
    }

    // 上报角色在线
    private void sendRoleOnline() {
        // Builds the request only from fields, so callers must fill all of them first. The task
        // reports to this instance.
        RoleOnlineRequest request = new RoleOnlineRequest(activity, deviceId, sdkAppId, onlineUserId, onlineRoleId, onlineTime, onlineGameSign, onlinePlatform);
        roleOnlineTask = new RoleOnlineTask(this, request);
        roleOnlineTask.start();
    }

    /**
     * 创建角色
     *
     * @param jsonObj json数据
     */
    @JavascriptInterface
    public void createRole(String jsonObj) {
        // Fills the same fields roleOnline uses, because a successful creation reuses them for the
        // delayed role-online report.
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            onlineUserId = jsonObject.optString("user_id");
            onlineRoleId = jsonObject.optString("role_id");
            onlineTime = jsonObject.optString("time");
            onlineGameSign = jsonObject.optString("game_sign");
            deviceId = DeviceInfoUtil.getDeviceId(activity);
            sdkAppId = MetadataHelper.getAppId(activity);
            onlinePlatform = "android";
            CreateRoleRequest request = new CreateRoleRequest(activity, deviceId, sdkAppId, onlineUserId, onlineRoleId, onlineTime, onlineGameSign, onlinePlatform);
            // The clone also holds the same handler reference, so the activity's cleanup of
            // scriptBridge.handler cancels the clone's delayed report too.
            createRoleTask = new CreateRoleTask(copy(), request);
            createRoleTask.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建角色
     *
     * @param userId   用户id
     * @param roleId   角色id
     * @param time     时间戳
     * @param gameSign 签名
     */
    @JavascriptInterface
    public void createRole(String userId, String roleId, String time, String gameSign) {
        // Same as the JSON overload without parsing. The cloned presenter keeps these values for
        // the delayed report.
        deviceId = DeviceInfoUtil.getDeviceId(activity);
        sdkAppId = MetadataHelper.getAppId(activity);
        onlineUserId = userId;
        onlineRoleId = roleId;
        onlineTime = time;
        onlineGameSign = gameSign;
        onlinePlatform = "android";
        CreateRoleRequest request = new CreateRoleRequest(activity, deviceId, sdkAppId, onlineUserId, onlineRoleId, onlineTime, onlineGameSign, onlinePlatform);
        createRoleTask = new CreateRoleTask(copy(), request);
        createRoleTask.start();
    }

    /**
     * Every h5Pay call overwrites all of these initial values before it builds its request.
     */
    private String payUserId = "12345";
    private String payRoleId = "1232";
    private String payRoleName = "愤怒的小鸡";
    private String payRoleLevel = "5";
    private String tradeSn = "20170102121011";
    private String payMoney = "0.01";
    private String extInfo = "";

    private String moneyType = "CNY";
    private String goodsId = "1";
    private String goodsName = "10 金币";
    private String goodsDesc = "充值获得10 金币";
    private String serverName = "s1";
    private String payTime;
    private String payGameSign;
    /**
     * URL-decoded role name, goods name and goods description. The sign-check request uses the raw
     * strings, and only the SDK pay call uses these decoded ones.
     */
    private String decodedRoleName;
    private String decodedGoodsName;
    private String decodedGoodsDesc;

    /**
     * JSON pay entry. It reads the order fields, asks the server to check game_sign, and pays only
     * after onModelSuccesses sees approval. Keys missing from the JSON become empty strings.
     */
    @JavascriptInterface
    public void h5Pay(String jsonObj) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            payUserId = jsonObject.optString("user_id");
            payRoleId = jsonObject.optString("game_role_id");
            payRoleName = jsonObject.optString("game_role_name");
            payRoleLevel = jsonObject.optString("game_role_level");
            tradeSn = jsonObject.optString("cp_trade_sn");
            payMoney = jsonObject.optString("money");

            try {
                extInfo = jsonObject.optString("extinfo");
            } catch (Exception ex) {
                extInfo = "";
            }
            moneyType = jsonObject.optString("money_type");
            goodsId = jsonObject.optString("goods_id");
            goodsName = jsonObject.optString("goods_name");
            goodsDesc = jsonObject.optString("goods_desc");
            serverName = jsonObject.optString("server");
            payTime = jsonObject.optString("time");


            try {
                payGameSign = jsonObject.optString("game_sign");
            } catch (Exception ex) {
                payGameSign = "";
            }
            // The app id is read from the host app's metadata, not taken from the page.
            String payAppId = MetadataHelper.getAppId(activity);

            // Example: goods_name "10+coins" goes into the request unchanged, while
            // decodedGoodsName becomes "10 coins", because URLDecoder turns '+' into a space and
            // %XX escapes into UTF-8 characters.
            try {
                decodedRoleName = URLDecoder.decode(payRoleName, "UTF-8");
                decodedGoodsName = URLDecoder.decode(goodsName, "UTF-8");
                decodedGoodsDesc = URLDecoder.decode(goodsDesc, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The request carries the raw, still-encoded strings exactly as the page sent them,
            // together with the page's time and signature.
            CheckH5PaySignRequest request = new CheckH5PaySignRequest(activity, payUserId, payRoleId, payRoleName, payRoleLevel, tradeSn, payMoney, extInfo, moneyType, goodsId, goodsName, goodsDesc, serverName, payTime,
                    payGameSign, payAppId);
            // copy() must come after the decoding above, because the clone carries the decoded
            // fields into the approval handler that calls the SDK pay flow.
            payTask = new CheckH5PaySignTask(copy(), request);
            payTask.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Arguments of the latest serverLogin call; login_time and time are read from separate keys.
     */
    private String serverLoginUserId;
    private String serverId;
    private String loginTime;
    private String serverLoginTime;
    private String serverLoginGameSign;

    @JavascriptInterface
    public void serverLogin(String jsonObj) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            serverLoginUserId = jsonObject.optString("user_id");
            serverId = jsonObject.optString("server_id");
            loginTime = jsonObject.optString("login_time");
            serverLoginTime = jsonObject.optString("time");
            serverLoginGameSign = jsonObject.optString("game_sign");
            // Writes sdkAppId and onlinePlatform, which roleOnline and createRole also use; those
            // calls set them from the same sources, so the values agree.
            sdkAppId = MetadataHelper.getAppId(activity);
            onlinePlatform = "android";

            ServerLoginRequest request = new ServerLoginRequest(activity, sdkAppId, serverId, serverLoginUserId, loginTime, serverLoginTime, serverLoginGameSign, onlinePlatform);
            serverLoginTask = new ServerLoginTask(this, request);
            serverLoginTask.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 充值
     *
     * @param userId       用户id
     * @param roleId       角色id
     * @param roleName     角色名字
     * @param tradeSn      CP订单id
     * @param money        金额
     * @param extInfo      扩展参数
     * @param moneyType    货币类型
     * @param goodsId      商品ID
     * @param goodsName    商品名
     * @param goodsDesc    商品说明
     * @param serverName   服务器名
     * @param payTime      时间戳
     * @param payGameSign  签名
     */
    @JavascriptInterface
    public void h5Pay(String userId, String roleId, String roleName, String tradeSn, String money,
                      String extInfo, String moneyType, String goodsId, String goodsName,
                      String goodsDesc, String serverName, String payTime, String payGameSign) {
        // Positional pay entry. There is no role-level argument, so payRoleLevel is set to empty
        // and the SDK pay call receives an empty level.
        String payAppId = MetadataHelper.getAppId(activity);
        payUserId = userId;
        payRoleId = roleId;
        payRoleName = roleName;
        payRoleLevel = "";
        this.tradeSn = tradeSn;
        payMoney = money;
        this.extInfo = extInfo;
        this.moneyType = moneyType;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.serverName = serverName;
        this.payTime = payTime;
        this.payGameSign = payGameSign;

        // Same decoding as the JSON entry. The raw strings go into the request; the decoded ones
        // are used only by the SDK pay call after approval.
        try {
            decodedRoleName = URLDecoder.decode(payRoleName, "UTF-8");
            decodedGoodsName = URLDecoder.decode(this.goodsName, "UTF-8");
            decodedGoodsDesc = URLDecoder.decode(this.goodsDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        CheckH5PaySignRequest request = new CheckH5PaySignRequest(activity, payUserId, payRoleId, payRoleName, payRoleLevel, this.tradeSn, payMoney, this.extInfo, this.moneyType, this.goodsId, this.goodsName, this.goodsDesc, this.serverName, this.payTime,
                this.payGameSign, payAppId);
        payTask = new CheckH5PaySignTask(copy(), request);
        payTask.start();
    }

    // 本次调用参数的副本: 校验返回时按这次的角色、订单处理, 不被之后的调用覆盖
    private JsBridge copy() {
        // Object.clone makes a shallow copy: the strings, activity, callback and final handler are
        // shared references, so delayed posts from any clone land on one handler. The exception
        // cannot occur because the class implements Cloneable.
        try {
            return (JsBridge) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The Presenter view hooks are empty; the bridge has no view and replies to the page only
     * through scriptCallback.
     */
    @Override
    public void attachView(ResultView mvpView) {

    }

    @Override
    public void detachView(ResultView mvpView) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int taskId) {

    }

    /**
     * Left empty; all handling lives in onModelSuccesses, keyed by response type.
     */
    @Override
    public void onModelSuccess(BaseResponse response) {

    }

    /**
     * Runs against the presenter the task was given: this bridge for level and online reports, a
     * clone for create-role and pay. Each cast relies on the task delivering that response class
     * for that type string.
     */
    @Override
    public void onModelSuccesses(BaseResponse response, String responseType) {
        switch (responseType) {
            case "RoleLevelResponseData": {
                AuthStateResponse authStateResponse = (AuthStateResponse) response;
                // Only state "0" reaches the page; any other state is silent. JSONObject.quote
                // turns the message into an escaped JS string literal, so a message of sign error
                // arrives as checkSignError("sign error").
                if (authStateResponse.getStateText().equals("0")) {
                    scriptCallback.evaluate("javascript:checkSignError(" + JSONObject.quote(authStateResponse.getMsg()) + ")");
                }
            }
            break;
            case "RoleOnlineResponseData": {
                AuthResponse authResponse = (AuthResponse) response;
                // Same rejection path as the level report, but the response is read as an
                // AuthResponse.
                if (authResponse.getStateText().equals("0")) {
                    scriptCallback.evaluate("javascript:checkSignError(" + JSONObject.quote(authResponse.getMsg()) + ")");
                }
            }
            break;
            case "CreateRoleResponseData": {
                AuthResponse verifyResponse = (AuthResponse) response;
                // On rejection the page is told and no online report is scheduled; any state other
                // than "0" counts as success.
                if (verifyResponse.getStateText().equals("0")) {
                    scriptCallback.evaluate("javascript:checkSignError(" + JSONObject.quote(verifyResponse.getMsg()) + ")");
                } else {
                    // 创建角色成功 5 分钟后上报角色在线
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Rebuilt from this presenter's fields, so the report reuses the
                            // create-role call's time and game_sign; its result comes back to the
                            // same clone.
                            RoleOnlineRequest request = new RoleOnlineRequest(activity, deviceId, sdkAppId, onlineUserId, onlineRoleId, onlineTime, onlineGameSign, onlinePlatform);
                            roleOnlineTask = new RoleOnlineTask(JsBridge.this, request);
                            roleOnlineTask.start();
                        }
                    }, 300000L);
                }
            }
            break;
            case "CheckH5PaySignResponseData": {
                AuthResponse authResponse = (AuthResponse) response;
                // Unlike the other cases, only "1" approves. The pay call then takes this clone's
                // decoded texts, and its outcome callbacks are empty, so the page hears nothing
                // about the payment result.
                if (authResponse.getStateText().equals("1")) {
                    SYSSWLSDK.getInstance().pay(activity, payUserId, payRoleId, decodedRoleName, tradeSn, payMoney, extInfo, moneyType,
                            goodsId, decodedGoodsName, decodedGoodsDesc, serverName, payRoleLevel, new PayCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(com.dorvolin.sdk.entity.Error e) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    // Any state other than "1" returns the server's message to the page.
                    scriptCallback.evaluate("javascript:checkSignError(" + JSONObject.quote(authResponse.getMsg()) + ")");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Task failures are not passed on to the page.
     */
    @Override
    public void onModelFail(com.dorvolin.sdk.entity.Error error) {

    }

    /**
     * Implemented by the hosting activity; the argument is a complete javascript: URL to load in
     * the current page.
     */
    interface ScriptCallback {
        void evaluate(String js);
    }
}
