/*
 * Declares the two sides of the reading screen. IModel lists its server calls, each returned as an
 * RxJava Observable. IView lists the callbacks that deliver results, mostly a success method
 * paired with an error method that takes a Throwable. The calls cover content and catalogue,
 * account and payment, auto-buy, downloads, ads, paragraph comments, reading statistics and
 * voices. Neither interface holds state or fixes an order of calls; that is left to whoever
 * implements and calls them.
 */
package com.garrolin.appread.ui.contract;

import com.garrolin.appread.server.entity.ChapterStart;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.SegmentNum;
import com.garrolin.appread.server.entity.reading.TtsRes;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.community.Comment;
import com.garrolin.libservice.server.entity.pay.ChargeItem;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.read.result.CatalogResult;
import com.garrolin.libservice.server.entity.read.result.CommentResult;
import com.garrolin.libservice.server.entity.read.result.DownloadInfo;
import com.garrolin.libservice.server.entity.read.result.SegmentResult;
import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.server.entity.user.UserAccount;
import com.garrolin.libservice.server.impl.bean.ListResult;
import com.garrolin.libservice.server.impl.bean.NullResult;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;

public interface ReadingContract {
  /**
   * Every callback takes plain values and entities, not Observables, so results reach the view
   * already unwrapped.
   */
  interface IView {
    void addShelf(boolean isBackReader);

    void loadContent(boolean isLast, Chapter res, boolean append);

    /**
     * A failed content load reports the Chapter rather than a Throwable, so the view can tell
     * which chapter failed.
     */
    void onLoadContentError(Chapter chapter);

    void onDirectory(ArrayList<Chapter> chapters, boolean refreshCurrent, boolean isOpen, String bookName, String updateTime,
                     Chapter current, boolean end, int sort, boolean autoNext);

    void onDirectoryError(Throwable e);

    void onDetailSucc(NovelDetail result);

    void onDetailError(Throwable e);

    void onDiscount(UserAccount account, int discount, boolean update, Chapter chapter, boolean limitFree);

    void onDiscountError(Throwable e);

    void onChargeList(ArrayList<ChargeItem> charges);

    void onChargeListError(Throwable e);

    void onCreate(Payment result, boolean isWxPay);

    void onCreateError(Throwable e);

    void onSubscribe(Chapter chapter, int sort, boolean update);

    void onBuyFullSucc(String chapterId);

    void onAutoSubscribe(boolean isOn, boolean needShowSetting);

    /**
     * Two overloads share this name: one takes the state, an all-chapters flag and the chapter,
     * the other only the state; the argument list decides which one runs.
     */
    void onAutoSubscribeReset(boolean isOn, boolean isAll, Chapter chapter);

    void onAutoSubscribeReset(boolean autoSub);

    void onChapterStart(ChapterStart start);

    /**
     * IModel.readOpen returns the ReadStart taken here, while IModel.readStart returns the
     * ChapterStart that onChapterStart takes, so the method names and the types cross over.
     */
    void onReadStart(ReadStart readStart);

    void onListenUnits(ArrayList<ListenUnit> units, int currentPosition, ArrayList<TxtPage> txtPages, boolean lock);

    void onSegments(ArrayList<SegmentNum> segments, int chapterId, int myComment);

    void onSegmentComments(ArrayList<Comment> comments, int total, int segmentId, int chapterId, String content);

    void onExpand(ArrayList<Comment> comments, int total, int segmentId);

    void onAddComment(Comment data, int position, int total);

    void onAddSegment(Comment data, int idx, int parentIdx, String content, int total);

    void onDeleteSucc(int commentId, int type, Comment deleted);

    void onLikeSegment(int segmentId);

    /**
     * scrollNext and scrollPre carry a page list and a sort number; the two Locked callbacks below
     * carry only the Chapter and no pages.
     */
    void scrollNext(ArrayList<TxtPage> list, boolean byScroll, int nextChapterSort);

    void scrollPre(ArrayList<TxtPage> list, boolean byScroll, int chapterSort);

    void updatePrePage(int currentChapterId);

    void updateNextPage(int currentChapterId);

    void onScrollPrevLocked(Chapter chapter, boolean isScroll);

    void onScrollNextLocked(Chapter chapter, boolean isScroll);

    void preloadNext(int bookId, Chapter chapter);

    void preloadPrev(int bookId, Chapter chapter);

