/*
 * Declares multipart POST calls for profile edits, image upload, identity verification and
 * bank-card verification. Each returns an RxJava Observable of the raw response string. Retrofit
 * builds the implementation, and nothing is sent until the Observable is subscribed.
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
 * Three methods post to the same User/edit path and differ only in which of nickname and head_img
 * go as named parts. Every method also sends the caller's map, whose keys become the names of the
 * extra parts.
 */
public interface ApiService {

    //修改资料  修改头像
    @POST("User/edit")
    @Multipart
    Observable<String> updateImg(@Part("nickname") String nickname, @Part("head_img") String head_img, @PartMap Map<String, RequestBody> map);

    //上传图片
    @POST("common/upload")
    @Multipart
    Observable<String> updateImgThree(@PartMap Map<String, RequestBody> map);

    //修改资料  修改昵称
    @POST("User/edit")
    @Multipart
    Observable<String> updateImgTwo(@Part("nickname") String nickname, @PartMap Map<String, RequestBody> map);

    //修改资料  修改头像
    @POST("User/edit")
    @Multipart
    Observable<String> updateImgFour(@Part("head_img") String head_img, @PartMap Map<String, RequestBody> map);

    //上传图片到身份认证
    @POST("user/authentication")
    @Multipart
    Observable<String> updateImages(@Part("token") String token, @Part("name") String name, @Part("card_no") String card_no, @PartMap Map<String, RequestBody> map);

    //上传图片到银行卡认证
    @POST("user/edit_yb_card")
    @Multipart
    Observable<String> updateYhk(@Part("token") String token, @Part("yb_card_no") String yb_card_no, @Part("yb_card_bank") String yb_card_bank, @Part("yb_card_city") String yb_card_city, @PartMap Map<String, RequestBody> map);
}
