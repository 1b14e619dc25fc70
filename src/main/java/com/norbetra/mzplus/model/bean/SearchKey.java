/*
 * Holds one search keyword and when it was last searched. Both fields are final, and the keyword
 * is the primary key, so storing the same keyword again never makes a second row.
 */
package com.norbetra.mzplus.model.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A searched keyword and when it was last searched (table SearchKey).
 */
@Entity
public class SearchKey {

    @PrimaryKey
    @NonNull
    private final String queryKey;
    private final long createTime;

    /**
     * With final fields and no setters, Room builds rows through this constructor, matching its
     * parameter names to the fields.
     */
    public SearchKey(@NonNull String queryKey, long createTime) {
        this.queryKey = queryKey;
        this.createTime = createTime;
    }

    @NonNull
    public String getQueryKey() {
        return queryKey;
    }

    public long getCreateTime() {
        return createTime;
    }
}
