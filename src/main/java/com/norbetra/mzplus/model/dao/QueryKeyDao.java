/*
 * Declares the Room queries on the SearchKey table: an insert that replaces a conflicting row,
 * deletes that return how many rows they removed, and a read of the newest entries by createTime,
 * capped at a limit.
 */
package com.norbetra.mzplus.model.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norbetra.mzplus.model.bean.SearchKey;

import java.util.List;

import static androidx.room.OnConflictStrategy.REPLACE;

@Dao
public interface QueryKeyDao {

    @Insert(onConflict = REPLACE)
    long insertQueryKey(SearchKey bean);

    @Query("DELETE FROM SearchKey WHERE queryKey = :queryKey")
    int removeQueryKey(String queryKey);

    @Query("DELETE FROM SearchKey")
    int removeAll();

    @Query("SELECT * FROM SearchKey  ORDER BY createTime DESC LIMIT:limit")
    List<SearchKey> queryAllByLimit(int limit);
}
