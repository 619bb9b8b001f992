/*
 * Declares every backend call as a Retrofit interface that ApiClient.api() instantiates; each
 * method returns a cold Observable, so a request goes out on each subscription. BaseResult answers
 * suit ApiClient.data(), while NullResult ones carry no data and suit result(). GET methods send
 * their parameters in the query string and POST methods send a form body. Paths have no leading
 * slash, so they resolve under the host's path, which Retrofit requires to end in '/'.
 */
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
import com.garrolin.libservice.server.entity.home.LibraryResult;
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
import com.garrolin.libservice.server.entity.user.UserAccount;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The backend's endpoints, by screen. */
public interface ApiService {
  // rank
  @GET("rank/classify")
  Observable<BaseResult<SortParamResult>> getRankParams(@Query("sortId") int sortId, @Query("bookType") String bookType);

  /**
   * Tabs of the rank screen for one bookType; the list arrives as BaseResult data, not as a
   * ListResult.
   */
  @GET("rank/tabs")
  Observable<BaseResult<ArrayList<SortTab>>> getRankTabs(@Query("bookType") String bookType);

  /**
   * One page of a ranking; rankCode, countType and classifyId are strings, and Retrofit leaves a
   * null one out of the query.
   */
  @GET("rank/novels")
  Observable<BaseResult<ArrayList<SortNovel>>> getRankNovels(@Query("rankCode") String rankCode, @Query("countType") String countType,
      @Query("classifyId") String classifyId, @Query("bookType") String bookType, @Query("page") int page);

  // library
  @GET("library/channel")
  Observable<BaseResult<LibraryResult>> getLibraryChannel(@Query("channelId") int channelId);

  // home, search, tags, repo
  @GET("home/pop")
  Observable<BaseResult<PopAdResult>> popAds(@Query("userId") String userId);

  /**
   * Sends versionCode as an int query value, e.g. versionCode=120.
   */
  @GET("home/update")
  Observable<BaseResult<UpdateResult>> appUpdate(@Query("versionCode") int versionCode);

  /**
   * The boolean vip is sent as "true" or "false" in the query; the answer is a ListResult.
   */
  @GET("home/noticeBags")
  Observable<ListResult<FloatingBag>> noticeBags(@Query("vip") boolean vip);

  /**
   * Looks up one global value by key; the installed versionCode is sent with every lookup.
   */
  @GET("home/global")
  Observable<BaseResult<GlobalResult>> globalValue(@Query("key") String key, @Query("versionCode") int versionCode);

  /**
   * channel is a string; a null channel drops the parameter entirely.
   */
  @GET("home/bili")
  Observable<BaseResult<BiliResult>> biliBook(@Query("channel") String channel);

  /**
   * A null userId makes Retrofit omit the parameter instead of sending "null".
   */
  @GET("home/loginActive")
  Observable<BaseResult<LoginActive>> loginActive(@Query("userId") String userId);

  /**
   * Asks for the otherAccount tied to userId.
   */
  @GET("home/third")
  Observable<BaseResult<ThirdResult>> thirdAccount(@Query("userId") String userId);

  /**
   * Search regions for the user, returned as SearchTypeResult.
   */
  @GET("search/regions")
  Observable<BaseResult<SearchTypeResult>> searchRegions(@Query("userId") String userId);

  /**
   * Books of one region, chosen by its int id and paged by page.
   */
  @GET("search/regionBooks")
  Observable<BaseResult<SearchRegionResult>> regionBooks(@Query("region") int region, @Query("page") int page);

  /**
   * Full search with eight filters: the ints always go out, 0 included, while a null key,
   * classifyIds or bookType is dropped from the query.
   */
  @GET("search/books")
  Observable<BaseResult<SearchResult>> search(@Query("key") String key, @Query("rankType") int rankType, @Query("isFee") int isFee,
      @Query("endState") int endState, @Query("word") int word, @Query("classifyIds") String classifyIds,
      @Query("bookType") String bookType, @Query("page") int page);

