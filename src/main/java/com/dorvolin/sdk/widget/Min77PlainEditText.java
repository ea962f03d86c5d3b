/*
 * Builds an input-style row around a plain TextView with a leading icon and a trailing operation
 * button, set up from XML attributes and inflated from its own layout. The constructor stores the
 * context, inflates the layout and reads icon, input type, hint and operation. The operation
 * string decides what a tap on the button does: toggle password masking or flip a drop-down flag
 * reported to an OnDropListener. Text changes report the drop as closed, and focus changes are
 * forwarded with this row as the view.
 */
package com.dorvolin.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.callback.MessageCallback;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.ResourceIdUtil;

import java.util.Map;

public class Min77PlainEditText extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private ImageView iconView;
    private TextView editText;
    private ImageView operationView;
    private RelativeLayout operationLayout;

    private OnEtFocusChangeListener focusListener;
    private OnDropListener dropListener;
    /**
     * Holds the operation attribute as given; only "password" and "drop" give taps on the button
     * an effect.
     */
    private String operation;
    /**
     * True while the password is shown in clear; the next tap hides it if true and shows it if
     * false.
     */
    private boolean passwordVisible;
    /**
     * Local record of whether the drop-down is open; taps flip it, while text changes and
     * collapseDrop clear it.
     */
    private boolean dropShown;
    private static final String OPERATION_PASSWORD = "password";
    private static final String OPERATION_DROP = "drop";
    private static final String OPERATION_NONE = "none";
    private Map<String, String> usernameMap;
    private MessageCallback selectCallback;


    public Min77PlainEditText(Context context) {
        this(context, null);
    }

    private Context context;

    public Min77PlainEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initView, which reads this.context for the input method service.
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Reads the stored login info into usernameMap; getLoginInfo must return a map, possibly
     * empty, because its size is read at once to size the key array.
     */
    public void loadUsernames() {
        usernameMap = AccountStorage.getLoginInfo(context);
        String[] arr = new String[usernameMap.size()];
        int index = 0;
        for (String key : usernameMap.keySet()) {
            arr[index] = key;
            index++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                ResourceIdUtil.getLayoutId(context, "min77_username_drop"), arr);

    }

    public void setSelectCallback(MessageCallback callback) {
        this.selectCallback = callback;
    }

    private InputMethodManager imm;

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        imm = (InputMethodManager) this.context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = layoutInflater.inflate(ResourceIdUtil.getLayoutId(context, "min77_edittext2"),
                this, true);

        int iconId = ResourceIdUtil.getViewId(context, "min77_edit_icon_iv");
        int editId = ResourceIdUtil.getViewId(context, "min77_edit_et");
        int operationId = ResourceIdUtil.getViewId(context, "min77_edit_operation_iv");
        int larger_ll_Id = ResourceIdUtil.getViewId(context, "min77_edit_operation_bigger_ll");

        iconView = (ImageView) view.findViewById(iconId);
        editText = (TextView) view.findViewById(editId);
        operationView = (ImageView) view.findViewById(operationId);
        operationLayout = (RelativeLayout) view.findViewById(larger_ll_Id);

        // The larger surrounding layout and, once an operation is set, the icon itself both send
        // taps to onClick.
        operationLayout.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 防止回调中再次触发时重复进入
                if (inTextChanged) {
                    return;
                }
                inTextChanged = true;
                // Every text change reports the drop as closed when a drop listener is set;
                // without one, dropShown keeps its value.
                if (dropListener != null) {
                    dropShown = false;
                    dropListener.onDropChanged(Min77PlainEditText.this, dropShown);
                }
                inTextChanged = false;
            }

        });

        // With attrs null, as from the one-argument constructor, every lookup yields null and the
        // layout's defaults stay.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                ResourceIdUtil.
                        getStyleableAttrs(context), 0, 0);

        try {

            Drawable drawable = typedArray.getDrawable(ResourceIdUtil.getStyleableIndex(context,
                    "icon"));
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            }

            String inputType = typedArray.getString(ResourceIdUtil.getStyleableIndex(context,
                    "inputType"));
            // Any other or missing inputType value leaves the input type from the layout
            // untouched.
            if ("phone".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if ("password".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Password input types switch to a monospace face, so sans-serif is set back.
                editText.setTypeface(Typeface.SANS_SERIF);
            } else if ("number".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            String hint = typedArray.getString(ResourceIdUtil.getStyleableIndex(context,
                    "hint"));
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }

            String operation = typedArray.getString(ResourceIdUtil.getStyleableIndex(context,
                    "operation"));
            if (!TextUtils.isEmpty(operation)) {
                setOperation(operation);
            }

        } finally {
            // Recycled in finally so the array goes back to the pool even if a lookup throws.
            typedArray.recycle();
        }

    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * "drop" and "password" get their icons, "none" hides the whole operation area, and other
     * strings change nothing on screen.
     */
    private void setOperation(String operation) {

        this.operation = operation;
        operationView.setOnClickListener(this);

        if (OPERATION_DROP.equals(operation)) {
            operationView.setImageResource(ResourceIdUtil.getDrawableId(context,
                    "min77_et_operation_drop"));
        } else if (OPERATION_PASSWORD.equals(operation)) {
            operationView.setImageResource(ResourceIdUtil.getDrawableId(context,
                    "min77_et_operation_pwd_off"));
        } else if (OPERATION_NONE.equals(operation)) {
            operationLayout.setVisibility(View.GONE);
        }

    }

    public void setInputMaxLength(int num) {
        // Replaces any filters already set with one length cap; setInputMaxLength(6) limits the
        // text to 6 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    private boolean inTextChanged = false;

    public void setInputText(String text) {
        // A single space clears the field, so " " gives "" while "a b" is set as it is; text must
        // not be null.
        if (text.equals(" ")) {
            editText.setText("");
        } else {
            editText.setText(text);
        }
        moveCursorToEnd();
    }


    public void setOnEtFocusChangeListener(OnEtFocusChangeListener l) {
        focusListener = l;
    }


    public void setOnEtDropListener(OnDropListener l) {
        dropListener = l;
    }

    public void focusEditText() {
        editText.requestFocus();
    }

    public void showPassword() {
        // Returns at once unless the operation is "password", so the flag and icon only change on
        // password rows.
        if (!OPERATION_PASSWORD.equals(operation)) {
            return;
        }
        passwordVisible = true;
        operationView.setImageResource(ResourceIdUtil.getDrawableId(context,
                "min77_et_operation_pwd_on"));
        // Without the password variation the text shows in clear.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        moveCursorToEnd();
    }

    public void hidePassword() {
        if (!OPERATION_PASSWORD.equals(operation)) {
            return;
        }
        passwordVisible = false;
        operationView.setImageResource(ResourceIdUtil.getDrawableId(context,
                "min77_et_operation_pwd_off"));
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTypeface(Typeface.SANS_SERIF);
        moveCursorToEnd();
    }


    private void moveCursorToEnd() {
        String temp = editText.getText().toString();
        if (!TextUtils.isEmpty(temp)) {
            if (temp.length() > 0) {
                // 普通 TextView 不移动光标
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Passes this row, not the inner TextView, as the view.
        if (focusListener != null) {
            focusListener.onEtFocusChanged(this, hasFocus);
        }
    }


    @Override
    public void onClick(View v) {
        operationClick();
    }

    private void operationClick() {
        if (OPERATION_PASSWORD.equals(operation)) {
            if (passwordVisible) {
                hidePassword();
            } else {
                showPassword();
            }
        } else if (OPERATION_DROP.equals(operation)) {
            // Example: a closed drop that is tapped reports true, and a second tap reports false.
            dropShown = !dropShown;
            if (dropListener != null) {
                dropListener.onDropChanged(this, dropShown);
            }
        }
    }

    /**
     * Only clears the flag without notifying, so the next tap reports true again.
     */
    public void collapseDrop() {
        dropShown = false;
    }


    public interface OnEtFocusChangeListener {
        void onEtFocusChanged(View v, boolean hasFocus);
    }


    public interface OnDropListener {
        void onDropChanged(View v, boolean dropVisible);
    }

}
