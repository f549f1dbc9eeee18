/*
 * Declares Retrofit endpoints whose full address is passed per call through @Url, each returning
 * an RxJava Observable; most calls yield the response as a String.
 */
package com.torraro.retail.retrofit;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIInterface {

    @GET
    Observable<String> get(@Url String url, @QueryMap(encoded = true) Map<String, String> options);

    @GET
    Observable<String> get(@Url String url);

    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadVimeo(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, String> field);

    @POST
    Observable<String> uploadAudio(@Url String url, @Body RequestBody file);

    @POST
    Observable<String> uploadImage(@Url String url, @Body RequestBody file);
}