  /**
   * Form POST that needs userId as well, unlike the one-argument addShelf of the reader.
   */
  @FormUrlEncoded
  @POST("search/addShelf")
  Observable<NullResult> addShelf(@Field("userId") String userId, @Field("bookId") String bookId);

  /**
   * Same SortParamResult shape as getRankParams, but the filter goes as type rather than bookType.
   */
  @GET("search/sortParams")
  Observable<BaseResult<SortParamResult>> sortParams(@Query("sortId") int sortId, @Query("type") String type);

  /**
   * Pages of tags of one int type, returned as a ListResult.
   */
  @GET("search/tags")
  Observable<ListResult<TagItem>> tags(@Query("page") int page, @Query("type") int type);

  /**
   * Filter options for the repo screen, chosen by sortKey.
   */
  @GET("search/repoParams")
  Observable<BaseResult<RepoParamResult>> repoParams(@Query("sortKey") String sortKey);

  /**
   * Every repo filter is a String except page; passing null for a filter leaves it out of the
   * request.
   */
  @GET("search/repo")
  Observable<BaseResult<RepoResult>> repo(@Query("content") String content, @Query("type") String type, @Query("child") String child,
      @Query("startWord") String startWord, @Query("endWord") String endWord, @Query("state") String state,
      @Query("free") String free, @Query("rank") String rank, @Query("page") int page);

  // web
  @FormUrlEncoded
  @POST("web/member/order")
  Observable<BaseResult<Payment>> createMemberOrder(@Field("userId") String userId, @Field("comboId") int comboId,
                                                    @Field("payChannel") int payChannel);

  /**
   * VIP order; gearId is a String here although VipPay holds it as an int, so it must be converted
   * before the call.
   */
  @FormUrlEncoded
  @POST("web/vip/order")
  Observable<BaseResult<Payment>> createVipOrder(@Field("userId") String userId, @Field("gearId") String gearId,
                                                 @Field("payType") String payType, @Field("bookId") String bookId,
                                                 @Field("payChannel") int payChannel);

  /**
   * Member state for userId; returns the same VipState type as getAccount.
   */
  @GET("web/member")
  Observable<BaseResult<VipState>> getMember(@Query("userId") String userId);

  /**
   * Account state for userId; per VipState, this state sits in yearVip.
   */
  @GET("web/account")
  Observable<BaseResult<VipState>> getAccount(@Query("userId") String userId);

  // reader
  @GET("read/detail")
  Observable<BaseResult<NovelDetail>> readDetail(@Query("bookId") String bookId);

  /**
   * The whole catalogue at once, not paged.
   */
  @GET("read/catalog")
  Observable<BaseResult<CatalogResult>> readCatalog(@Query("bookId") String bookId);

  /**
   * The answer is a full Chapter, so its isFee and isBuy flags arrive together with the text; open
   * goes as true or false.
   */
  @GET("read/content")
  Observable<BaseResult<Chapter>> readContent(@Query("bookId") String bookId, @Query("chapterId") int chapterId,
                                              @Query("open") boolean open);

  /**
   * Balance, discount and limited-free state for the given book.
   */
  @GET("read/account")
  Observable<BaseResult<UserAccount>> readAccount(@Query("bookId") String bookId);

  /**
   * Recharge gears, with no parameters; an empty list with code 0 passes the check in ApiClient as
   * a success.
   */
  @GET("read/charge/list")
  Observable<ListResult<ChargeItem>> chargeList();

  /**
   * Coin order from the reader; chapterId is a String here but an int in readContent.
   */
  @FormUrlEncoded
  @POST("read/order/create")
  Observable<BaseResult<Payment>> createOrder(@Field("gearId") String gearId, @Field("payType") String payType,
                                              @Field("bookId") String bookId, @Field("chapterId") String chapterId,
                                              @Field("wx") boolean wx);

