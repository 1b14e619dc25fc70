package com.norbetra.mzplus.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.dialog.LoadingDialog;

/**
 * Base of the tab and page fragments. The presenter is attached in onCreate, the layout inflated
 * and findView run in onCreateView, and lazyFetchData runs once per view, when the view is ready
 * and the fragment is first visible: as the current page of a FragmentPagerAdapter (user-visible
 * hint) and not hidden by show/hide.
 */
public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment
        implements BaseView {

    private P mPresenter;
    private LoadingDialog mLoadingDialog;
    private String mLoadingMessage = "";
    private boolean mDataFetched;

    /**
     * The host activity.
     */
    protected Context mContext;

    /**
     * The root of the inflated getFragmentLayoutID().
     */
    protected View mContentView;

    /**
     * True once findView has run on the current view.
     */
    protected boolean isViewPrepared;

    protected abstract int getFragmentLayoutID();

    protected abstract P createFragmentPresenter();

    /**
     * Looks up and sets up the views of mContentView.
     */
    protected abstract void findView();

    /**
     * Loads the data, the first time the fragment is visible.
     */
    protected abstract void lazyFetchData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createFragmentPresenter();
        // The cast is unchecked, so each subclass must itself implement V.
        mPresenter.attachView((V) this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(getFragmentLayoutID(), container, false);
        findView();
        isViewPrepared = true;
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyFetchDataIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyFetchDataIfVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyFetchDataIfVisible();
        }
    }

    private void lazyFetchDataIfVisible() {
        if (isViewPrepared && !mDataFetched && getUserVisibleHint() && !isHidden()) {
            mDataFetched = true;
            lazyFetchData();
        }
    }

    /**
     * The text of the loading dialog shown next.
     */
    protected void setLoadingMessage(String msg) {
        mLoadingMessage = msg;
        // LoadingDialog takes its text once, so a dialog not on screen is built again with it.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = null;
        }
    }

    private boolean isHostFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void showLoading() {
        if (isHostFinishing()) return;

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext, R.style.ExpressReader_TranslucentLightDialog);
            mLoadingDialog.setMessage(mLoadingMessage);
        }
        if (!mLoadingDialog.isShowing())
            mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (isHostFinishing()) return;
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void showToast(String msg) {
        // A toast usually ends a request, so any loading dialog is closed first.
        hideLoading();
        ToastUtils.showS(mContext, msg);
    }

    @Override
    public void showToast(int resId) {
        hideLoading();
        ToastUtils.showS(mContext, resId);
    }

    @Override
    public void showTokenExpireDialog() {
        // Request 4096 is answered in the host's BaseActivity.onActivityResult.
        UIHelper.startLoginActivity(getActivity(), true, true, 4096);
    }

    @Override
    public void onReqError(int errorCode) {

    }

    @Override
    public void onDestroyView() {
        isViewPrepared = false;
        mDataFetched = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaching disposes pending requests so their callbacks cannot reach the destroyed view.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        super.onDestroy();
    }
}
