/*
 * Runs the login form in two modes: phone number with SMS code, and email with password, toggled
 * by the email link. Two text watchers keep mAccount and mPsd in step with the inputs and restyle
 * the login button. Taps go through one onClick that dispatches on the tapped view. Login and code
 * requests go to LoginPresenter, which reports back through timeTick, sendCodeSuccess and
 * loginSuccess. Mode changes and successful logins are passed to the hosting activity through
 * LoginEventProxy when the host implements it.
 */
package com.norbetra.mzplus.view.mine.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.interf.StateCodeSelectedListener;
import com.norbetra.mzplus.view.dialog.StateCodeWindow;

import io.reactivex.disposables.Disposable;

/**
 * @Description: 登录注册Fragment
 */
public class LoginFragment extends BaseFragment<LoginView, LoginPresenter> implements LoginView, View.OnClickListener {

    private static final String TAG = "LoginFragment";

    private LoginEventProxy eventCallback;
    private boolean mShowEmail = true;

    private EditText mEtAccountInput, mEtCodeInput;
    private TextView mTvStateCode;
    private TextView mTvSendCode;
    private ImageView mIvPsdShow;
    /**
     * Mirrors the account input's text and is updated by its text watcher.
     */
    private String mAccount = "";
    /**
     * Mirrors the second input's text. In phone mode this is the SMS code rather than a password.
     */
    private String mPsd = "";
    /**
     * Whether the password is currently shown as plain text. The eye icon flips it, and entering
     * email mode resets it to hidden.
     */
    private boolean showPassword = false;
    private Button mBtnLogin;
    private TextView mTvLoginEmail;
    private LoginPresenter mLoginPresenter;

    /**
     * The selected country label and code for phone login. The code goes to phoneLogin and
     * sendSmsCode, and the label is restored when returning to phone mode.
     */
    private String mStateText, mStateCode;
    /**
     * Handle to the SMS countdown, kept so onDestroy can stop it.
     */
    private Disposable mTimerDisposable;
    /**
     * True for phone mode and false for email. It starts in phone mode to match the layout's
     * initial state.
     */
    private boolean mPhoneType = true;
    private int mAuthType = 0;

