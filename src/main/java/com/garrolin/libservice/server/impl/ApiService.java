package com.garrolin.libservice.server.impl;

import com.garrolin.apphome.server.entity.result.RepoParamResult;
import com.garrolin.apphome.server.entity.result.RepoResult;
import com.garrolin.apphome.server.entity.result.SearchRegionResult;
import com.garrolin.apphome.server.entity.result.SearchResult;
import com.garrolin.apphome.server.entity.result.SearchTypeResult;
import com.garrolin.libservice.server.entity.LoginActive;
import com.garrolin.libservice.server.entity.common.GlobalResult;
import com.garrolin.libservice.server.entity.common.result.PopAdResult;
import com.garrolin.libservice.server.entity.common.result.UpdateResult;
import com.garrolin.libservice.server.entity.home.SortParamResult;
import com.garrolin.libservice.server.entity.read.TagItem;
import com.garrolin.libservice.server.entity.read.result.BiliResult;
import com.garrolin.libservice.server.entity.user.result.ThirdResult;
import com.garrolin.libservice.server.entity.wife.FloatingBag;
import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.server.entity.user.VipState;
import com.garrolin.apphome.server.entity.SortNovel;
import com.garrolin.apphome.server.entity.SortTab;
import com.garrolin.libservice.server.impl.bean.BaseResult;
import com.garrolin.libservice.server.impl.bean.ListResult;
import com.garrolin.libservice.server.impl.bean.NullResult;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The backend's endpoints, by screen. */
public interface ApiService {
  // rank (issue 4)
  @GET("rank/classify")
  Observable<BaseResult<SortParamResult>> getRankParams(@Query("sortId") int sortId, @Query("bookType") String bookType);

  @GET("rank/tabs")
  Observable<BaseResult<ArrayList<SortTab>>> getRankTabs(@Query("bookType") String bookType);

  @GET("rank/novels")
  Observable<BaseResult<ArrayList<SortNovel>>> getRankNovels(@Query("rankCode") String rankCode, @Query("countType") String countType,
      @Query("classifyId") String classifyId, @Query("bookType") String bookType, @Query("page") int page);

  // library (issue 5)
  @GET("library/channel")
  Observable<BaseResult<com.garrolin.libservice.server.entity.home.LibraryResult>> getLibraryChannel(@retrofit2.http.Query("channelId") int channelId);

  // home, search, tags, repo (issue 6)
  @GET("home/pop")
  Observable<BaseResult<PopAdResult>> popAds(@Query("userId") String userId);

  @GET("home/update")
  Observable<BaseResult<UpdateResult>> appUpdate(@Query("versionCode") int versionCode);

  @GET("home/noticeBags")
  Observable<ListResult<FloatingBag>> noticeBags(@Query("vip") boolean vip);

  @GET("home/global")
  Observable<BaseResult<GlobalResult>> globalValue(@Query("key") String key, @Query("versionCode") int versionCode);

  @GET("home/bili")
  Observable<BaseResult<BiliResult>> biliBook(@Query("channel") String channel);

  @GET("home/loginActive")
  Observable<BaseResult<LoginActive>> loginActive(@Query("userId") String userId);

  @GET("home/third")
  Observable<BaseResult<ThirdResult>> thirdAccount(@Query("userId") String userId);

  @GET("search/regions")
  Observable<BaseResult<SearchTypeResult>> searchRegions(@Query("userId") String userId);

  @GET("search/regionBooks")
  Observable<BaseResult<SearchRegionResult>> regionBooks(@Query("region") int region, @Query("page") int page);

  @GET("search/books")
  Observable<BaseResult<SearchResult>> search(@Query("key") String key, @Query("rankType") int rankType, @Query("isFee") int isFee,
      @Query("endState") int endState, @Query("word") int word, @Query("classifyIds") String classifyIds,
      @Query("bookType") String bookType, @Query("page") int page);

  @FormUrlEncoded
  @POST("search/addShelf")
  Observable<NullResult> addShelf(@Field("userId") String userId, @Field("bookId") String bookId);

  @GET("search/sortParams")
  Observable<BaseResult<SortParamResult>> sortParams(@Query("sortId") int sortId, @Query("type") String type);

  @GET("search/tags")
  Observable<ListResult<TagItem>> tags(@Query("page") int page, @Query("type") int type);

  @GET("search/repoParams")
  Observable<BaseResult<RepoParamResult>> repoParams(@Query("sortKey") String sortKey);

  @GET("search/repo")
  Observable<BaseResult<RepoResult>> repo(@Query("content") String content, @Query("type") String type, @Query("child") String child,
      @Query("startWord") String startWord, @Query("endWord") String endWord, @Query("state") String state,
      @Query("free") String free, @Query("rank") String rank, @Query("page") int page);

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
