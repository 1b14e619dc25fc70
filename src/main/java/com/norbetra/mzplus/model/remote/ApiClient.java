package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.net.ApiException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService on ErConstant.HOST as it is when a call is made (the service is rebuilt
 * when the host changes). Each request carries the logged-in user's token in the "token" header,
 * and every call subscribes on the io scheduler itself.
 */
class ApiClient {

    private static String sHost;
    private static ApiService sService;

    static synchronized ApiService api() {
        if (sService == null || !ErConstant.HOST.equals(sHost)) {
            sHost = ErConstant.HOST;
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        String token = UserManger.builder().getToken();
                        if (token != null) {
                            request.header("token", token);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            sService = new Retrofit.Builder()
                    .baseUrl(sHost)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(ApiService.class);
        }
        return sService;
    }

    /**
     * For callers that only read the data: an answer with a non-zero errCode becomes an
     * ApiException with that code and message.
     */
    static <T extends BaseModel> Observable<T> checked(Observable<T> observable) {
        return observable.map(model -> {
            if (model.getErrCode() != 0) {
                throw new ApiException(model.getErrCode(), model.getErrMsg());
            }
            return model;
        });
    }
}
