/*
 * Shows the user's profile card, a list of option rows and the app-version state, and switches the
 * card between a logged-in layout and a login prompt depending on whether UserManger holds a user.
 * findView binds the views once. initUserInfo then redraws the card from the stored user on
 * resume, when the fragment is shown again, after an activity result and whenever the presenter
 * reports new data. Network work goes through the MinePresenter made in createFragmentPresenter,
 * which reports back through the MineView methods implemented here. A host that is a HomeProxy
 * supplies a cached app version and is told about expiry checks and user changes.
 */
package com.norbetra.mzplus.view.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.interf.OnFontOptionListener;
import com.norbetra.mzplus.model.bean.AppVersion;
import com.norbetra.mzplus.model.bean.LevelInfo;
import com.norbetra.mzplus.model.bean.UserBean;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.ManifestUtils;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.dialog.ConfirmDialog;
import com.norbetra.mzplus.view.dialog.FontSettingDialog;
import com.norbetra.mzplus.view.dialog.InfoDialog;
import com.norbetra.mzplus.view.dialog.UserLevelDialog;
import com.norbetra.mzplus.view.home.HomeProxy;

public class MineFragment extends BaseFragment implements MineView, View.OnClickListener {
    private static final String TAG = "MineFragment";
    private ImageView mIvUserAvatar;
    private TextView mTvUserName;
    private TextView mTvUserType;
    private TextView mBtnLogout;
    private ConfirmDialog mExitDialog;
    private MinePresenter mMinePresenter;
    private TextView mTvAppVersion, mTvFontSize,mTvTelcomService;
    private FontSettingDialog mFontDialog;
    private View mVersionBadge;
    private HomeProxy mHomeProxy;
    /**
     * Becomes true only when the user taps the version row while no badge is shown, and is never
     * reset. The automatic check from initOptionLayout therefore shows no "latest version" toast,
     * but later checks do.
     */
    private boolean showVersionToast = false;
    
    public static MineFragment newInstance() {
        return new MineFragment();
    }
    
    @Override
    protected BasePresenter createFragmentPresenter() {
        // Kept in a typed field so the MinePresenter-only methods (getUserInfo, logout,
        // checkVersionUpdate, checkUserLevelInfo) can be called below without a cast.
        mMinePresenter = new MinePresenter(this);
        return mMinePresenter;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mHomeProxy stays null if the host activity does not implement HomeProxy. The version
        // lookup in initOptionLayout, the expiry check in getUserInfo and the host's notice of a
        // logout are then skipped.
        if (context instanceof HomeProxy) {
            mHomeProxy = (HomeProxy) context;
        }
    }
    
    @Override
    protected void lazyFetchData() {
        refreshUserInfo();
    }
    
    /**
     * Asks the server only when a user is stored. With nobody logged in no request is made, and
     * the card keeps whatever initUserInfo last drew.
     */
    private void refreshUserInfo() {
        if (UserManger.builder().getUserInfo() != null) {
            mMinePresenter.getUserInfo();
        }
    }
    
