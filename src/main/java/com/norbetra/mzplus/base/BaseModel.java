package com.norbetra.mzplus.base;

/**
 * The server's envelope: errCode 0 means success, errMsg explains any other code. data keeps the
 * type variable, so a raw BaseModel parsed by Gson holds a JSON number as a Double.
 */
public class BaseModel<T> {

    private int errCode;
    private String errMsg;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getData() {
        return data;
    }
}
