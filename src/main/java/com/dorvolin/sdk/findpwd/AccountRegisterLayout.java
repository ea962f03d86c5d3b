/*
 * Drives the account registration page shown inside a LoginDialog. initViews swaps the dialog's
 * content and wires every control back to this object, and bindPresenter attaches it to an
 * AccountRegisterPresenter. Taps are routed through onClick to register, guest login, the term
 * checkbox, a system-info lookup or leaving the page. Register and guest-login results come back
 * through the two onResult overloads, and success hands the login data to the dialog. The typed
 * account and the last focused field are kept in fields across page switches and reapplied by
 * restoreInput.
 */
package com.dorvolin.sdk.findpwd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.SysInfoRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.presenter.AccountRegisterPresenter;
import com.dorvolin.sdk.presenter.Presenter;
import com.dorvolin.sdk.request.GetSystemInfoTask;
import com.dorvolin.sdk.request.RequestTask;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.view.ResultView;
import com.dorvolin.sdk.view.dialog.LoginDialog;
import com.dorvolin.sdk.widget.Min77EditText;
import com.dorvolin.sdk.widget.Min77TextView;

public class AccountRegisterLayout extends BaseLayout implements Presenter,
		Min77EditText.OnEtFocusChangeListener, Min77TextView.OnTvClickListener {

	/**
	 * Tag passed to the presenter by cancelRequest when the loading dialog is cancelled.
	 */
	public static final int REQUEST_REGISTER = 0x01;
	public static final int REQUEST_GUEST_LOGIN = 0x02;

	private AccountRegisterPresenter registerPresenter;

	/**
	 * Resource ids are looked up by name once and cached here; 0 means not yet resolved, so a
	 * later show() on the same instance skips the lookup.
	 */
	private int layoutId;
	private int accountEditId;
	private int pwdEditId;
	private int termTextId;
	private int registerButtonId;
	private int usernameLoginTvId;
	private int guestLoginTvId;
	private int termCheckedId;
	private int termUncheckedId;

	private LoginDialog hostView;
	private LinearLayout backView;

	private Min77EditText accountEdit;
	private Min77EditText pwdEdit;
	private Min77TextView termTv;
	private Button registerButton;
	private TextView guestLoginTv;
	private TextView usernameLoginTv;
	private ImageView termCheckedIv;
	private ImageView termUncheckedIv;

	private RequestTask loginTask;
	private RelativeLayout thirdLoginLayout;

	/**
	 * Set to "account" or "pwd" when a field gains focus and not cleared on focus loss, so it
	 * names the last field that got focus; restoreInput reads it.
	 */
	private String lastFocusedField;

	/**
	 * Account text captured by closePage so the field is refilled when this page is shown again on
	 * the same instance.
	 */
	private String savedAccount;

	private Activity hostActivity;

	public AccountRegisterLayout(LoginDialog hostView, Activity activity) {
		super(activity);
		this.hostView = hostView;
		hostActivity = activity;
	}

	@Override
	protected void initViews() {
		if (0 == layoutId) {
			layoutId = ResourceIdUtil.getLayoutId(context, "min77_account_register");
		}
		// Replaces the dialog's whole content, so every findViewById below must run after it or it
		// would search the previous page.
		hostView.setContentView(layoutId);

		if (0 == accountEditId) {
			accountEditId = ResourceIdUtil.getViewId(context,
					"account_register_account_et");
		}
		if (0 == pwdEditId) {
			pwdEditId = ResourceIdUtil.getViewId(context, "account_register_pwd_et");
		}
		if (0 == termTextId) {
			termTextId = ResourceIdUtil.getViewId(context, "account_register_term_tv");
		}
		if (0 == registerButtonId) {
			registerButtonId = ResourceIdUtil.getViewId(context,
					"account_register_register_btn");
		}
		if (0 == usernameLoginTvId) {
			usernameLoginTvId = ResourceIdUtil.getViewId(context,
					"account_register_username_login_tv");
		}
		if (0 == guestLoginTvId) {
			guestLoginTvId = ResourceIdUtil.getViewId(context, "account_register_guest_login_tv");
		}
		if (0 == termCheckedId) {
			termCheckedId = ResourceIdUtil.getViewId(context,
					"account_register_term_checked_iv");
		}
		if (0 == termUncheckedId) {
			termUncheckedId = ResourceIdUtil.getViewId(context,
					"account_register_term_unchecked_iv");
		}

		// The back view and the third-login container are looked up by name on every call rather
		// than cached like the ids above.
		backView = (LinearLayout) hostView.findViewById(ResourceIdUtil.getViewId(context,
				"back"));

		accountEdit = (Min77EditText) hostView.findViewById(accountEditId);
		accountEdit.setHint("账号（6-15个字母或数字）");
		pwdEdit = (Min77EditText) hostView.findViewById(pwdEditId);
		pwdEdit.setHint("密码（6-16个字符）");
		termTv = (Min77TextView) hostView.findViewById(termTextId);
		registerButton = (Button) hostView.findViewById(registerButtonId);
		guestLoginTv = (TextView) hostView.findViewById(guestLoginTvId);
		usernameLoginTv = (TextView) hostView.findViewById(usernameLoginTvId);
		termCheckedIv = (ImageView) hostView.findViewById(termCheckedId);
		termUncheckedIv = (ImageView) hostView.findViewById(termUncheckedId);


		thirdLoginLayout = (RelativeLayout) hostView.findViewById(ResourceIdUtil.getViewId(hostActivity,
				"tb_ling_login"));

		registerButton.setOnClickListener(this);
		termTv.setOnTvClickListener(this);
		usernameLoginTv.setOnClickListener(this);
		guestLoginTv.setOnClickListener(this);
		accountEdit.setOnEtFocusChangeListener(this);
		pwdEdit.setOnEtFocusChangeListener(this);
		pwdEdit.showPassword();
		termCheckedIv.setOnClickListener(this);
		termUncheckedIv.setOnClickListener(this);
		thirdLoginLayout.setOnClickListener(this);
		backView.setOnClickListener(this);


		// Runs last because it writes into accountEdit and moves focus, which needs the views
		// found above.
		restoreInput();
	}

	@Override
	protected void bindPresenter() {
		if (null == registerPresenter) {
			// Created once and reused; attachView runs on every show, pairing with the detachView
			// calls in closePage and the success path.
			registerPresenter = new AccountRegisterPresenter(context,hostActivity);
		}
		registerPresenter.attachView(this);
	}

	@Override
	public void onResult(int requestId, Error error) {
		// Same mapping as BaseLayout's handler except cancellation (-1002) is logged at warn
		// level: -1010 shows a network toast, adding the message as the HTTP code when present,
		// and any other code shows the server message.
		if (-1010 == error.getCode()) {
			if (TextUtils.isEmpty(error.getMsg())) {
				ToastUtil.showToast(context, "网络无法连接，请检查网络");
			} else {
				ToastUtil.showToast(context, "网络异常，HTTP-Code:" + error.getMsg());
			}
		} else if (-1002 == error.getCode()) {
			LogUtil.warn("user cancel the task");
		} else {
			ToastUtil.showToast(context, error.getMsg());
		}
	}

	@Override
	public void onResult(int requestId, BaseResponse response) {
		LogUtil.debug("register the account or  guest login successfully, so dismiss the dialog");
		// Detaches first so the presenter stops reporting to this page; register and guest login
		// both end here, so the response must be a LoginResponseData or the cast throws
		// ClassCastException.
		registerPresenter.detachView(this);
		hostView.onLoginSuccess((LoginResponseData) response);
	}

	@Override
	public void onClick(View view) {
		if (usernameLoginTv == view) {
			closePage();
			EventTracker.trackEvent(hostActivity,"新用户注册_老用户登录");
		} else if (registerButton == view) {
			doRegister();
			EventTracker.trackEvent(hostActivity,"普通账号注册_注册并登录");
		} else if (guestLoginTv == view) {
			doGuestLogin();
			EventTracker.trackEvent(hostActivity,"新用户注册_游客模式登录");
		} else if (termCheckedIv == view || termUncheckedIv == view) {
			toggleTermCheck();
		}else if(thirdLoginLayout == view){
			// The task is built with this layout as its Presenter; onModelSuccesses below is where
			// a GetSystemInfoResponseData is turned into a browser link.
			SysInfoRequest request = new SysInfoRequest(activity);
			loginTask = new GetSystemInfoTask(this, request);
			loginTask.start();
		}else if(backView == view){
			closePage();
			EventTracker.trackEvent(hostActivity,"普通账号注册_后退");
		}
	}

	/**
	 * Flips each image on its own, so the pair stays consistent only if exactly one starts
	 * visible; e.g. checked VISIBLE and unchecked GONE become GONE and VISIBLE, and isTermChecked
	 * then returns false.
	 */
	private void toggleTermCheck() {
		termCheckedIv
				.setVisibility(termCheckedIv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		termUncheckedIv
				.setVisibility(termUncheckedIv.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
	}

	/**
	 * The checkbox state lives only in view visibility: accepted means the checked image is
	 * VISIBLE and the unchecked one is GONE, so INVISIBLE on either reads as not accepted.
	 */
	private boolean isTermChecked() {
		return termCheckedIv.getVisibility() == View.VISIBLE
				&& termUncheckedIv.getVisibility() == View.GONE;
	}

	private void doGuestLogin() {
		LogUtil.debug("AccountRegisterLayout doGuestLogin() called");
		registerPresenter.guestLogin();
	}

	private void doRegister() {

		LogUtil.debug("AccountRegisterLayout doRegister() called");
		// Both values are trimmed before validation and sending, so "  abc123  " is registered as
		// "abc123".
		String name = accountEdit.getInputText().trim();
		String pwd = pwdEdit.getInputText().trim();

		// Short-circuit order means at most one error toast: an empty account stops before the
		// password is checked, and the term box is checked only once both inputs pass.
		if (!validateInputs(name, pwd) || !checkTermAccepted()) {
			return;
		}

		registerPresenter.register(name,pwd);
	}

	private void closePage() {
		// Saves the account text before the host switches to the password login page, so coming
		// back here refills the field.
		registerPresenter.detachView(this);
		saveAccountInput();
		hostView.showPasswordLogin();
	}

	@Override
	public void onTvClick(View v) {
		openUserAgreement();
	}

	/**
	 * Started from the Activity rather than the application context, since starting an activity
	 * from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
	 */
	private void openUserAgreement() {
		Intent i = new Intent();
		i.setAction("android.intent.action.VIEW");
		Uri contentUrl = Uri.parse("https://agreement.example/terms.html");
		i.setData(contentUrl);
		activity.startActivity(i);
		EventTracker.trackEvent(hostActivity,"普通账号注册_通行证注册协议");
	}

	@Override
	public void onEtFocusChanged(View view, boolean hasFocus) {
		if (accountEdit == view) {
			if (hasFocus) {
				LogUtil.debug("account");
				lastFocusedField = "account";
			}
		} else if (pwdEdit == view) {
			if (hasFocus) {
				LogUtil.debug("pwd");
				lastFocusedField = "pwd";
			}
		}
	}

	private boolean validateInputs(String name, String pwd) {
		if (!validateAccount(name)) {
			return false;
		}
		if (!validatePassword(pwd)) {
			return false;
		}
		return true;
	}

	private boolean validateAccount(String account) {
		account = account.trim();
		// The empty check runs before the format check so a blank field gets its own message; the
		// character rule itself is InputValidator.isAlphanumeric.
		if (TextUtils.isEmpty(account)) {
			ToastUtil.showResourceToast(context, "min77_account_empty_error");
			return false;
		}
		if (!InputValidator.isAlphanumeric(account)) {
			ToastUtil.showResourceToast(context, "min77_account_formate_error");
			return false;
		}
		return true;
	}

	private boolean validatePassword(String pwd) {
		pwd = pwd.trim();
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showResourceToast(context, "min77_password_error");
			return false;
		}
		// The length rule is decided by InputValidator.isValidLength; an empty password never
		// reaches it because the empty check returns first.
		if (!InputValidator.isValidLength(pwd)) {
			ToastUtil.showResourceToast(context, "min77_password_format_error");
			return false;
		}
		return true;
	}

	private boolean checkTermAccepted() {
		if (!isTermChecked()) {
			ToastUtil.showResourceToast(context, "min77_account_register_term_check_hint");
			return false;
		}
		return true;
	}

	@Override
	protected void saveAccountInput() {
		// Stored as typed, without trimming; restoreInput puts it back only when it is non-empty.
		savedAccount = accountEdit.getInputText();
	}

	@Override
	protected void restoreInput() {
		// 默认显示账号
		if (!TextUtils.isEmpty(savedAccount)) {
			accountEdit.setInputText(savedAccount);
		}

		// Focus goes to the password field only when it was the last one focused; null on first
		// show or "account" both focus the account field.
		if ("pwd".equals(lastFocusedField)) {
			LogUtil.debug("restore pwd");
			pwdEdit.focusEditText();
		} else {
			LogUtil.debug("restore else");
			accountEdit.focusEditText();
		}
	}

	@Override
	protected void cancelRequest() {
		// Called by BaseLayout when the loading dialog is cancelled; asks the presenter to stop
		// the task tagged REQUEST_REGISTER.
		registerPresenter.cancelTask(REQUEST_REGISTER);

	}

	@Override
	public void onModelSuccesses(BaseResponse baseResponse, String classname) {
		try {
			// Only a response reported under the class name "GetSystemInfoResponseData" is acted
			// on; its URL is opened with ACTION_VIEW, and any exception while parsing or starting
			// the activity is caught and ignored.
			if (classname.equals("GetSystemInfoResponseData")) {
				SystemInfoResponseData data = (SystemInfoResponseData) baseResponse;
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(data.getUrl()));
				hostActivity.startActivity(intent);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onModelSuccess(BaseResponse baseResponse) {

	}

	@Override
	public void onModelFail(Error error) {

	}

	@Override
	public void attachView(ResultView view) {

	}

	@Override
	public void detachView(ResultView view) {

	}

	@Override
	public boolean isViewAttached() {
		// The Presenter methods here keep no state, and this one always returns false.
		return false;
	}

	@Override
	public void cancelTask(int tag) {

	}
}
