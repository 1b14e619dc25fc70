/*
 * Declares PaperCover storage: single and batch insert, update, deleteAll, and a list query whose
 * ordering the implementation defines.
 */
package com.norbetra.mzplus.model.dao;

import com.norbetra.mzplus.model.bean.PaperCover;

import java.util.List;

public interface PaperCoverDao {

    long insert(PaperCover paperCover);

    long[] insertAll(List<PaperCover> paperCovers);

    int update(PaperCover paperCover);

    int deleteAll();

    List<PaperCover> queryByOrderIndex();
}
