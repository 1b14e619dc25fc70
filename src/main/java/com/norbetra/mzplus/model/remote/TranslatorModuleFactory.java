package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.interf.TranslateEventCallback;
import com.norbetra.mzplus.net.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class TranslatorModuleFactory {

    /**
     * Translates text from one language to another and answers on the main thread through the
     * callback: onTranslateResult(text, translation, to), or onTranslateError(code, message, text).
     */
    public static void translate(String text, String from, String to, TranslateEventCallback callback) {
        ApiClient.checked(ApiClient.api().translate(text, from, to))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> callback.onTranslateResult(text, model.getData(), to),
                        error -> callback.onTranslateError(error instanceof ApiException
                                ? ((ApiException) error).getErrorCode() : -1, error.getMessage(), text));
    }
}