    /**
     * The flag goes into the arguments rather than a field so the system restores it when it
     * recreates the fragment.
     */
    public static LoginFragment newInstance(boolean showEmail) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showEmail", showEmail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mShowEmail = bundle.getBoolean("showEmail", true);
        }
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_login;
    }

    @Override
    protected LoginPresenter createFragmentPresenter() {
        // The presenter is also kept in mLoginPresenter so click handlers can call its
        // package-level methods directly.
        mLoginPresenter = new LoginPresenter(this);
        return mLoginPresenter;
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is used only if it implements LoginEventProxy. Otherwise eventCallback stays
        // null, and every callback site checks for that.
        if (context instanceof LoginEventProxy) {
            eventCallback = (LoginEventProxy) context;
        }
    }

    @Override
    public void findView() {
        // mBtnLogin is found in initStateCode, after the watchers are added in initInputLayout.
        // setButtonState needs the button, but it only runs once text changes, by which point all
        // views are found.
        initInputLayout();
        initStateCode();
        initEmailLayout();
    }

    /**
     * 设置登录按钮的状态
     */
    private void setButtonState() {
        // Only the look changes: the button stays clickable, and the presenter checks for empty
        // fields. For example, a filled account with an empty code selects the normal background
        // and the faded text.
        if (TextUtils.isEmpty(mAccount) || TextUtils.isEmpty(mPsd)) {
            mBtnLogin.setBackground(getResources().getDrawable(R.drawable.expressreader_login_button_normal_bg));
            mBtnLogin.setTextColor(Color.parseColor("#66159D6E"));
        } else {
            mBtnLogin.setBackground(getResources().getDrawable(R.drawable.expressreader_login_button_active_bg));
            mBtnLogin.setTextColor(getResources().getColor(R.color.expressreader_white));
        }
    }

    private void initInputLayout() {
        mEtAccountInput = mContentView.findViewById(R.id.et_login_account);
        mEtAccountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for programmatic setText. Clearing the fields on a
                // mode switch therefore resets these values and the button style as well.
                mAccount = s == null ? "" : s.toString();
                setButtonState();
            }
        });
        mEtCodeInput = mContentView.findViewById(R.id.et_login_code);
        mEtCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPsd = s == null ? "" : s.toString();
                setButtonState();
            }
        });
    }

    private void initStateCode() {
        mTvStateCode = mContentView.findViewById(R.id.tv_login_tel_code);
        setStateTextDrawableEnd(R.drawable.expressreader_state_code_select);
        mTvStateCode.setOnClickListener(this);
        mStateText = getString(R.string.expressreader_tw_code);
        // Default selection until the state code window reports another choice.
        mStateCode = "886";

        mTvSendCode = mContentView.findViewById(R.id.tv_login_send_code);
        mTvSendCode.setOnClickListener(this);
        mIvPsdShow = mContentView.findViewById(R.id.iv_login_psd_show);
        // The eye starts with the hidden icon, which matches showPassword starting as false.
        setPsdImageDrawable(R.drawable.expressreader_icon_psd_hidden);
        mIvPsdShow.setOnClickListener(this);
        mBtnLogin = mContentView.findViewById(R.id.btn_login_phone);
        mBtnLogin.setOnClickListener(this);
    }

    private void setStateTextDrawableEnd(int drawableRes) {
        Drawable stateSlide = getResources().getDrawable(drawableRes);
        int stateBoundSize = getResources().getDimensionPixelOffset(R.dimen.dp_15);
        // setCompoundDrawables draws using the drawable's bounds, so they are set first, here to a
        // square of dp_15.
        stateSlide.setBounds(0, 0, stateBoundSize, stateBoundSize);
        mTvStateCode.setCompoundDrawables(null, null, stateSlide, null);
    }

    /**
     * 密码输入框后面的显示密码状态
     *
     * @param drawableRes
     */
    private void setPsdImageDrawable(int drawableRes) {
        Drawable psdImageDrawable = getResources().getDrawable(drawableRes);
        mIvPsdShow.setImageDrawable(psdImageDrawable);
    }

    private void initEmailLayout() {
        mTvLoginEmail = mContentView.findViewById(R.id.tv_login_email);
        Drawable emailSlide = getResources().getDrawable(R.drawable.expressreader_icon_mine_arrow);
        int boundSize = getResources().getDimensionPixelOffset(R.dimen.dp_15);
        emailSlide.setBounds(0, 0, boundSize, boundSize);
        mTvLoginEmail.setCompoundDrawables(null, null, emailSlide, null);
        mTvLoginEmail.setOnClickListener(this);

        // The email switch is hidden when the launcher asked for no email option, which leaves the
        // form in phone mode.
        mTvLoginEmail.setVisibility(mShowEmail ? View.VISIBLE : View.GONE);
    }

    private void authorize(int type, String code) {
        showLoading();
        this.mAuthType = type;
    }

    @Override
    public void onClick(View v) {
        // In phone mode this view opens the country picker. In email mode it shows a clear icon
        // and empties the account field instead.
        if (v == mTvStateCode) {
            if (mPhoneType) {
                StateCodeWindow stateWindow = new StateCodeWindow(mContext);
                stateWindow.setStateCodeSelectedListener(new StateCodeSelectedListener() {
                    @Override
                    public void onTelCode(String code, String stateText) {
                        mStateCode = code;
                        mStateText = stateText;

                        mTvStateCode.setText(mStateText);
                    }
                });
                // The window receives the current label before it is shown, 20 pixels above its
                // default drop-down position.
                stateWindow.setStateText(mStateText);
                if (!stateWindow.isShowing()) {
                    stateWindow.showAsDropDown(v, 0, -20);
                }
            } else {
                mEtAccountInput.setText("");
            }

        } else if (v == mTvLoginEmail) {
            // Flipping the mode also clears both inputs and their mirrored values, so nothing
            // typed in one mode is submitted in the other.
            mPhoneType = !mPhoneType;
            mEtAccountInput.setText("");
            mEtAccountInput.clearFocus();
            mAccount = "";

            mEtCodeInput.setText("");
            mEtCodeInput.clearFocus();
            mPsd = "";

            // Phone mode sets numeric keyboards and shows the code in plain text. It restores the
            // send-code button, the picker arrow and the saved country label, and hides the eye
            // icon.
            if (mPhoneType) {
                mEtAccountInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                mEtAccountInput.setHint(R.string.expressreader_phone_fill_hints);
                mEtCodeInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                mEtCodeInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEtCodeInput.setHint(R.string.expressreader_code_fill_hints);
                mTvSendCode.setVisibility(View.VISIBLE);
                mTvStateCode.setText(mStateText);
                setStateTextDrawableEnd(R.drawable.expressreader_state_code_select);
                mIvPsdShow.setVisibility(View.GONE);

                mTvLoginEmail.setText(mContext.getString(R.string.expressreader_user_login_email));
                if (eventCallback != null) {
                    // The activity is told the new mode so it can retitle the tab and swap the
                    // privacy notice.
                    eventCallback.setPageTitleView(mPhoneType);
                }

            } else {
                // Email mode sets text keyboards and masks the password with
                // PasswordTransformationMethod, even though the input type is visible-password. It
                // hides send-code and turns the state-code view into a clear button.
                mEtAccountInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                mEtAccountInput.setHint(R.string.expressreader_email_fill_hints);
                mEtCodeInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mEtCodeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // The password starts hidden, and the toggle says so.
                showPassword = false;
                setPsdImageDrawable(R.drawable.expressreader_icon_psd_hidden);
                mEtCodeInput.setHint(R.string.expressreader_psd_fill_hints);
                mTvSendCode.setVisibility(View.GONE);
                setStateTextDrawableEnd(R.drawable.expressreader_icon_clear_text);
                mTvStateCode.setText("");
                mIvPsdShow.setVisibility(View.VISIBLE);

                mTvLoginEmail.setText(mContext.getString(R.string.expressreader_user_login_phone));
                if (eventCallback != null) {
                    eventCallback.setPageTitleView(mPhoneType);
                }
            }
        } else if (v == mIvPsdShow) {
            // The transformation switches between masked and plain text, and the icon shows the
            // new state.
            if (showPassword) {
                mEtCodeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                setPsdImageDrawable(R.drawable.expressreader_icon_psd_hidden);
            } else {
                mEtCodeInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                setPsdImageDrawable(R.drawable.expressreader_icon_psd_show);
            }
            showPassword = !showPassword;
            // Changing the transformation can move the cursor, so it is put back at the end of the
            // text. Any failure from setSelection is only printed.
            if (!TextUtils.isEmpty(mPsd) && mPsd.length() != 0) {
                try {
                    mEtCodeInput.setSelection(mPsd.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == mBtnLogin) {
            // In phone mode the SMS code is sent as mPsd. The presenter rejects empty fields with
            // a toast before making any request.
            if (mPhoneType) {
                mLoginPresenter.phoneLogin(mStateCode, mAccount, mPsd, 2, 0);
            } else {
                mLoginPresenter.emailLogin(mAccount, mPsd, 2);
            }
        } else if (v == mTvSendCode) { // 发送验证码
            // The countdown starts only when the account is not empty. The presenter sends the
            // code on the countdown's first tick.
            if (!TextUtils.isEmpty(mAccount)) {
                mTvSendCode.setBackground(mContext.getResources().getDrawable(R.drawable.expressreader_login_tag_timer_bg));
                mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_hint_color));
                // Disabled at once, so a second tap starts no second countdown and request.
                mTvSendCode.setEnabled(false);
                mTimerDisposable = mLoginPresenter.sendSmsCode(mAccount, mStateCode, 2);
            } else {
                showToast(R.string.expressreader_phone_empty);
            }
        }
    }

    @Override
    public void timeTick(Long time) {
        // time counts down from 59 to 0, once per second. At 0 the label, color and background are
        // restored and the button is enabled again. Any other value shows the seconds left, so 54
        // shows "54 s".
        if (time == 0) {
            mTvSendCode.setText(R.string.expressreader_sms_code);
            mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.expressreader_magazine_divider_color));
            mTvSendCode.setBackground(null);
            mTvSendCode.setEnabled(true);
        } else {
            String timeStr = String.format("%d s", time);
            mTvSendCode.setText(timeStr);
            mTvSendCode.setEnabled(false);
        }
    }

    @Override
    public void loginSuccess() {
        showToast(R.string.expressreader_login_success);
        // The host closes the screen with a result. Without a LoginEventProxy host, only the toast
        // appears.
        if (eventCallback != null) {
            eventCallback.loginFinishForResult();
        }
    }

    @Override
    public void sendCodeSuccess() {
        showToast(R.string.expressreader_send_code_success);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no more ticks reach the views of a destroyed fragment.
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
        }
        super.onDestroy();
    }
}
