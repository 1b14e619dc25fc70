package com.norbetra.mzplus.model.bean;

import java.io.Serializable;

/**
 * Answer of the telecom level check; result 1 means the level was granted, else msg says why.
 * Serializable, as UserLevelDialog takes it in its arguments.
 */
public class LevelInfo implements Serializable {

    private int result;
    private String msg;
    private int level;
    private String levelType;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelType() {
        return levelType;
    }
}
