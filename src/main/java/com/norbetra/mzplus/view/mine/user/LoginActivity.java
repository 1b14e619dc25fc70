/*
 * Hosts the login screen: a one-page ViewPager holding a LoginFragment, a MagicIndicator title
 * strip above it, a close button and a privacy notice with clickable links. Launch extras decide
 * whether the fragment offers the email option and whether a session-expired dialog appears first.
 * initView builds the pager, then the close action, then the privacy text, so initUserPrivacy
 * first runs with isPhoneType at its default of true. The fragment calls back through
 * LoginEventProxy: setPageTitleView swaps the tab title and privacy text when the user switches
 * between phone and email, and loginFinishForResult closes the screen with a result.
 */
package com.norbetra.mzplus.view.mine.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.widget.indicator.ScaleTransitionIndicator;
import com.norbetra.mzplus.view.widget.spannable.TextClickableSpan;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * @Description: 登录页面
 */
public class LoginActivity extends BaseActivity implements LoginEventProxy {

    private static final String TAG = "LoginActivity";

    private CommonNavigator commonNavigator;
    private ViewPager mViewPager;

    /**
     * Which login mode the fragment is in. initUserPrivacy reads it to pick the privacy string and
     * its span offsets, and it starts true to match the fragment's initial phone mode.
     */
    private boolean isPhoneType = true;
    /**
     * Read from the launch intent and handed to the fragment when the pager is built. It defaults
     * to true when the extra is absent.
     */
    private boolean mShowEmail = true;

    @Override
    protected void getExtraFromBundle(Intent intent) {
        super.getExtraFromBundle(intent);
        mShowEmail = intent.getBooleanExtra("showEmail", true);
        // When the caller flags an expired session, an info dialog is shown. Confirming it clears
        // the stored user info through UserManger before the dialog is dismissed.
        if (intent.getBooleanExtra("showExpireDialog", false)) {
            showInfoDialog(getString(R.string.expressreader_user_token_expire), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManger.builder().setUserInfo(null);
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_login;
    }

    @Override
    protected BasePresenter initPresenter() {
        return new BasePresenter();
    }

    @Override
    protected void initView() {
        initTabWithViewPager();
        initAction();
        initUserPrivacy();
    }

    private void initTabWithViewPager() {
        mViewPager = findViewById(R.id.vp_login_register);
        MagicIndicator indicator = findViewById(R.id.indicator_activity_login);
        commonNavigator = new CommonNavigator(mContext);
        List<Fragment> list = new ArrayList<>();
        // Titles and fragments run in parallel, one title for one fragment. The navigator count
        // and the pager adapter both rely on their lengths agreeing.
        final String[] titles = new String[]{getResources().getString(R.string.expressreader_user_login_register)};
        // mShowEmail is read here, so it must already hold the intent value. The fragment receives
        // it through its arguments.
        Fragment loginFragment = LoginFragment.newInstance(mShowEmail);
        list.add(loginFragment);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionIndicator titleView = new ScaleTransitionIndicator(context);
                titleView.setText(titles[index]);
                // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps the size from being
                // scaled a second time.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_24));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setNormalColor(mContext.getResources().getColor(R.color.expressreader_text_hint_color));
                titleView.setSelectedColor(mContext.getResources().getColor(R.color.expressreader_text_selected));
                // Tapping a title moves the pager to that page. The index is captured as final for
                // use in the listener.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is supplied, so only the title view's normal and selected
                // colors show which page is current.
                return null;
            }
        });
        indicator.setNavigator(commonNavigator);
        LoginPagerAdapter adapter = new LoginPagerAdapter(getSupportFragmentManager(), titles, list);
        mViewPager.setAdapter(adapter);

        // Binding forwards the pager's scroll and page changes to the indicator, so the titles
        // follow swipes.
        ViewPagerHelper.bind(indicator, mViewPager);
    }

    private void initAction() {
        ImageView closeView = findViewById(R.id.iv_login_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initUserPrivacy() {
        TextView privacyTv = findViewById(R.id.tv_login_privacy);
        // Both branches do the same work with a different string and different offsets. Phone mode
        // uses the login-register notice, and email mode uses the login-only notice.
        if (isPhoneType) {
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.expressreader_user_login_register_privacy));
            // LinkMovementMethod is what lets the clickable spans receive taps. Without it the
            // text is styled but does not respond.
            privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
            // One listener serves both spans. Each span passes its own type value (0 or 2 here),
            // and the listener forwards it to UIHelper.startWebPage, which picks the page.
            TextClickableSpan.TextClickableListener listener = new TextClickableSpan.TextClickableListener() {
                @Override
                public void onClick(int type) {
                    Log.d(TAG, "onClick: type >>> " + type);
                    UIHelper.startWebPage(mContext, type);
                }
            };

            TextClickableSpan privacySpan = new TextClickableSpan(0,
                    mContext.getResources().getColor(R.color.expressreader_colorPrimaryDark), listener);
            // The link ranges are fixed character offsets into the string resource, so changing
            // the text or a translation with different lengths moves the links. Offsets past the
            // string's end make setSpan throw. Here the first link covers characters 15 up to 19,
            // which is four characters.
            builder.setSpan(privacySpan, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextClickableSpan userSpan = new TextClickableSpan(2,
                    mContext.getResources().getColor(R.color.expressreader_colorPrimaryDark), listener);
            // The second link runs from offset 21 to the end of the text, so it always reaches the
            // last character whatever the length of the tail.
            builder.setSpan(userSpan, 21, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyTv.setText(builder);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.expressreader_user_login_privacy));
            privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
            TextClickableSpan.TextClickableListener listener = new TextClickableSpan.TextClickableListener() {
                @Override
                public void onClick(int type) {
                    Log.d(TAG, "onClick: type >>> " + type);
                    UIHelper.startWebPage(mContext, type);
                }
            };

            TextClickableSpan privacySpan = new TextClickableSpan(0,
                    mContext.getResources().getColor(R.color.expressreader_colorPrimaryDark), listener);
            // Same layout as the phone branch, with this string's offsets: characters 12 to 16 for
            // the first link and 19 to the end for the second.
            builder.setSpan(privacySpan, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextClickableSpan userSpan = new TextClickableSpan(2,
                    mContext.getResources().getColor(R.color.expressreader_colorPrimaryDark), listener);
            builder.setSpan(userSpan, 19, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyTv.setText(builder);
        }
    }

    @Override
    public void setPageTitleView(boolean isPhoneType) {
        // Called by the fragment each time its mode flips. The flag is saved first because
        // initUserPrivacy, run at the end, reads it to rebuild the notice.
        this.isPhoneType = isPhoneType;
        // Expects the navigator to have already built its title view for index 0, and that view to
        // be a ScaleTransitionIndicator as getTitleView creates it.
        ScaleTransitionIndicator titleView = (ScaleTransitionIndicator) commonNavigator.getPagerTitleView(0);
        titleView.setText(isPhoneType ?
                getResources().getString(R.string.expressreader_user_login_register) :
                getResources().getString(R.string.expressreader_user_login_email));
        initUserPrivacy();
    }

    @Override
    public void loginFinishForResult() {
        // The result code is set before finish so that the launching screen receives it when this
        // one closes.
        setResult(4097);
        finish();
    }
}
