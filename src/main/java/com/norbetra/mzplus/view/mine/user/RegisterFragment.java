/*
 * Phone-number registration screen: the user enters a number and SMS code, may pick a calling code
 * from a drop-down, and must tick the terms box before registering. Text watchers and the terms
 * checkbox keep mPhoneNum, mCode and isTermsChecked current and repaint the register button from
 * them. Clicks on the send-code label and register button hand these values to LoginPresenter. The
 * presenter answers through the LoginView callbacks: timeTick drives the send-code countdown
 * label, and loginSuccess forwards to the host when it implements LoginEventProxy.
 */
package com.norbetra.mzplus.view.mine.user;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.interf.StateCodeSelectedListener;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.dialog.StateCodeWindow;
import com.norbetra.mzplus.view.widget.spannable.TextClickableSpan;

import io.reactivex.disposables.Disposable;

public class RegisterFragment extends BaseFragment<LoginView,LoginPresenter> implements LoginView, View.OnClickListener{

    private Button mBtnRegister;
    private TextView mTvStateCode;
    private TextView mTvSendCode;

    //手机号
    private String mPhoneNum;

    //验证码
    private String mCode;

    //国际代码（+86）
    private String mStateCode = "86";
    /**
     * Both this label and mStateCode above are overwritten in initStateCode with the 886 code and
     * its string resource once findView runs. The bare number is what goes to the presenter, while
     * this text is shown and handed to the picker.
     */
    private String mStateText = "中國 +86";

    /**
     * Handle returned by sendSmsCode for the latest request, kept so onDestroy can dispose it;
     * null when no code was ever requested.
     */
    private Disposable mTimerDisposable;
    private LoginEventProxy eventCallback;

    //用户协议
    private boolean isTermsChecked = false;

