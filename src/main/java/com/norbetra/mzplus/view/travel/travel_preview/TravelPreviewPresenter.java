/*
 * Requests travel book metadata and hands the view a list of top-level nodes whose child lists
 * have been flattened. Separately, it reports the last page read to the server. getTravelMeta
 * reshapes the response inside an Rx map, switches to the main thread for delivery, and turns any
 * failure into onReqError(1001). submitTravelBookPageNo only logs its outcome.
 */
package com.norbetra.mzplus.view.travel.travel_preview;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.TravelMeta;
import com.norbetra.mzplus.model.remote.TravelPreviewFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

class TravelPreviewPresenter extends BasePresenter<TravelPreview> {
    /**
     * Set once in the constructor and called from the Rx callbacks in getTravelMeta.
     */
    private TravelPreview mView;

    TravelPreviewPresenter(TravelPreview view) {
        mView = view;
    }

    @SuppressLint("CheckResult")
    void getTravelMeta(int bookId,String pageIndex,int pageSize, String lcid){

        TravelPreviewFactory.getTravelMeta(bookId,pageIndex,pageSize,lcid)
                .map(new Function<BaseModel<TravelMeta>, List<TravelMeta.ListBean>>() {
                    @Override
                    public List<TravelMeta.ListBean> apply(BaseModel<TravelMeta> travelBaseModel) {

                        List<TravelMeta.ListBean> listBeans = travelBaseModel.getData().getList();

                        if (listBeans == null || listBeans.size() == 0){
                            // Returned as is. An empty list reaches the view unchanged, but
                            // RxJava's map rejects a null result, so a null list ends in onError
                            // and onReqError(1001).
                            return listBeans;
                        }

                        ArrayList<TravelMeta.ListBean>listBeanOfChild ;
                        List<TravelMeta.ListBean>finalTravels = new ArrayList<>(listBeans.size());

                        // flatten each top-level node's descendants into a single child list
                        for (int i = 0; i < listBeans.size(); i++) {
                            listBeanOfChild = new ArrayList<>();
                            TravelMeta.ListBean metaParent = listBeans.get(i);
                            List<TravelMeta.ListBean> childNode = metaParent.getChildnode();
                            getChildNodeList(childNode,listBeanOfChild);
                            // Replaces the original child list with the flattened one. Example:
                            // top node A with children B (which holds C and D) and E ends with A's
                            // list as B, C, D, E.
                            metaParent.setChildnode(listBeanOfChild);
                            finalTravels.add(metaParent);
                        }

                        return finalTravels;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<TravelMeta.ListBean>>() {
                    @Override
                    public void onNext(List<TravelMeta.ListBean> travelFinalMetas) {
                        mView.getTravelMeta(travelFinalMetas);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, including a null data body that throws inside map, is
                        // reported with the fixed code 1001.
                        mView.onReqError(1001);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Depth-first, pre-order: each child is added before its own descendants, and null children
     * are skipped. Nested nodes keep their own childnode lists, and recursion goes as deep as the
     * tree.
     */
    private void getChildNodeList(List<TravelMeta.ListBean> childNode, ArrayList<TravelMeta.ListBean> listBeanOfChild) {

        if (childNode != null && childNode.size() != 0)
            for (int j = 0; j < childNode.size(); j++) {
                TravelMeta.ListBean metaChild = childNode.get(j);

                if (null != metaChild) {
                    listBeanOfChild.add(metaChild);

                    List<TravelMeta.ListBean> grandChildNode = metaChild.getChildnode();

                    if (null != grandChildNode && grandChildNode.size() != 0) {
                        getChildNodeList(grandChildNode,listBeanOfChild);
                    }
                }
            }
    }

    @SuppressLint("CheckResult")
    void submitTravelBookPageNo(int bookId,int pageNo){
        // The book id is sent as a string. Callbacks run on an io thread and only log, so the view
        // never learns the result.
        TravelPreviewFactory.submitTravelLastPageNo(bookId+"", pageNo)
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<BaseModel>() {
                    @Override
                    public void onNext(BaseModel baseModel) {
                        Log.d("submit", "onNext: >>> submitTravelLastPageNo ...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("submit", "onError: >>> submitTravelLastPageNo ...");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


}