  /**
   * Buys chapters with coins and answers with Integer data.
   */
  @FormUrlEncoded
  @POST("read/subscribe")
  Observable<BaseResult<Integer>> subscribe(@Field("payType") String payType, @Field("type") String type,
                                            @Field("bookId") String bookId, @Field("chapterId") String chapterId,
                                            @Field("count") int count, @Field("auto") boolean auto);

  /**
   * chapterIds travels as one string field, so the id list must be joined into it before the call.
   */
  @FormUrlEncoded
  @POST("read/subscribe/full")
  Observable<BaseResult<Integer>> subscribeFull(@Field("bookId") String bookId, @Field("chapterIds") String chapterIds);

  /**
   * Auto-buy flag for a book, as Boolean data.
   */
  @GET("read/auto")
  Observable<BaseResult<Boolean>> autoBuyState(@Query("bookId") String bookId);

  /**
   * Sets auto-buy; type and value are Strings, not booleans.
   */
  @FormUrlEncoded
  @POST("read/auto/buy")
  Observable<NullResult> setAutoBuy(@Field("type") String type, @Field("bookId") String bookId, @Field("value") String value);

  /**
   * Sets auto-update for a book; a success carries no body, so it goes through ApiClient.result().
   */
  @FormUrlEncoded
  @POST("read/auto/update")
  Observable<NullResult> setAutoUpdate(@Field("bookId") String bookId, @Field("value") String value);

  /**
   * Download check from chapterId on, with totalFee for the locked chapters left out.
   */
  @GET("read/download/check")
  Observable<BaseResult<DownloadInfo>> downloadCheck(@Query("bookId") String bookId, @Query("chapterId") int chapterId);

  /**
   * Posts freeIds, payIds and chapterIds as form fields and answers with another DownloadInfo.
   */
  @FormUrlEncoded
  @POST("read/download/request")
  Observable<BaseResult<DownloadInfo>> downloadRequest(@Field("freeIds") String freeIds, @Field("payIds") String payIds,
                                                       @Field("chapterIds") String chapterIds);

  /**
   * Fetches several chapters in one call; ids is a single string, and the chapters arrive as a
   * ListResult.
   */
  @GET("read/download")
  Observable<ListResult<Chapter>> download(@Query("bookId") String bookId, @Query("ids") String ids);

  /**
   * All ad position settings at once, as a ListResult of AdConfig.
   */
  @GET("read/ad/config")
  Observable<ListResult<AdConfig>> adConfigs();

  /**
   * Whether the position named by adType may show now; read AdShowResult.shouldShow.
   */
  @GET("read/ad/show")
  Observable<BaseResult<AdShowResult>> adShow(@Query("adType") String adType);

  /**
   * Per-paragraph comment counts for one chapter.
   */
  @GET("read/segment/count")
  Observable<BaseResult<SegmentResult>> segmentCount(@Query("bookId") String bookId, @Query("chapterId") int chapterId);

  /**
   * Comments on one paragraph, one page at a time.
   */
  @GET("read/segment/comments")
  Observable<BaseResult<CommentResult>> segmentComments(@Query("paragraphId") int paragraphId, @Query("page") int page);

  /**
   * replyId names the comment whose replies are paged.
   */
  @GET("read/comment/replies")
  Observable<BaseResult<CommentResult>> replies(@Query("replyId") int replyId, @Query("page") int page);

  /**
   * Posts a paragraph comment and gets a CommentResult back rather than an empty success.
   */
  @FormUrlEncoded
  @POST("read/segment/post")
  Observable<BaseResult<CommentResult>> postSegment(@Field("bookId") String bookId, @Field("paragraphId") int paragraphId,
                                                    @Field("content") String content);

  /**
   * Posts a reply under replyId; like postSegment, it answers with a CommentResult.
   */
  @FormUrlEncoded
  @POST("read/comment/reply")
  Observable<BaseResult<CommentResult>> reply(@Field("replyId") int replyId, @Field("content") String content);

