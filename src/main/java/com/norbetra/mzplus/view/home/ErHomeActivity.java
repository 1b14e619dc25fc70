package com.norbetra.mzplus.view.home;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.model.bean.AppVersion;
import com.norbetra.mzplus.utils.LocaleHelper;
import com.norbetra.mzplus.utils.ManifestUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.dialog.ConfirmDialog;
import com.norbetra.mzplus.view.magazine.MagazineTypeFragment;
import com.norbetra.mzplus.view.mine.MineFragment;
import com.norbetra.mzplus.view.news.NewsFragment;
import com.norbetra.mzplus.view.travel.TravelTypeFragment;

/**
 * The home screen: news, magazines, travel and the user's own tab under a bottom bar. A tab is
 * created when first chosen and then shown or hidden, never rebuilt.
 */
public class ErHomeActivity extends BaseActivity<HomeProxy, ErHomePresenter> implements HomeProxy,
        RadioGroup.OnCheckedChangeListener {

    private static final int[] TAB_IDS = {R.id.rb_home_news, R.id.rb_home_magazine, R.id.rb_home_travel, R.id.rb_home_mine};

    private ErHomePresenter mHomePresenter;
    private AppVersion mAppVersion;
    private ConfirmDialog mUpdateDialog;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_home;
    }

    @Override
    protected ErHomePresenter initPresenter() {
        mHomePresenter = new ErHomePresenter(this);
        return mHomePresenter;
    }

    @Override
    protected void initView() {
        RadioGroup tabs = findViewById(R.id.rg_home_tabs);
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.rb_home_news);

        mHomePresenter.checkPurchaseOrder();
        mHomePresenter.checkAppVersionUpdate();
        // The app-wide subscription: the billing screen reads the cached product.
        mHomePresenter.getSkuDetail(ManifestUtils.getPackageName(this));
    }

    @Override
    public boolean isSupportSwipeBack() {
        // The bottom of the stack: nothing lies below to swipe back to.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int id : TAB_IDS) {
            String tag = String.valueOf(id);
            Fragment tab = fragmentManager.findFragmentByTag(tag);
            if (id != checkedId) {
                if (tab != null) transaction.hide(tab);
            } else if (tab == null) {
                transaction.add(R.id.fl_home_content, newTab(id), tag);
            } else {
                transaction.show(tab);
            }
        }
        // At once: RadioGroup.check reports a change twice, and the second must find the tab.
        transaction.commitNow();
    }

    private Fragment newTab(int id) {
        switch (id) {
            case R.id.rb_home_magazine:
                return MagazineTypeFragment.newInstance(LocaleHelper.getLCID(this));
            case R.id.rb_home_travel:
                return TravelTypeFragment.newInstance(LocaleHelper.getLCID(this));
            case R.id.rb_home_mine:
                return MineFragment.newInstance();
            default:
                return NewsFragment.newInstance();
        }
    }

    /**
     * The tabs start login through this activity (request 4096 or 0x1000, the same value), so
     * their results arrive here and are handed on to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchToTabs(requestCode, resultCode, data);
    }

    private void dispatchToTabs(int requestCode, int resultCode, Intent data) {
        for (Fragment tab : getSupportFragmentManager().getFragments()) {
            tab.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After a logout the tabs reload what they show of the user (the profile header, the
     * followed brands) as they do after a login.
     */
    @Override
    public void userInfoChanged() {
        dispatchToTabs(4096, 4097, null);
    }

    @Override
    public void checkExpireMsgDialog() {
        checkShowExpireMsgDialog();
    }

    @Override
    public void showVersionUpdateDialog(AppVersion appVersioninfo) {
        mAppVersion = appVersioninfo;
        if (appVersioninfo.getUpdate() == 1 || appVersioninfo.getUpdate() == 2) {
            mUpdateDialog = new ConfirmDialog.Builder()
                    .setMessage(getString(R.string.expressreader_version_update_message))
                    .setConfirm(getString(R.string.expressreader_version_update))
                    .setOnCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUpdateDialog.dismiss();
                        }
                    })
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUpdateDialog.dismiss();
                            UIHelper.startToGooglePlay(mContext);
                        }
                    })
                    .build(mContext);
            if (!isFinishing()) {
                mUpdateDialog.show();
            }
        }
        // The presenter refreshes the user only when the check fails; on success it is done here,
        // so the expiry message is checked either way.
        mHomePresenter.getUserInfo();
    }

    @Override
    public AppVersion getAppVersion() {
        return mAppVersion;
    }
}
