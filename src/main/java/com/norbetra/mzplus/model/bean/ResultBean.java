/*
 * Holds one Result string read from JSON; the static factory parses a JSON array of such objects
 * into a list of beans with Gson.
 */
package com.norbetra.mzplus.model.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResultBean {

    /**
     * Gson matches JSON keys to field names by default, so the capital R has to match the key's
     * spelling.
     */
    private String Result;

    public static List<ResultBean> arrayResultBeanFromData(String json) {

        Type listType = new TypeToken<ArrayList<ResultBean>>() {}.getType();

        return new Gson().fromJson(json, listType);
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }
}