    private void checkVersionUpdate() {
        mMinePresenter.checkVersionUpdate();
    }
    
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged:  >>> ");
        // On becoming visible, a logged-in user triggers a server refresh that reaches
        // initUserInfo through the getUserInfo callback. A logged-out state has nothing to fetch,
        // so it is redrawn at once.
        if (!hidden) {
            if (UserManger.builder().getUserInfo() != null) {
                mMinePresenter.getUserInfo();
            } else {
                initUserInfo();
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Redraws from local data on every resume, so a login or logout done in another activity
        // shows up on return.
        initUserInfo();
    }
    
    @Override
    public void findView() {
        initUserLayout();
        initOptionLayout();
    }
    
    private void initOptionLayout() {
        // One pixel size is used for every option icon. setBounds is required because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a
        // drawable without bounds.
        int drawableSize = getResources().getDimensionPixelOffset(R.dimen.dp_15);
        TextView tvFavorite = mContentView.findViewById(R.id.tv_mine_favorite);
        Drawable left = getResources().getDrawable(R.drawable.expressreader_icon_favorite_label);
        left.setBounds(0, 0, drawableSize, drawableSize);
        // This single arrow instance is the right-hand icon of the favorite, record, about, font
        // and telecom rows.
        Drawable right = getResources().getDrawable(R.drawable.expressreader_icon_mine_arrow);
        right.setBounds(0, 0, drawableSize, drawableSize);
        tvFavorite.setCompoundDrawables(left, null, right, null);
        tvFavorite.setOnClickListener(this);
        
        TextView tvRecord = mContentView.findViewById(R.id.tv_mine_record);
        Drawable recordLeft = getResources().getDrawable(R.drawable.expressreader_icon_history_label);
        recordLeft.setBounds(0, 0, drawableSize, drawableSize);
        tvRecord.setCompoundDrawables(recordLeft, null, right, null);
        tvRecord.setOnClickListener(this);
        
        TextView tvAppVersion = mContentView.findViewById(R.id.tv_mine_version);
        Drawable versionLeft = getResources().getDrawable(R.drawable.expressreader_icon_history_label);
        versionLeft.setBounds(0, 0, drawableSize, drawableSize);
        tvAppVersion.setCompoundDrawables(versionLeft, null, null, null);
        tvAppVersion.setOnClickListener(this);
        
        mTvAppVersion = mContentView.findViewById(R.id.tv_mine_appVersion);
        mVersionBadge = mContentView.findViewById(R.id.view_version_badge);
        // A version the host already holds is used directly and saves a request. The server is
        // asked only when the host has none.
        if (mHomeProxy != null) {
            AppVersion appVersion = mHomeProxy.getAppVersion();
            if (appVersion != null) {
                getVersionInfo(appVersion);
            } else {
                checkVersionUpdate();
            }
        }
        
        
        TextView tvAbout = mContentView.findViewById(R.id.tv_mine_about);
        Drawable aboutLeft = getResources().getDrawable(R.drawable.expressreader_icon_user_label);
        aboutLeft.setBounds(0, 0, drawableSize, drawableSize);
        tvAbout.setCompoundDrawables(aboutLeft, null, right, null);
        tvAbout.setOnClickListener(this);
        
        TextView tvFont = mContentView.findViewById(R.id.tv_mine_font);
        Drawable fontLeft = getResources().getDrawable(R.drawable.expressreader_icon_font_label);
        fontLeft.setBounds(0, 0, drawableSize, drawableSize);
        tvFont.setCompoundDrawables(fontLeft, null, right, null);
        tvFont.setOnClickListener(this);
        mTvFontSize = mContentView.findViewById(R.id.tv_mine_fontSize);

        mTvTelcomService = mContentView.findViewById(R.id.tv_mine_telecom_service);
        Drawable telecomServiceLeft = getResources().getDrawable(R.drawable.expressreader_icon_telecom_label);
        telecomServiceLeft.setBounds(0, 0, drawableSize, drawableSize);
        mTvTelcomService.setCompoundDrawables(telecomServiceLeft, null, right, null);
        mTvTelcomService.setOnClickListener(this);
    }
    
    private void initUserLayout() {
        RelativeLayout rlUserRoot = mContentView.findViewById(R.id.rl_mine_user_active);
        rlUserRoot.setOnClickListener(this);
        // Bound only here, so these fields stay null until findView runs. Every later redraw
        // depends on this having happened.
        mIvUserAvatar = mContentView.findViewById(R.id.iv_mine_user_avatar);
        mTvUserName = mContentView.findViewById(R.id.tv_mine_user_name);
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),"DIN_Alternate_Bold.ttf");
        mTvUserName.setTypeface(typeFace);
        mTvUserType = mContentView.findViewById(R.id.tv_mine_user_type);
        mBtnLogout = mContentView.findViewById(R.id.tv_mine_user_logout);
        mBtnLogout.setOnClickListener(this);
        
    }
    
    /**
     * Both branches set every property that differs between the two card states: visibility, text,
     * text size, padding, colour, compound drawables and background. The same views are reused, so
     * anything left unset would keep the look of the previous state.
     */
    private void initUserInfo() {
        Log.d(TAG, "initUserInfo: >>>");
        UserBean.UserDataBean userInfo = UserManger.builder().getUserInfo();
        if (userInfo != null) {
            GlideApp.with(mContext)
                    .load(userInfo.getHeadIcon())
                    .placeholder(R.drawable.expressreader_icon_user_avatar)
                    .error(R.drawable.expressreader_icon_user_avatar)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(mIvUserAvatar);
            mIvUserAvatar.setVisibility(View.VISIBLE);
            // The size is set again here because the logged-out branch enlarges the name to dp_24.
            mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_18));
            mTvUserName.setText(userInfo.getNickName());
            mTvUserType.setText(userInfo.getLevelType());
            mTvUserType.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_7),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_7),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));
            mTvUserType.setTextColor(mContext.getResources().getColor(R.color.expressreader_white));
            mBtnLogout.setVisibility(View.VISIBLE);
            // Level 1 is the only value that gets the diamond badge and the purchased background,
            // and it also hides the telecom row. Every other level takes the else branch.
            if (userInfo.getLevel() == 1) {
                mTvTelcomService.setVisibility(View.GONE);
                //钻石VIP用户
                int drawableSize = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                Drawable diamond = mContext.getResources().getDrawable(R.drawable.expressreader_icon_diamond);
                diamond.setBounds(0, 0, drawableSize, drawableSize);
                mTvUserType.setCompoundDrawables(diamond, null, null, null);
                mTvUserType.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_4));
                mTvUserType.setBackground(mContext.getResources().getDrawable(R.drawable.expressreader_user_purchased_bg));
            } else {
                //有手机号才显示电信服务
                if (TextUtils.isEmpty(userInfo.getMobile())) {
                    mTvTelcomService.setVisibility(View.GONE);
                } else {
                    mTvTelcomService.setVisibility(View.VISIBLE);
                }

                //普通注册用户
                mTvUserType.setCompoundDrawables(null, null, null, null);
                mTvUserType.setBackground(mContext.getResources().getDrawable(R.drawable.expressreader_user_normal_bg));
            }
        } else {
            //未登录
            mTvTelcomService.setVisibility(View.VISIBLE);
            mIvUserAvatar.setVisibility(View.GONE);
            mBtnLogout.setVisibility(View.GONE);
            mTvUserName.setText(R.string.expressreader_user_login_register);
            mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_24));
            mTvUserType.setCompoundDrawables(null, null, null, null);
            mTvUserType.setBackground(null);
            mTvUserType.setText(R.string.expressreader_user_login_tip);
            mTvUserType.setPadding(0, 0, 0, 0);
            mTvUserType.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_12));
            mTvUserType.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_hint_color));
        }
        // The font label is read again from shared preferences on each redraw, with FONT_NORMAL as
        // the default. A stored code outside the three known ones leaves the label text unchanged.
        setFontSelected(SpUtil.getInt(mContext, "font_option_setting", FontSettingDialog.FONT_NORMAL));
    }
    
    @Override
    public void getUserInfo() {
        if (mHomeProxy != null) {
            Log.d("UserInfo", "checkExpireMsgDialog: >>>");
            mHomeProxy.checkExpireMsgDialog();
        }
        initUserInfo();
    }
    
    @Override
    public void getVersionInfo(AppVersion version) {
        // Update values 1 and 2 both show the "new version" text and the badge, and the badge also
        // changes what a tap on the version row does. Any other value, such as 0, shows the
        // installed name: "2.3.1" becomes "v2.3.1". A null version leaves the label and badge
        // untouched.
        if (version != null) {
            int update = version.getUpdate();
            if (update == 1 || update == 2) {
                mTvAppVersion.setText(R.string.expressreader_version_newly);
                mVersionBadge.setVisibility(View.VISIBLE);
            } else {
                String versionName = ManifestUtils.getVersionName(mContext);
                // An empty version name leaves the earlier label text in place, but the badge is
                // still hidden.
                if (!TextUtils.isEmpty(versionName)) {
                    mTvAppVersion.setText(String.format("v%s", versionName));
                }
                mVersionBadge.setVisibility(View.GONE);

                if (showVersionToast) showToast(R.string.expressreader_last_version);
            }
        }
        
    }
    
    @Override
    public void checkLevelInfo(LevelInfo info) {
        initUserInfo();
        if (info != null) {
            if (info.getResult() == 1) {
                UserLevelDialog.newInstance(info).show(getChildFragmentManager(), "UserLevelDialog");
            } else {
               showInfoDialog(info.getMsg());
            }
        }
    }

    private void showInfoDialog(String message){
        // A new InfoDialog is built on each call, and both its cancel and its confirm listener
        // simply dismiss it.
        InfoDialog serviceDialog = new InfoDialog.Builder().setMessage(message).setConfirm(getString(R.string.expressreader_know))
                .setOnCancelListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setOnConfirmListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).build(mContext);
        if (!serviceDialog.isShowing()) {
            serviceDialog.show();
        }
    }

    @Override
    public void checkLevelInfoError(String message) {
        // A null or empty error message is replaced with the generic telecom-failure text.
        showInfoDialog(TextUtils.isEmpty(message) ? getString(R.string.expressreader_telecom_service_failed):message);
    }

    @Override
    public void logoutFinish() {
        SpUtil.clearUserExpireKey(mContext);
        if (mHomeProxy != null) {
            mHomeProxy.userInfoChanged();
        }
    }
    
    private void setFontSelected(int optionCode) {
        // Only FONT_SMALL, FONT_NORMAL and FONT_LARGE are matched, and any other code is ignored.
        switch (optionCode) {
            case FontSettingDialog.FONT_SMALL:
                mTvFontSize.setText(mContext.getString(R.string.expressreader_font_small));
                break;
            case FontSettingDialog.FONT_NORMAL:
                mTvFontSize.setText(mContext.getString(R.string.expressreader_font_normal));
                break;
            case FontSettingDialog.FONT_LARGE:
                mTvFontSize.setText(mContext.getString(R.string.expressreader_font_large));
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        // Dispatches on the ids registered in initUserLayout and initOptionLayout. The
        // tv_mine_version case relies on mVersionBadge having been bound there.
        switch (v.getId()) {
            case R.id.rl_mine_user_active:
                // A tap on the card acts only when logged out. For a logged-in user it does
                // nothing.
                if (UserManger.builder().getUserInfo() == null) {
                    //跳转到登陆页面
                    UIHelper.startLoginActivity(getActivity(), true, false, 4096);
                }
                break;
            case R.id.tv_mine_favorite:
                UIHelper.startLocalActivity(mContext, true);
                break;
            case R.id.tv_mine_record:
                UIHelper.startLocalActivity(mContext, false);
                break;
            case R.id.tv_mine_version:
                // Badge visibility serves as the state. Visible means a newer version is known, so
                // the tap opens the store. Otherwise the check runs again with the toast enabled,
                // so an up-to-date result is reported to the user.
                if (mVersionBadge.getVisibility() == View.VISIBLE) {
                    UIHelper.startToGooglePlay(mContext);
                } else {
                    checkVersionUpdate();
                    showVersionToast = true;
                }
                break;
            case R.id.tv_mine_about:
                UIHelper.startAboutActivity(mContext);
                break;
            case R.id.tv_mine_font:
                // The dialog is created once and reused, and its listener updates the size label
                // as soon as an option is chosen.
                if (mFontDialog == null) {
                    mFontDialog = new FontSettingDialog(mContext);
                    mFontDialog.setOnFontOptionListener(new OnFontOptionListener() {
                        @Override
                        public void onFontSelected(int optionCode) {
                            setFontSelected(optionCode);
                        }
                    });
                }
                mFontDialog.show();
                break;
            case R.id.tv_mine_telecom_service:
                //进入电信服务
                if(UserManger.builder().getUserInfo() == null){
                    //显示toast，跳转到登陆界面
                    showToast(R.string.expressreader_login_hint);
                    UIHelper.startLoginActivity(getActivity(), false, false, 4096);
                }else {
                    // The loading text is set before checkUserLevelInfo calls showLoading.
                    setLoadingMessage(getString(R.string.expressreader_telecom_service_loading));
                    mMinePresenter.checkUserLevelInfo();
                }
                break;
            case R.id.tv_mine_user_logout:
                // A new ConfirmDialog is built on each tap and kept in mExitDialog so both
                // listeners can dismiss it.
                mExitDialog = new ConfirmDialog.Builder().setMessage(getString(R.string.expressreader_logout_message))
                        .setCancel(getString(R.string.expressreader_cancel))
                        .setConfirm(getString(R.string.expressreader_logout_confirm))
                        .setConfirmColor(mContext.getResources().getColor(R.color.expressreader_colorPrimary))
                        .setOnCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mExitDialog.dismiss();
                            }
                        }).setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The server logout only starts here. The host is notified and
                                // initUserInfo reads UserManger immediately, before the logout
                                // response arrives. logoutFinish runs later, when the server
                                // answers.
                                mMinePresenter.logout();
                                if (mHomeProxy != null) {
                                    mHomeProxy.userInfoChanged();
                                }
                                initUserInfo();
                                mExitDialog.dismiss();
                            }
                        }).build(mContext);
                if (!mExitDialog.isShowing()) {
                    mExitDialog.show();
                }
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws only when the base class reports the view as prepared, since the view fields
        // stay null until findView runs.
        if (isViewPrepared) {
            initUserInfo();
        }
    }
    
    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_mine;
    }
    
}