    /**
     * The ids travel as single Strings (freeIds, payId, chapterIds) rather than lists, matching
     * the String arguments of IModel.requestDownload; the delay is a long.
     */
    void onDownloadDelay(String freeIds, String payId, String chapterIds, int totalFee, boolean payType, boolean isAuto,
                         long delay);

    /** Ids the backend allows to download, free and bought ones. */
    void onChapterDownload(String freeIds, String payId);

    void onDownload();

    /**
     * The ad callbacks take either an AdConfig or an AdShowResult; only showAd takes both.
     */
    void onAdConfig(AdConfig o);

    void onBannerAd(AdConfig o);

    void onBannerAdResult(AdShowResult result);

    void onSubAd(AdConfig bean);

    void onSubAdResult(AdShowResult showResult);

    void onSubAdReward(AdShowResult result);

    void onLastFreeAd(AdConfig bean);

    void onLastFree(AdShowResult result);

    void onReadingBack(AdConfig config);

    void onBackAdResult(AdShowResult result);

    void showAd(AdConfig adConfig, AdShowResult adShowResult);

    void onVoiceTts(ArrayList<TtsRes> voices);

    void showMessage(String message);
  }

  /**
   * Calls that only report success return NullResult, lists come wrapped in ListResult, and
   * subscribe and subscribeFull return an Integer.
   */
  interface IModel {
    /**
     * Book ids are Strings throughout. Chapter ids are int in getContent, checkDownload,
     * getSegments and readProgress but String in createOrder, subscribe, readOpen, readStart,
     * readTime and readRecord, so callers convert between the two.
     */
    Observable<NovelDetail> getDetail(String bookId);

    Observable<CatalogResult> getCatalog(String bookId);

    /** open: the reader opens the chapter now (auto-buy may take it), rather than preloading it. */
    Observable<Chapter> getContent(String bookId, int chapterId, boolean open);

    Observable<UserAccount> getAccount(String bookId);

    Observable<ListResult<ChargeItem>> getChargeList();

    Observable<Payment> createOrder(String gearId, String payType, String bookId, String chapterId, boolean wx);

    Observable<Integer> subscribe(String payType, String type, String bookId, String chapterId, int count, boolean auto);

    Observable<Integer> subscribeFull(String bookId, String chapterIds);

    Observable<Boolean> getAutoBuy(String bookId);

    /**
     * Setting values go out as Strings, although getAutoBuy reads the state back as a Boolean.
     */
    Observable<NullResult> setAutoBuy(String type, String bookId, String value);

    Observable<NullResult> setAutoUpdate(String bookId, String value);

    Observable<DownloadInfo> checkDownload(String bookId, int chapterId);

    Observable<DownloadInfo> requestDownload(String freeIds, String payIds, String chapterIds);

    Observable<ListResult<Chapter>> download(String bookId, String ids);

    Observable<ListResult<AdConfig>> getAdConfigs();

    Observable<AdShowResult> getAdShow(String adType);

    Observable<SegmentResult> getSegments(String bookId, int chapterId);

    /**
     * Comment lists are paged by an int page number: getSegmentComments pages a paragraph's
     * comments, and getReplies pages the replies to one comment.
     */
    Observable<CommentResult> getSegmentComments(int paragraphId, int page);

    Observable<CommentResult> getReplies(int replyId, int page);

    Observable<CommentResult> postSegment(String bookId, int paragraphId, String content);

    Observable<CommentResult> reply(int replyId, String content);

    /**
     * deleteComment and likeComment both address a comment or a reply by its reply id.
     */
    Observable<NullResult> deleteComment(int replyId);

    Observable<NullResult> likeComment(int replyId);

    Observable<NullResult> addShelf(String bookId);

    Observable<NullResult> report(int chapterId, int reason);

    Observable<ReadStart> readOpen(String bookId, String chapterId);

    Observable<ChapterStart> readStart(String readId, String bookId, String chapterId, int isFee, int isBuy);

    /**
     * Unlike the other read calls, readEnd takes no book id, only the read chapter id and the two
     * flags.
     */
    Observable<NullResult> readEnd(String readChapterId, boolean member, boolean vip);

    Observable<NullResult> readTime(String bookId, String readId, String chapterId, String count);

    Observable<NullResult> readRecord(String bookId, String chapterId, String content);

    /**
     * Progress is stored as a chapter id plus an int index within that chapter.
     */
    Observable<NullResult> readProgress(String bookId, int chapterId, int index);

    Observable<ListResult<TtsRes>> getVoices();
  }
}
