package com.garrolin.libservice.server.impl;

import com.garrolin.libservice.server.impl.bean.BaseResult;

import com.garrolin.appread.server.entity.ChapterStart;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.TtsRes;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.pay.ChargeItem;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.read.Gift;
import com.garrolin.libservice.server.entity.read.result.CatalogResult;
import com.garrolin.libservice.server.entity.read.result.CommentResult;
import com.garrolin.libservice.server.entity.read.result.DownloadInfo;
import com.garrolin.libservice.server.entity.read.result.SegmentResult;
import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.server.entity.user.UserAccount;
import com.garrolin.libservice.server.impl.bean.ListResult;
import com.garrolin.libservice.server.impl.bean.NullResult;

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

  // reader (issues 8-10)
  @GET("read/detail")
  Observable<BaseResult<NovelDetail>> readDetail(@Query("bookId") String bookId);

  @GET("read/catalog")
  Observable<BaseResult<CatalogResult>> readCatalog(@Query("bookId") String bookId);

  @GET("read/content")
  Observable<BaseResult<Chapter>> readContent(@Query("bookId") String bookId, @Query("chapterId") int chapterId,
                                              @Query("open") boolean open);

  @GET("read/account")
  Observable<BaseResult<UserAccount>> readAccount(@Query("bookId") String bookId);

  @GET("read/charge/list")
  Observable<ListResult<ChargeItem>> chargeList();

  @FormUrlEncoded
  @POST("read/order/create")
  Observable<BaseResult<Payment>> createOrder(@Field("gearId") String gearId, @Field("payType") String payType,
                                              @Field("bookId") String bookId, @Field("chapterId") String chapterId,
                                              @Field("wx") boolean wx);

  @FormUrlEncoded
  @POST("read/subscribe")
  Observable<BaseResult<Integer>> subscribe(@Field("payType") String payType, @Field("type") String type,
                                            @Field("bookId") String bookId, @Field("chapterId") String chapterId,
                                            @Field("count") int count, @Field("auto") boolean auto);

  @FormUrlEncoded
  @POST("read/subscribe/full")
  Observable<BaseResult<Integer>> subscribeFull(@Field("bookId") String bookId, @Field("chapterIds") String chapterIds);

  @GET("read/auto")
  Observable<BaseResult<Boolean>> autoBuyState(@Query("bookId") String bookId);

  @FormUrlEncoded
  @POST("read/auto/buy")
  Observable<NullResult> setAutoBuy(@Field("type") String type, @Field("bookId") String bookId, @Field("value") String value);

  @FormUrlEncoded
  @POST("read/auto/update")
  Observable<NullResult> setAutoUpdate(@Field("bookId") String bookId, @Field("value") String value);

  @GET("read/download/check")
  Observable<BaseResult<DownloadInfo>> downloadCheck(@Query("bookId") String bookId, @Query("chapterId") int chapterId);

  @FormUrlEncoded
  @POST("read/download/request")
  Observable<BaseResult<DownloadInfo>> downloadRequest(@Field("freeIds") String freeIds, @Field("payIds") String payIds,
                                                       @Field("chapterIds") String chapterIds);

  @GET("read/download")
  Observable<ListResult<Chapter>> download(@Query("bookId") String bookId, @Query("ids") String ids);

  @GET("read/ad/config")
  Observable<ListResult<AdConfig>> adConfigs();

  @GET("read/ad/show")
  Observable<BaseResult<AdShowResult>> adShow(@Query("adType") String adType);

  @GET("read/segment/count")
  Observable<BaseResult<SegmentResult>> segmentCount(@Query("bookId") String bookId, @Query("chapterId") int chapterId);

  @GET("read/segment/comments")
  Observable<BaseResult<CommentResult>> segmentComments(@Query("paragraphId") int paragraphId, @Query("page") int page);

  @GET("read/comment/replies")
  Observable<BaseResult<CommentResult>> replies(@Query("replyId") int replyId, @Query("page") int page);

  @FormUrlEncoded
  @POST("read/segment/post")
  Observable<BaseResult<CommentResult>> postSegment(@Field("bookId") String bookId, @Field("paragraphId") int paragraphId,
                                                    @Field("content") String content);

  @FormUrlEncoded
  @POST("read/comment/reply")
  Observable<BaseResult<CommentResult>> reply(@Field("replyId") int replyId, @Field("content") String content);

  @FormUrlEncoded
  @POST("read/comment/delete")
  Observable<NullResult> deleteComment(@Field("replyId") int replyId);

  @FormUrlEncoded
  @POST("read/comment/like")
  Observable<NullResult> likeComment(@Field("replyId") int replyId);

  @FormUrlEncoded
  @POST("read/shelf/add")
  Observable<NullResult> addShelf(@Field("bookId") String bookId);

  @FormUrlEncoded
  @POST("read/report")
  Observable<NullResult> report(@Field("chapterId") int chapterId, @Field("reason") int reason);

  @FormUrlEncoded
  @POST("read/open")
  Observable<BaseResult<ReadStart>> readOpen(@Field("bookId") String bookId, @Field("chapterId") String chapterId);

  @FormUrlEncoded
  @POST("read/start")
  Observable<BaseResult<ChapterStart>> readStart(@Field("readId") String readId, @Field("bookId") String bookId,
                                                 @Field("chapterId") String chapterId, @Field("isFee") int isFee,
                                                 @Field("isBuy") int isBuy);

  @FormUrlEncoded
  @POST("read/end")
  Observable<NullResult> readEnd(@Field("readChapterId") String readChapterId, @Field("member") boolean member,
                                 @Field("vip") boolean vip);

  @FormUrlEncoded
  @POST("read/time")
  Observable<NullResult> readTime(@Field("bookId") String bookId, @Field("readId") String readId,
                                  @Field("chapterId") String chapterId, @Field("count") String count);

  @FormUrlEncoded
  @POST("read/record")
  Observable<NullResult> readRecord(@Field("bookId") String bookId, @Field("chapterId") String chapterId,
                                    @Field("content") String content);

  @FormUrlEncoded
  @POST("read/progress")
  Observable<NullResult> readProgress(@Field("bookId") String bookId, @Field("chapterId") int chapterId,
                                      @Field("index") int index);

  @GET("read/tts/voices")
  Observable<ListResult<TtsRes>> voices();

  @GET("read/gift/list")
  Observable<ListResult<Gift>> gifts();

  @FormUrlEncoded
  @POST("read/gift/send")
  Observable<NullResult> sendGift(@Field("bookId") String bookId, @Field("giftId") String giftId);

  @GET("read/ticket")
  Observable<BaseResult<Integer>> tickets();

  @FormUrlEncoded
  @POST("read/ticket/vote")
  Observable<NullResult> vote(@Field("bookId") String bookId, @Field("count") int count);

  @FormUrlEncoded
  @POST("read/setting/sync")
  Observable<NullResult> syncSetting(@Field("setting") String setting);
}
