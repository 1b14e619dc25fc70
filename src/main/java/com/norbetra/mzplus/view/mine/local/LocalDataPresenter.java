/*
 * Loads favourites and history for news and for magazine issues, and deletes or clears them,
 * reporting back through LocalDataView. Each method starts one request from a module factory and
 * registers it through addDisposable from BasePresenter, with a BaseObserver bound to the same
 * view. Loads fetch pages of 10 items and pass the page total and the items to getNewsList or
 * getIssueList. Deletes show a success or failure toast and call deleteListSuccess only when the
 * error code is 0.
 */
package com.norbetra.mzplus.view.mine.local;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.IssueCollect;
import com.norbetra.mzplus.model.remote.DataClearModuleFactory;
import com.norbetra.mzplus.model.remote.HotSpotModuleFactory;
import com.norbetra.mzplus.model.remote.IssueUnitModuleFactory;

class LocalDataPresenter extends BasePresenter<LocalDataView> {
    /**
     * The view given at construction; every callback below reports to it.
     */
    private LocalDataView mView;

    LocalDataPresenter(LocalDataView view) {
        this.mView = view;
    }

    /**
     * A typeFlag of 1 selects news, and any other value, including 0 or a negative number, selects
     * the issue list. getHistoryByType splits the same way.
     */
    public void getCollectByType(int typeFlag, int currentPage) {
        if (typeFlag == 1) {
            this.getCollectNewsList(currentPage);
        } else {
            this.getCollectIssueList(currentPage);
        }
    }

    public void getHistoryByType(int typeFlag, int currentPage) {
        if (typeFlag == 1) {
            this.getHistoryNewsList(currentPage);
        } else {
            this.getHistoryIssueList(currentPage);
        }
    }

