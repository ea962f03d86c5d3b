/*
 * Shows the returning-user login screen inside LoginDialog. The username comes from a preset name,
 * the last login or the first saved account. Login uses the token saved for that name in the
 * setToken preferences and falls back to the saved password when there is none.
 * TokenLoginPresenter and LoginPresenter are attached together in bindPresenter and detached
 * together when the page is left or a login succeeds; onResult then hands the response to the
 * dialog. A static instance lets autoLogin run from outside after a notice closes, unless
 * pauseAutoLogin is in effect.
 */
package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.presenter.LoginPresenter;
import com.dorvolin.sdk.presenter.TokenLoginPresenter;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.view.dialog.LoginDialog;

import java.util.Map;

// 老用户登录页：用上次登录的账号和保存的 token 登录
public class AccountLoginPage extends BaseLayout {

    // 当前的登录页，供公告关闭后自动登录
    private static AccountLoginPage instance;

    private LoginDialog dialog;

    private int layoutId;

    private TextView usernameText;
    private Button loginButton;
    private TextView registerText;
    private TextView findPwdText;
    private ImageView otherLoginImage;

    private TokenLoginPresenter tokenLoginPresenter;
    private LoginPresenter loginPresenter;

    /**
     * Set through setPresetUsername; when it is non-empty it takes priority over the stored last
     * username in restoreInput.
     */
    private String presetUsername;
    // 登录前公告显示期间暂停自动登录
    private boolean paused;

    public AccountLoginPage(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
        // Each new page replaces the static instance, so autoLogin acts on the most recently
        // constructed page.
        instance = this;
    }

    public void setPresetUsername(String username) {
        this.presetUsername = username;
    }

    @Override
    protected void initViews() {
        // The layout id is looked up once and cached; 0 means it has not been resolved yet.
        if (0 == layoutId) {
            layoutId = ResourceIdUtil.getLayoutId(context, "min77_login");
        }
        dialog.setContentView(layoutId);

        usernameText = (TextView) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_username_et"));
        loginButton = (Button) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_login_btn"));
        registerText = (TextView) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_register_tv"));
        findPwdText = (TextView) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_find_pwd_tv"));
        otherLoginImage = (ImageView) dialog.findViewById(ResourceIdUtil.getViewId(context, "iv_login"));

        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        findPwdText.setOnClickListener(this);
        otherLoginImage.setOnClickListener(this);
        restoreInput();
    }

    @Override
    protected void bindPresenter() {
        // Both presenters are created together on the first bind and reused after that, so one
        // null check covers both. Each bind attaches this page again after detach.
        if (null == tokenLoginPresenter) {
            tokenLoginPresenter = new TokenLoginPresenter(context);
            loginPresenter = new LoginPresenter(context);
        }
        tokenLoginPresenter.attachView(this);
        loginPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (loginButton == v) {
            EventTracker.trackEvent(activity, "账号登录页_进入游戏");
            login();
        } else {
            // 离开当前页面，返回时回到本页
            SDKConstants.BACK_TO_TOKEN_INPUT = "1";
            // Both presenters let go of this page before the dialog switches to another page.
            detach();
            if (registerText == v) {
                dialog.showAccountRegister();
            } else if (findPwdText == v) {
                dialog.showFindPwd();
            } else if (otherLoginImage == v) {
                dialog.showChooseLogin();
            }
        }
    }

    private void login() {
        String username = usernameText.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showResourceToast(context, "min77_username_empty_error");
            return;
        }
        // If the saved-account map has no entry for this name, password is null and is passed to
        // LoginPresenter as null.
        String password = AccountStorage.getLoginInfo(context).get(username);
        // Tokens are kept in a separate preferences file named setToken, keyed by username; a
        // missing entry reads as an empty string.
        String token = context.getSharedPreferences("setToken", Context.MODE_PRIVATE).getString(username, "");
        if (TextUtils.isEmpty(token)) {
            // 没有保存 token（如从服务器恢复的账号、重置密码后），用保存的密码登录
            loginPresenter.login(username, password);
        } else {
            // When a token is saved, the token path is used and the saved password is ignored.
            tokenLoginPresenter.login(username, token);
        }
    }

    /**
     * 公告关闭后自动登录上次的账号（账号中心开启了自动登录时）
     */
    public static void autoLogin() {
        // Returns without action when no page has been built, a notice has paused auto login, or
        // initViews has not yet found the username view.
        if (instance == null || instance.paused || instance.usernameText == null) {
            return;
        }
        String username = instance.usernameText.getText().toString();
        // The flag is read per username from autoLoginInfo and defaults to "0", so only an
        // explicit "1" for the name on screen starts a login. For example, name a1 stored as "1"
        // logs in, while a name with no entry does nothing.
        String autoLogin = instance.context.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE).getString(username, "0");
        if (autoLogin.equals("1")) {
            instance.login();
        }
    }

    public void pauseAutoLogin() {
        paused = true;
    }

    public void resumeAutoLogin() {
        paused = false;
    }

    private void detach() {
        tokenLoginPresenter.detachView(this);
        loginPresenter.detachView(this);
    }

    @Override
    public void onResult(int taskType, BaseResponse response) {
        LogUtil.debug("token login successfully, so dismiss the dialog");
        // Releases both presenters before passing the response to the dialog; the cast expects
        // every result delivered here to be a LoginResponseData.
        detach();
        dialog.onLoginSuccess((LoginResponseData) response);
    }

    /**
     * Nothing needs saving, because restoreInput rebuilds the name from presetUsername and storage
     * every time.
     */
    @Override
    protected void saveAccountInput() {
    }

    @Override
    protected void restoreInput() {
        // Sources are tried in this order: presetUsername, then AccountStorage's last username,
        // then the first key of the saved-account map, and otherwise empty text.
        String username = presetUsername;
        if (TextUtils.isEmpty(username)) {
            username = AccountStorage.getUsername(context);
        }
        if (TextUtils.isEmpty(username)) {
            // 没有最近登录记录时取保存的第一个账号
            Map<String, String> accounts = AccountStorage.getLoginInfo(context);
            // "First" means first in the iteration order of the map that AccountStorage returns.
            username = accounts.isEmpty() ? "" : accounts.keySet().iterator().next();
        }
        usernameText.setText(username);
    }

    @Override
    protected void cancelRequest() {
        // Task type 1 is cancelled on both presenters, whichever of them started the login.
        tokenLoginPresenter.cancelTask(1);
        loginPresenter.cancelTask(1);
    }
}