    /**
     * Same instance that createFragmentPresenter returns, typed so the click handlers can call
     * phoneLogin and sendSmsCode.
     */
    private LoginPresenter mLoginPresenter;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_register;
    }

    @Override
    protected LoginPresenter createFragmentPresenter() {
        // Assigns the field as well as returning it, so mLoginPresenter stays null until this
        // method has run.
        return mLoginPresenter = new LoginPresenter(this);
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stays null when the host does not implement LoginEventProxy; loginSuccess then only
        // shows its toast.
        if (context instanceof LoginEventProxy) {
            eventCallback = (LoginEventProxy) context;
        }
    }

    @Override
    public void findView() {
        initInputLayout();
        initStateCode();
        initUserTerms();
        initRegisterLayout();
    }

    private void initInputLayout() {
        EditText etPhoneNum = mContentView.findViewById(R.id.et_register_phone_input);
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A cleared field is recorded as empty, so no number that is no longer shown is
                // sent.
                mPhoneNum = editable == null ? "" : editable.toString();
            }
        });

        EditText etCode = mContentView.findViewById(R.id.et_register_code_input);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty code gives the active style only when terms are ticked; the phone
                // field is not consulted here, so a code typed with an empty number still lights
                // the button. Clearing the code always greys it.
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    mCode = editable.toString();
                    if (isTermsChecked) {
                        //按钮激活
                        setButtonState(true);
                    }
                } else {
                    mCode = "";
                    //按钮限制点击
                    setButtonState(false);
                }
            }
        });

        mTvSendCode = mContentView.findViewById(R.id.tv_register_send_code);
        mTvSendCode.setOnClickListener(this);
    }

    private void initStateCode() {
        mTvStateCode = mContentView.findViewById(R.id.tv_register_tel_code);
        mStateCode = "886";
        mStateText = getString(R.string.expressreader_tw_code);
        mTvStateCode.setText(mStateText);
        mTvStateCode.setOnClickListener(this);
    }

    private void initUserTerms() {
        CheckBox cbUserTerms = mContentView.findViewById(R.id.cb_register_user_terms);
        cbUserTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                isTermsChecked = isChecked;

                // All three inputs must be present for the active style, e.g. ticking the box with
                // a number but no code leaves it greyed.
                if (isTermsChecked && !TextUtils.isEmpty(mPhoneNum) && !TextUtils.isEmpty(mCode)) {
                    //按钮激活
                    setButtonState(true);
                } else {
                    //按钮限制点击
                    setButtonState(false);
                }
            }
        });

        TextView tvPrivacyPolicy = mContentView.findViewById(R.id.tv_register_user_terms);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable span.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.expressreader_user_register_privacy));
        // The span covers offset 6 to the end of the resource string, so only that tail is
        // tappable and the first six characters stay plain text; a string shorter than six
        // characters makes setSpan throw.
        builder.setSpan(new TextClickableSpan(0, getResources().getColor(R.color.expressreader_colorPrimary), new TextClickableSpan.TextClickableListener() {
            @Override
            public void onClick(int webFlag) {
                UIHelper.startWebPage(mContext, webFlag);
            }
        }), 6, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacyPolicy.setText(builder);
    }

    private void initRegisterLayout() {
        mBtnRegister = mContentView.findViewById(R.id.btn_register_phone);
        mBtnRegister.setOnClickListener(this);
    }

    /**
     * Changes only the background and text colour, never the enabled state; the register click
     * itself is gated on isTermsChecked alone.
     */
    private void setButtonState(boolean active) {
        if (active) {
            mBtnRegister.setBackground(getResources().getDrawable(R.drawable.expressreader_login_button_active_bg));
            mBtnRegister.setTextColor(getResources().getColor(R.color.expressreader_white));
        } else {
            mBtnRegister.setBackground(getResources().getDrawable(R.drawable.expressreader_login_button_normal_bg));
            mBtnRegister.setTextColor(Color.parseColor("#7898E6"));
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnRegister){
            // Only the terms box is checked here; whatever the fields hold, including null if the
            // user never typed, goes to phoneLogin with the calling code.
            if (isTermsChecked) {
                //登录逻辑业务
                mLoginPresenter.phoneLogin(mStateCode,mPhoneNum, mCode,1,0);
            } else {
                showToast(R.string.expressreader_read_terms_first);
            }
        } else if (v == mTvStateCode) {
            // A fresh window is built on each tap, and its listener writes the chosen code and
            // label back into the fields and the label view.
            StateCodeWindow window = new StateCodeWindow(mContext);
            window.setStateCodeSelectedListener(new StateCodeSelectedListener() {
                @Override
                public void onTelCode(String code, String stateText) {

                    mStateCode = code;
                    mStateText = stateText;
                    mTvStateCode.setText(mStateText);
                }
            });
            window.setStateText(mStateText);
            if (!window.isShowing()) {
                // Anchored below the calling-code label and raised 20 pixels by the negative y
                // offset.
                window.showAsDropDown(v, 0, -20);
            }
        } else if (v == mTvSendCode) {

            // Only emptiness is checked before a code is requested.
            if (!TextUtils.isEmpty(mPhoneNum)) {
                mTvSendCode.setBackground(mContext.getResources().getDrawable(R.drawable.expressreader_login_tag_timer_bg));
                mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_hint_color));
                // Disabled at once, so a second tap starts no second countdown and request.
                mTvSendCode.setEnabled(false);
                // The label stays disabled from here until timeTick reports 0, and the calling
                // code is sent along with the number.
                mTimerDisposable = mLoginPresenter.sendSmsCode(mPhoneNum, mStateCode, 2);
            } else {
                showToast(R.string.expressreader_phone_empty);
            }
        }
    }

    @Override
    public void timeTick(Long time) {
        // time is unboxed for this check, so it must not be null. At 0 the text, colour and
        // enabled state are restored and the timer background removed; any other value, e.g. 45,
        // shows "45 s" and keeps the label disabled.
        if (time == 0) {
            mTvSendCode.setText(R.string.expressreader_sms_code);
            mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.expressreader_magazine_divider_color));

            mTvSendCode.setBackground(null);

            mTvSendCode.setEnabled(true);
        } else {
            mTvSendCode.setText(time + " s");
            mTvSendCode.setEnabled(false);
        }

    }

    @Override
    public void loginSuccess() {
        showToast(R.string.expressreader_register_success);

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
        // Disposing the stored handle ends that subscription together with the fragment, before
        // the base class tears down.
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
        }

        super.onDestroy();
    }
}
