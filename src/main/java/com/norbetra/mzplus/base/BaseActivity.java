/*
 * Base screen for the app's MVP pattern. onCreate sets up swipe-back, the immersive status bar and
 * the layout, then creates and attaches the presenter, reads intent extras and calls initView, in
 * that order. It implements BaseView with a loading dialog built on first use and toasts that
 * close that dialog. A token expiry opens the login screen for a result, and a matching result
 * shows the user's stored message at most once per message type. onDestroy detaches the presenter,
 * which disposes its subscriptions.
 */
package com.norbetra.mzplus.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.bean.UserBean;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.utils.statusbar.StatusBarCompatFactory;
import com.norbetra.mzplus.view.dialog.InfoDialog;
import com.norbetra.mzplus.view.dialog.LoadingDialog;

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>>
        extends AppCompatActivity
        implements BaseView, BGASwipeBackHelper.Delegate
{

    /**
     * Created by initPresenter during onCreate and set back to null in onDestroy.
     */
    private P mPresenter;
    /**
     * Built on the first showLoading call and reused afterwards; it stays null if loading is never
     * shown, which hideLoading and onDestroy both check for.
     */
    private LoadingDialog mLoadingDialog;

    protected Context mContext;

    protected BGASwipeBackHelper mSwipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The swipe helper is built before super.onCreate, so mSwipeBackHelper already exists for
        // onBackPressed and the swipe callbacks.
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
        StatusBarCompatFactory.getInstance().setStatusBarImmerse(this, true);
        mContext = this;
        // The layout is set before the presenter and extras so that initView, called last, can
        // find views, use the presenter and read fields filled from the intent.
        setContentView(getActivityLayoutId());
        // Attaching here means a subclass's getExtraFromBundle and initView already see an
        // attached presenter.
        attachPresenter();
        getExtrasFromIntent();
        initView();
    }

    private void initSwipeBackFinish() {
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);

        // 設置滑動返回是否可用
        mSwipeBackHelper.setSwipeBackEnable(true);
        // 設置是否僅僅跟蹤左側邊緣的滑動返回
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        // 設置是否是微信滑動返回樣式
        mSwipeBackHelper.setIsWeChatStyle(true);
        // 設置陰影資源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        // 設置是否顯示滑動返回的陰影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);
        // 設置是否開啓微信滑動返回樣式的陰影效果
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
        // 設置觸發執行返回的滑動臨界值，當滑動距離大於 總容器寬度*臨界值，並且是鬆開手指的時候，就會執行返回
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);
        // 設置底部導航條是否懸浮在內容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false);

    }

    @Override
    public boolean isSupportSwipeBack() {
        // Always true, so every subclass allows swipe-back unless it overrides this.
        return true;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    @Override
    public void onSwipeBackLayoutCancel() {
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // Runs once a drag passes the 0.3 threshold set above and the finger is lifted, handing
        // the back navigation to the helper.
        mSwipeBackHelper.swipeBackward();
    }

    @Override
    public void onBackPressed() {
        // A back press during a drag is ignored so it does not compete with the swipe in progress.
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        // The helper's backward takes the place of the default super.onBackPressed path, which is
        // not called here.
        mSwipeBackHelper.backward();
    }

    private void attachPresenter() {
        mPresenter = initPresenter();
        // The cast relies on the subclass itself implementing V; the presenter then holds this
        // activity only through a weak reference.
        mPresenter.attachView((V) this);
    }

    private void getExtrasFromIntent() {
        Intent intent = getIntent();
        // Extras are read only when an intent is present; subclasses override getExtraFromBundle
        // to pull their arguments.
        if (null != intent) {
            getExtraFromBundle(intent);
        }
    }

    /**
     * get extras from intent
     */
    protected void getExtraFromBundle(Intent intent){

    }

    /**
     * get  Activity layout
     */
    protected abstract int getActivityLayoutId();

    protected abstract P initPresenter();

    /**
     * init view
     */
    protected abstract void initView();

    /**
     * Read only when the loading dialog is first built, so later changes to the returned text do
     * not reach an existing dialog.
     */
    protected String getLoadingMessage(){
        return "" ;
    }

    @Override
    public void showLoading() {
        // Skipped once the activity is finishing, so no dialog is shown on a closing screen.
        if(isFinishing()) return;

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext, R.style.ExpressReader_TranslucentLightDialog);
            mLoadingDialog.setMessage(getLoadingMessage());
        }
        // Repeated calls while the dialog is visible do nothing, keeping a single dialog on
        // screen.
        if(!mLoadingDialog.isShowing())
            mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(isFinishing()) return;
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void showToast(String msg) {
        // Any loading dialog is closed first, so a toast reporting a result also ends the loading
        // state; the resource id overload does the same.
        hideLoading();
        ToastUtils.showS(mContext, msg);
    }

    @Override
    public void showToast(int resId) {
        hideLoading();
        ToastUtils.showS(mContext, resId);
    }

    /**
     * Builds a dialog that back presses and outside touches cannot cancel, wired to the given
     * confirm handler; each call builds a new dialog.
     */
    protected void showInfoDialog(String message, DialogInterface.OnClickListener onClickListener){
        InfoDialog infoDialog = new InfoDialog.Builder()
                .setCancelable(false)
                .setTouchFocusCancelable(false)
                .setMessage(message)
                .setOnConfirmListener(onClickListener)
                .build(mContext);
        if(!isFinishing() && !infoDialog.isShowing()){
            infoDialog.show();
        }
    }

    @Override
    public void showTokenExpireDialog() {
        Log.d("BaseActivity", "showTokenExpireDialog: >>> " );
        // Opens the login screen with request code 4096, which onActivityResult matches before
        // deciding whether to show the expiry message.
        UIHelper.startLoginActivity(this, true, true, 4096);
    }

    @Override
    public void onReqError(int errorCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 4096 request returning result code 4097 leads to the expiry message; any other
        // result is ignored.
        if(requestCode == 4096 && resultCode == 4097) {
            checkShowExpireMsgDialog();
        }
    }

    protected void checkShowExpireMsgDialog() {
        // Reads the stored user info; with no user the method returns without showing anything.
        UserBean.UserDataBean userDataBean = UserManger.builder().getUserInfo();
        if(userDataBean == null) return;

        int msgType = userDataBean.getMsgType();
        String msg = userDataBean.getMsg();
        // The preference key joins a fixed prefix with msgType, e.g. msgType 2 gives
        // showExpireNotification2, so each message type is shown until its flag is set, and an
        // empty message is never shown.
        if(!SpUtil.getBoolean(mContext, "showExpireNotification" + msgType) && !TextUtils.isEmpty(msg)) {
            InfoDialog infoDialog = new InfoDialog.Builder()
                    .setTitle(getString(R.string.expressreader_tips))
                    .setMessage(msg)
                    .setConfirm(getString(R.string.expressreader_know))
                    .setOnCancelListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if(dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    })
                    .setOnConfirmListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .build(mContext);
            // The flag is written only after the dialog is really shown, so a finishing activity
            // does not mark the message as seen.
            if(!isFinishing() && !infoDialog.isShowing()){
                infoDialog.show();
                SpUtil.setBoolean(mContext, "showExpireNotification" + msgType, true);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Detaching also disposes the presenter's pending subscriptions, so no late result reaches
        // this destroyed activity.
        if(mPresenter != null){
            mPresenter.detachView();
            mPresenter = null;
        }
        // Dismissing here keeps a visible loading dialog from outliving the activity's window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        super.onDestroy();
    }
}
