package com.garrolin.libservice.server.impl;

import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.server.entity.user.VipState;
import com.garrolin.libservice.server.impl.bean.BaseResult;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The backend's endpoints, by screen. */
public interface ApiService {
  // rank (issue 4)

  // library (issue 5)

  // home, search, tags, repo (issue 6)

  // web (issue 7)
  @FormUrlEncoded
  @POST("web/member/order")
  Observable<BaseResult<Payment>> createMemberOrder(@Field("userId") String userId, @Field("comboId") int comboId,
                                                    @Field("payChannel") int payChannel);

  @FormUrlEncoded
  @POST("web/vip/order")
  Observable<BaseResult<Payment>> createVipOrder(@Field("userId") String userId, @Field("gearId") String gearId,
                                                 @Field("payType") String payType, @Field("bookId") String bookId,
                                                 @Field("payChannel") int payChannel);

  @GET("web/member")
  Observable<BaseResult<VipState>> getMember(@Query("userId") String userId);

  @GET("web/account")
  Observable<BaseResult<VipState>> getAccount(@Query("userId") String userId);

  // reader (issues 8-10)
}