  /**
   * Deletes the comment with this replyId; the answer has no body.
   */
  @FormUrlEncoded
  @POST("read/comment/delete")
  Observable<NullResult> deleteComment(@Field("replyId") int replyId);

  /**
   * Likes a comment on the server; Comment.setLiked changes only the local object, not the server.
   */
  @FormUrlEncoded
  @POST("read/comment/like")
  Observable<NullResult> likeComment(@Field("replyId") int replyId);

  /**
   * Overload of addShelf without userId, posting to read/shelf/add instead of search/addShelf.
   */
  @FormUrlEncoded
  @POST("read/shelf/add")
  Observable<NullResult> addShelf(@Field("bookId") String bookId);

  /**
   * Reports a chapter with an int reason code.
   */
  @FormUrlEncoded
  @POST("read/report")
  Observable<NullResult> report(@Field("chapterId") int chapterId, @Field("reason") int reason);

  /**
   * Opens a read of a book; chapterId goes as a String form field.
   */
  @FormUrlEncoded
  @POST("read/open")
  Observable<BaseResult<ReadStart>> readOpen(@Field("bookId") String bookId, @Field("chapterId") String chapterId);

  /**
   * isFee and isBuy are ints, matching the 0/1 flags of Chapter.
   */
  @FormUrlEncoded
  @POST("read/start")
  Observable<BaseResult<ChapterStart>> readStart(@Field("readId") String readId, @Field("bookId") String bookId,
                                                 @Field("chapterId") String chapterId, @Field("isFee") int isFee,
                                                 @Field("isBuy") int isBuy);

  /**
   * Sends readChapterId with the member and vip flags as "true" or "false".
   */
  @FormUrlEncoded
  @POST("read/end")
  Observable<NullResult> readEnd(@Field("readChapterId") String readChapterId, @Field("member") boolean member,
                                 @Field("vip") boolean vip);

  /**
   * count is a String field here, not an int.
   */
  @FormUrlEncoded
  @POST("read/time")
  Observable<NullResult> readTime(@Field("bookId") String bookId, @Field("readId") String readId,
                                  @Field("chapterId") String chapterId, @Field("count") String count);

  /**
   * Posts a read record with free-form content as a String field.
   */
  @FormUrlEncoded
  @POST("read/record")
  Observable<NullResult> readRecord(@Field("bookId") String bookId, @Field("chapterId") String chapterId,
                                    @Field("content") String content);

  /**
   * chapterId and index are ints, unlike the String ids of readRecord.
   */
  @FormUrlEncoded
  @POST("read/progress")
  Observable<NullResult> readProgress(@Field("bookId") String bookId, @Field("chapterId") int chapterId,
                                      @Field("index") int index);

  /**
   * Available TTS voices, as a ListResult.
   */
  @GET("read/tts/voices")
  Observable<ListResult<TtsRes>> voices();

  /**
   * Gifts on offer, as a ListResult of Gift.
   */
  @GET("read/gift/list")
  Observable<ListResult<Gift>> gifts();

  /**
   * Sends one gift to a book, naming it by the giftId string.
   */
  @FormUrlEncoded
  @POST("read/gift/send")
  Observable<NullResult> sendGift(@Field("bookId") String bookId, @Field("giftId") String giftId);

  /**
   * The user's ticket count, as Integer data.
   */
  @GET("read/ticket")
  Observable<BaseResult<Integer>> tickets();

  /**
   * Casts count tickets for a book.
   */
  @FormUrlEncoded
  @POST("read/ticket/vote")
  Observable<NullResult> vote(@Field("bookId") String bookId, @Field("count") int count);

  /**
   * Uploads the reader setting as one String form field.
   */
  @FormUrlEncoded
  @POST("read/setting/sync")
  Observable<NullResult> syncSetting(@Field("setting") String setting);
}
