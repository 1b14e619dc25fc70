/*
 * Shows the about screen: a back arrow that closes the activity, four rows that each open a web
 * page chosen by an index, and a hidden view that opens a host-configuration dialog. initView
 * styles the status bar and then wires every listener. The four rows and the hidden view share one
 * onClick handler, which branches on the view id. The dialog is built on first use, kept in a
 * field, and only opens after a run of taps counted in mClickTimes.
 */
package com.norbetra.mzplus.view.mine.about;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.utils.statusbar.StatusBarCompatFactory;
import com.norbetra.mzplus.view.dialog.HostConfigDialog;

public class AboutUsActivity extends BaseActivity implements BaseView, View.OnClickListener {
    /**
     * Created on the first tenth tap and reused for every later opening.
     */
    private HostConfigDialog hostConfigDialog;
    /**
     * Taps on the hidden view since the dialog last opened; set back to 0 each time it reaches 10.
     */
    private int mClickTimes;

    @Override
    protected BasePresenter initPresenter() {
        return new BasePresenter<BaseView>();
    }

    @Override
    public void initView() {
        StatusBarCompatFactory.getInstance()
                .setStatusBarColor(this, mContext.getResources().getColor(R.color.expressreader_white), true, false);
        initAppBar();
        initOptions();
    }

    private void initAppBar() {
        findViewById(R.id.iv_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initOptions() {
        int drawableSize = getResources().getDimensionPixelOffset(R.dimen.dp_15);
        Drawable drawable = getResources().getDrawable(R.drawable.expressreader_icon_mine_arrow);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set here to a
        // 15dp square; the one Drawable instance is shared by all four rows.
        drawable.setBounds(0, 0, drawableSize, drawableSize);

        TextView tvCompanyIntro = findViewById(R.id.tv_company_intro);
        tvCompanyIntro.setCompoundDrawables(null, null, drawable, null);
        tvCompanyIntro.setOnClickListener(this);

        TextView tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setCompoundDrawables(null, null, drawable, null);
        tvUserAgreement.setOnClickListener(this);

        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setCompoundDrawables(null, null, drawable, null);
        tvPrivacyPolicy.setOnClickListener(this);

        TextView tvUserFaq = findViewById(R.id.tv_user_faq);
        tvUserFaq.setCompoundDrawables(null, null, drawable, null);
        tvUserFaq.setOnClickListener(this);

        findViewById(R.id.view_host_config).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_company_intro:
                UIHelper.startWebPage(mContext, 1);
                break;
            case R.id.tv_user_agreement:
                UIHelper.startWebPage(mContext, 0);
                break;
            case R.id.tv_privacy_policy:
                UIHelper.startWebPage(mContext, 2);
                break;
            case R.id.tv_user_faq:
                UIHelper.startWebPage(mContext, 3);
                break;
            case R.id.view_host_config:
                mClickTimes++;
                // Taps one through nine do nothing; the tenth shows the dialog and resets the
                // count, so each later opening needs ten more taps.
                if (mClickTimes >= 10) {
                    if (hostConfigDialog == null) {
                        hostConfigDialog = new HostConfigDialog(mContext);
                    }
                    // Skipped while the activity is finishing, since a dialog cannot attach to a
                    // window that is going away, and skipped when the dialog is already visible so
                    // it is not shown twice.
                    if (!isFinishing() && !hostConfigDialog.isShowing()) {
                        hostConfigDialog.show();
                    }
                    mClickTimes = 0;
                }
                break;
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_about_us;
    }
}
