/*
 * Retrofit turns each method into a request against Constant.API_URL. Every request goes through
 * ApiClient's client, which adds the access token and user token headers. Device registration
 * sends form fields, while login and the web page address send their values as headers. Both
 * download calls put the book id into the path, free books under their own path.
 */
package com.lanranex.safari.ui.services;

import com.lanranex.safari.ui.model.AccessTokenModel;
import com.lanranex.safari.ui.model.GetWebURL;
import com.lanranex.safari.ui.model.LoginResponseModel.LoginModel;
import com.lanranex.safari.ui.model.SubscriptionBook.SubscriptionResponse;
import com.lanranex.safari.ui.model.ZipFileResponse.GetZipResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The publisher's API.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("device-registration")
    Call<AccessTokenModel> getDeviceToken(@FieldMap Map<String, String> params);

    @POST("login")
    Call<LoginModel> login(@HeaderMap Map<String, String> headers);

    @GET("books")
    Call<SubscriptionResponse> SubscriptionBook();

    @GET("books/{id}/download")
    Call<GetZipResponse> downloadEpubFile(@Path("id") String bookId);

    @GET("free-books/{id}/download")
    Call<GetZipResponse> downloadFreeBook(@Path("id") String bookId);

    @POST("webview-url")
    Call<GetWebURL> WebviewURL(@HeaderMap Map<String, String> headers);
}
