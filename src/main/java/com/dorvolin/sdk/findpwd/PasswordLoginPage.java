/*
 * Shows the username-and-password login screen in LoginDialog, with a drop-down of accounts saved
 * in AccountStorage whose passwords fill in when one is picked. The page is its own
 * OnDropListener: Min77EditText reports arrow clicks and typing through onDropChanged, which fills
 * and shows the list or hides it. Login goes through one LoginPresenter. It is attached in
 * bindPresenter and detached on success or when the user leaves for the register, find-password or
 * other-login pages. At that point the typed username is kept in savedUsername so restoreInput can
 * put it back.
 */
package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.sdk.callback.MessageCallback;
import com.dorvolin.sdk.config.SDKConstants;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.presenter.LoginPresenter;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.view.dialog.LoginDialog;
import com.dorvolin.sdk.widget.Min77EditText;

import java.util.ArrayList;
import java.util.Map;

// 账号密码登录页
public class PasswordLoginPage extends BaseLayout implements Min77EditText.OnDropListener {

    private LoginDialog dialog;

    private int layoutId;

    private Min77EditText usernameEdit;
    private Min77EditText pwdEdit;
    private Button loginButton;
    private TextView registerText;
    private TextView findPwdText;
    private ImageView otherLoginImage;
    private LinearLayout dropLayout;
    private ListView dropList;

    private LoginPresenter loginPresenter;
    /**
     * 离开页面时缓存的账号
     */
    private String savedUsername;

    public PasswordLoginPage(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initViews() {
        if (0 == layoutId) {
            layoutId = ResourceIdUtil.getLayoutId(context, "min77_login_with_password");
        }
        dialog.setContentView(layoutId);

        usernameEdit = (Min77EditText) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_username_et"));
        pwdEdit = (Min77EditText) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_pwd_et"));
        loginButton = (Button) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_login_btn"));
        registerText = (TextView) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_register_tv"));
        findPwdText = (TextView) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_find_pwd_tv"));
        otherLoginImage = (ImageView) dialog.findViewById(ResourceIdUtil.getViewId(context, "iv_login"));
        dropLayout = (LinearLayout) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_drop_username_ll"));
        dropList = (ListView) dialog.findViewById(ResourceIdUtil.getViewId(context, "login_drop_username_lv"));

        // 选中保存的账号时填入对应的密码
        usernameEdit.setSelectCallback(new MessageCallback() {
            @Override
            public void onMessage(String msg) {
                // The edit's own selection callback delivers the chosen account's password as its
                // message, and that text is written into the password box.
                pwdEdit.setInputText(msg);
            }
        });
        usernameEdit.loadUsernames();
        usernameEdit.setOnEtDropListener(this);
        dropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String username = parent.getItemAtPosition(position).toString();
                usernameEdit.setInputText(username);
                // Fills in the stored password for the picked name, then forces the box to hide it
                // so the saved value is not shown as plain text.
                pwdEdit.setInputText(AccountStorage.getLoginInfo(context).get(username));
                pwdEdit.forcePasswordHidden();
            }
        });

        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        findPwdText.setOnClickListener(this);
        otherLoginImage.setOnClickListener(this);
        // restoreInput runs last, so the views and listeners above already exist when it fills
        // them.
        restoreInput();
    }

    @Override
    protected void bindPresenter() {
        // Created once and reused; each bind attaches this page again.
        if (null == loginPresenter) {
            loginPresenter = new LoginPresenter(context);
        }
        loginPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (loginButton == v) {
            EventTracker.trackEvent(activity, "账号密码登录页_登录");
            login();
        } else {
            // Set to "0" here, while AccountLoginPage sets "1", so this shared flag records which
            // of the two login pages the user left from.
            SDKConstants.BACK_TO_TOKEN_INPUT = "0";
            loginPresenter.detachView(this);
            // The typed name is saved before leaving, so restoreInput can put it back when this
            // page is built again.
            saveAccountInput();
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
        // Both fields are trimmed, so input of only spaces counts as empty. Username is checked
        // before password, and only one message is shown.
        String username = usernameEdit.getInputText().trim();
        String password = pwdEdit.getInputText().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showResourceToast(context, "min77_username_empty_error");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showResourceToast(context, "min77_password_error");
        } else {
            loginPresenter.login(username, password);
        }
    }

    /**
     * 点击下拉箭头时显示/隐藏保存的账号列表，输入文字时收起
     */
    @Override
    public void onDropChanged(View v, boolean dropVisible) {
        if (dropVisible) {
            Map<String, String> accounts = AccountStorage.getLoginInfo(context);
            // The adapter is rebuilt from AccountStorage on every open, so accounts saved since
            // the last open appear. For example, two saved accounts give a two-row list in keySet
            // order.
            dropList.setAdapter(new ArrayAdapter<String>(context,
                    ResourceIdUtil.getLayoutId(context, "min77_username_drop"), new ArrayList<String>(accounts.keySet())));
            dropLayout.setVisibility(View.VISIBLE);
        } else {
            // Closing also tells the edit to collapse its own arrow state, which keeps the edit
            // and the list in step.
            usernameEdit.collapseDrop();
            dropLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(int taskType, BaseResponse response) {
        LogUtil.debug("login successfully, so dismiss the dialog");
        // Detaches before passing the response to the dialog; the cast expects a
        // LoginResponseData.
        loginPresenter.detachView(this);
        dialog.onLoginSuccess((LoginResponseData) response);
    }

    @Override
    protected void saveAccountInput() {
        // Only the username is kept; the password is looked up again from storage on restore.
        savedUsername = usernameEdit.getInputText();
    }

    @Override
    protected void restoreInput() {
        // savedUsername takes priority over the last stored username. With neither, both boxes
        // keep their content and only the focus moves.
        String username = savedUsername;
        if (TextUtils.isEmpty(username)) {
            username = AccountStorage.getUsername(context);
        }
        if (!TextUtils.isEmpty(username)) {
            usernameEdit.setInputText(username);
            String password = AccountStorage.getLoginInfo(context).get(username);
            // A name with no saved password leaves the password box as it is instead of setting it
            // to null.
            if (password != null) {
                pwdEdit.setInputText(password);
            }
        }
        // Focus goes to the username edit in every case.
        usernameEdit.focusEditText();
    }

    @Override
    protected void cancelRequest() {
        // Cancels task type 1 on the single presenter.
        loginPresenter.cancelTask(1);
    }
}
