package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.ResponseBeans;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Url;
import retrofit2.http.GET;

public interface ApiService {

    /**
     * The argument is the request URL itself, resolved against the client's base URL.
     */
    @GET
    Call<ResponseBeans> fetchConfig(@Url String url);

    @GET
    Call<ArrayList<DataModel>> fetchTrainList(@Url String url);
}
