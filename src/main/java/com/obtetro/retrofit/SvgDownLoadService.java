package com.obtetro.retrofit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Downloads one template svg, e.g. "cat.svg", from directly under the media base URL. The name is
 * encoded as a single path segment.
 */
public interface SvgDownLoadService {
    @GET("{fileName}")
    Call<ResponseBody> downloadSvg(@Path("fileName") String fileName);
}