    private void getHistoryNewsList(int currentPage) {
        // The page size is fixed at 10 for every list load here, and currentPage is passed through
        // unchanged.
        addDisposable(HotSpotModuleFactory.getHistoryNewsList(currentPage, 10), new BaseObserver<BaseModel<HotSpot>>(mView) {
            @Override
            public void onResponse(BaseModel<HotSpot> response) {
                HotSpot hotSpot = response.getData();
                // A response with no data is handled like a failed request. Both report 1001, so
                // the view cannot tell an empty payload from a failed request.
                if (hotSpot != null) {
                    mView.getNewsList(hotSpot.getPageTotal(), hotSpot.getList());
                } else {
                    mView.onReqError(1001);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.onReqError(1001);
            }
        });
    }

    void delHistoryNewsList(String ids) {
        addDisposable(HotSpotModuleFactory.delHistoryNewsList(ids), new BaseObserver<BaseModel>(mView) {
            @Override
            public void onResponse(BaseModel response) {
                // Only error code 0 counts as success. Any other code, like a failed request,
                // shows only the failure toast and skips deleteListSuccess.
                if (response.getErrCode() == 0) {
                    mView.showToast(R.string.expressreader_delete_success);
                    mView.deleteListSuccess();
                } else {
                    mView.showToast(R.string.expressreader_delete_failed);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.showToast(R.string.expressreader_delete_failed);
            }
        });
    }

    public void getCollectNewsList(int currentPage) {
        addDisposable(HotSpotModuleFactory.getCollectNewsList(currentPage, 10), new BaseObserver<BaseModel<HotSpot>>(mView) {
            @Override
            public void onResponse(BaseModel<HotSpot> response) {
                HotSpot hotSpot = response.getData();
                if (hotSpot != null) {
                    mView.getNewsList(hotSpot.getPageTotal(), hotSpot.getList());
                } else {
                    // 1002 belongs to the collected-news load, distinct from the 1001 of history
                    // news, so onReqError can tell which of the four loads failed.
                    mView.onReqError(1002);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.onReqError(1002);
            }
        });
    }

    void delCollectNewsList(String newsUnitIds, String lcid) {
        addDisposable(HotSpotModuleFactory.delCollectNewsList(newsUnitIds, lcid), new BaseObserver<BaseModel>(mView) {
            @Override
            public void onResponse(BaseModel response) {
                if (response.getErrCode() == 0) {
                    mView.showToast(R.string.expressreader_delete_success);
                    mView.deleteListSuccess();
                } else {
                    mView.showToast(R.string.expressreader_delete_failed);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.showToast(R.string.expressreader_delete_failed);
            }
        });
    }

    private void getHistoryIssueList(int currentPage) {
        addDisposable(IssueUnitModuleFactory.getHistoryIssueList(currentPage, 10), new BaseObserver<BaseModel<IssueCollect>>(mView) {
            @Override
            public void onResponse(BaseModel<IssueCollect> response) {
                IssueCollect issueCollect = response.getData();
                if (issueCollect != null) {
                    mView.getIssueList(issueCollect.getPageTotal(), issueCollect.getList());
                } else {
                    // 1003 marks the history-issue load.
                    mView.onReqError(1003);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.onReqError(1003);
            }
        });
    }

    void delHistoryIssueList(String idList) {
        // The response is typed as BaseModel<IssueCollect>, but only its error code is read.
        addDisposable(IssueUnitModuleFactory.delHistoryIssueList(idList), new BaseObserver<BaseModel<IssueCollect>>(mView) {
            @Override
            public void onResponse(BaseModel<IssueCollect> response) {
                if (response.getErrCode() == 0) {
                    mView.showToast(R.string.expressreader_delete_success);
                    mView.deleteListSuccess();
                } else {
                    mView.showToast(R.string.expressreader_delete_failed);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.showToast(R.string.expressreader_delete_failed);
            }
        });
    }

    public void getCollectIssueList(int currentPage) {
        addDisposable(IssueUnitModuleFactory.getCollectIssueList(currentPage, 10), new BaseObserver<BaseModel<IssueCollect>>(mView) {
            @Override
            public void onResponse(BaseModel<IssueCollect> response) {
                IssueCollect issueCollect = response.getData();
                if (issueCollect != null) {
                    mView.getIssueList(issueCollect.getPageTotal(), issueCollect.getList());
                } else {
                    // 1004 marks the collected-issue load.
                    mView.onReqError(1004);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.onReqError(1004);
            }
        });
    }

    void delCollectIssueList(String relateReportId, String issueId) {
        // Both ids go straight to the delete call; the result is handled like the other deletes.
        addDisposable(IssueUnitModuleFactory.delCollectIssueList(relateReportId, issueId), new BaseObserver<BaseModel>(mView) {
            @Override
            public void onResponse(BaseModel response) {
                if (response.getErrCode() == 0) {
                    mView.showToast(R.string.expressreader_delete_success);
                    mView.deleteListSuccess();
                } else {
                    mView.showToast(R.string.expressreader_delete_failed);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.showToast(R.string.expressreader_delete_failed);
            }
        });
    }

    void clearCollectByType(int typeFlag) {
        // typeFlag is passed through unchanged, and this method does not interpret it.
        addDisposable(DataClearModuleFactory.clearCollectByType(typeFlag), new BaseObserver<BaseModel>(mView) {
            @Override
            public void onResponse(BaseModel response) {
                if (response.getErrCode() == 0) {
                    mView.showToast(R.string.expressreader_delete_success);
                    mView.deleteListSuccess();
                } else {
                    mView.showToast(R.string.expressreader_delete_failed);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.showToast(R.string.expressreader_delete_failed);
            }
        });
    }

    public void clearHistoryByType(int typeFlag) {
        // Handles the result exactly as clearCollectByType does, but for the history clear call.
        addDisposable(DataClearModuleFactory.clearHistoryByType(typeFlag), new BaseObserver<BaseModel>(mView) {
            @Override
            public void onResponse(BaseModel response) {
                if (response.getErrCode() == 0) {
                    mView.showToast(R.string.expressreader_delete_success);
                    mView.deleteListSuccess();
                } else {
                    mView.showToast(R.string.expressreader_delete_failed);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                mView.showToast(R.string.expressreader_delete_failed);
            }
        });
    }
}
