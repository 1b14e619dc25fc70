/*
 * Fetches the hot search tags and unwraps the BaseModel, so subscribers receive only the list of
 * strings.
 */
package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;

import java.util.List;

import io.reactivex.Observable;

public class HotTagModuleFactory {

    public static Observable<List<String>> getHotTags() {
        return ApiClient.checked(ApiClient.api().getHotTags()).map(BaseModel::getData);
    }
}
