/*
 * Declares one multipart upload that posts several files with describe, version, idfa, logId and
 * tel text parts, returning the response wrapped in HttpResult.
 */
package com.gallarex.utils.httputil;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Files arrive as a map rather than an array; each key becomes a part name, so every file needs
 * its own key.
 */
public interface MovieService {

    /*同时上传多个图片，没有数组*/
    @Multipart
    @POST("handApp/hightaskcomitforandrod.do")
    Observable<HttpResult<String>> uploadMultipleFiles(@Part("describe") String describe,
                                                       @Part("version") String version,
                                                       @Part("idfa") String idfa,
                                                       @Part("logId") int logId,
                                                       @Part("tel") String tel,
                                                       // 注意：此处需使用 @PartMap注释
                                                       @PartMap Map<String, RequestBody> filesMap
    );
}
