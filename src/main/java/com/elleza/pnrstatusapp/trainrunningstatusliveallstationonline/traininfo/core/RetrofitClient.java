/*
 * Lazily builds one shared Retrofit instance with a Gson converter, taking the base URL from
 * AppState on the first call.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit client = null;

    public static Retrofit getClient() {
        if (client == null) {
            Retrofit.Builder builders = new Retrofit.Builder();
            // Read only once, so later base URL changes do not reach the cached client.
            builders.baseUrl(AppState.getInstance().getBaseUrl());
            builders.addConverterFactory(GsonConverterFactory.create());
            client = builders.build();
        }

        return client;
    }
}
