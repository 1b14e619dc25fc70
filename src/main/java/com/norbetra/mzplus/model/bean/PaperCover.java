/*
 * Serves both as a Room row and as a Serializable value passed between screens. Every field has a
 * getter and a setter, so Room can read and fill it. Most columns get a capitalised name through
 * @ColumnInfo; the other two take their field names.
 */
package com.norbetra.mzplus.model.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A newspaper's cover (table PaperCover). Serializable, as it travels in the paper news Intent.
 */
@Entity
public class PaperCover implements Serializable {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "NewsID")
    private String newsID = "";
    @ColumnInfo(name = "PaperID")
    private String paperID;
    @ColumnInfo(name = "PaperDescription")
    private String paperDescription;
    @ColumnInfo(name = "PaperLogoImgUrl")
    private String paperLogoImgUrl;
    @ColumnInfo(name = "Bewrite")
    private String bewrite;
    /**
     * Room stores a boolean column as an integer, 0 or 1.
     */
    @ColumnInfo(name = "Enabled")
    private boolean enabled;
    private long checkedTimestamp;
    private int originalIndex;
    /**
     * Stored as a String, so Room keeps the text as given and does not read it as a date.
     */
    @ColumnInfo(name = "SourcePubDate")
    private String sourcePubDate;

    @NonNull
    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(@NonNull String newsID) {
        this.newsID = newsID;
    }

    public String getPaperID() {
        return paperID;
    }

    public void setPaperID(String paperID) {
        this.paperID = paperID;
    }

    public String getPaperDescription() {
        return paperDescription;
    }

    public void setPaperDescription(String paperDescription) {
        this.paperDescription = paperDescription;
    }

    public String getPaperLogoImgUrl() {
        return paperLogoImgUrl;
    }

    public void setPaperLogoImgUrl(String paperLogoImgUrl) {
        this.paperLogoImgUrl = paperLogoImgUrl;
    }

    public String getBewrite() {
        return bewrite;
    }

    public void setBewrite(String bewrite) {
        this.bewrite = bewrite;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getCheckedTimestamp() {
        return checkedTimestamp;
    }

    public void setCheckedTimestamp(long checkedTimestamp) {
        this.checkedTimestamp = checkedTimestamp;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    public String getSourcePubDate() {
        return sourcePubDate;
    }

    public void setSourcePubDate(String sourcePubDate) {
        this.sourcePubDate = sourcePubDate;
    }
}
