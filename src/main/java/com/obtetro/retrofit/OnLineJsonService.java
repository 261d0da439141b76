package com.obtetro.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The online template list: a GET of the base URL itself (".../services/templates/"). A null
 * query value is left out of the URL.
 */
public interface OnLineJsonService {
    @GET(".")
    Call<ResponseBody> getOnLineTemplate(@Query("errorFlag") String errorFlag, @Query("version") int version,
                                         @Query("startTime") String startTime, @Query("endTime") String endTime,
                                         @Query("getAllTheTime") boolean getAllTheTime);
}
