/*
 * Callbacks from the history presenter: the loaded keyword list, which may be empty, and whether
 * clearing all saved keywords succeeded.
 */
package com.norbetra.mzplus.view.search_view.search_history;

import com.norbetra.mzplus.base.BaseView;

import java.util.List;

public interface HistoryView extends BaseView {
    /**
     * 获取历史搜索关键字
     *
     * @param historyKeyword
     */
    void getHistoryKeywords(List<String> historyKeyword);

    /**
     * 删除历史搜索记录结果
     *
     * @param isRemoveSuccess
     */
    void removeSearchKeyResult(boolean isRemoveSuccess);
}
