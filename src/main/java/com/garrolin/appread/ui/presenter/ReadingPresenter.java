/*
 * Turns reader actions into backend requests through the model and hands each answer to one view
 * callback. Every request passes through request, which applies bindToLifecycle before
 * subscribing. Errors become a toast, go to a view error callback, or are dropped by ignore.
 * Chapter texts fetched for opening, preloading or scrolling are written to ChapterCacheManager
 * before the view sees them. Shared state is small: the set of scroll loads in flight, and the
 * last paragraph-comment counts, which updateSegment patches locally between loads.
 */
package com.garrolin.appread.ui.presenter;

import android.text.TextUtils;

import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.server.entity.reading.SegmentNum;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.libbase.base.presenter.BasePresenter;
import com.garrolin.libservice.helper.manager.ChapterCacheManager;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.community.Comment;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.util.file.FileHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import model.ReadingModel;

/**
 * The reader's presenter: book, catalogue and chapter texts, purchases, downloads, paragraph
 * comments, ads and reading reports. Whether a chapter opens is the backend's answer alone.
 */
public class ReadingPresenter extends BasePresenter<ReadingContract.IView, ReadingContract.IModel> {
  /**
   * Used only by updateSegment to copy a SegmentNum with one field changed.
   */
  private static final Gson GSON = new Gson();
  /** Scroll-mode chapter loads under way ("n" / "p" + sort), so repeated scroll events ask once. */
  private final Set<String> loading = new HashSet<>();
  /**
   * Last counts from loadSegments, replaced whole on each success; updateSegment edits entries in
   * place.
   */
  private ArrayList<SegmentNum> segments = new ArrayList<>();
  /**
   * Chapter the counts belong to, sent back with every onSegments call.
   */
  private int segmentChapterId;
  /**
   * The user's own comment count from the last load, moved by updateSegment's delta.
   */
  private int myComment;

  public ReadingPresenter(ReadingContract.IView view) {
    this(view, new ReadingModel());
  }

  public ReadingPresenter(ReadingContract.IView view, ReadingContract.IModel model) {
    super(view, model);
  }

  private <T> void request(Observable<T> observable, Consumer<T> onResult, Consumer<Throwable> onError) {
    // bindToLifecycle is composed before subscribe for every call here. Both the result and the
    // error consumer are required, so no request runs unbound or without an error path.
    observable.compose(bindToLifecycle()).subscribe(onResult, onError);
  }

  /** Failures the reader only tells about. */
  private void toast(Throwable e) {
    getView().showMessage(e.getMessage());
  }

  /** Statistics and optional ads: a failure changes nothing on screen. */
  private static void ignore(Throwable e) {
  }

  /** Account and discount for the chapter; a locked chapter is asked for again and opens once bought. */
  public void loadChapterContent(String bookId, int type, boolean update, Chapter chapter, boolean reload) {
    // type is passed on as the count, so a type over 1 also reloads the catalogue; the lock check
    // uses the chapter's own flag.
    loadChapterContent(bookId, chapter != null && chapter.isLock(), false, chapter, type, update, false);
  }

  /**
   * After a purchase or recharge: account and discount again, the chapter reopened when it was
   * locked and is bought now, and after a batch (count over 1) or with reloadCatalog the
   * catalogue's lock marks too.
   */
  public void loadChapterContent(String bookId, boolean isLock, boolean reload, Chapter chapter, int count,
                                 boolean update, boolean reloadCatalog) {
    // Always asked, and not awaited: the content request below runs alongside it.
    loadAccount(bookId, update, chapter);
    // Needs both the caller's flag and the chapter's own. An answer that is still locked shows
    // nothing, so only a chapter the purchase unlocked is reopened.
    if (isLock && chapter != null && chapter.isLock()) {
      request(getModel().getContent(bookId, chapter.getChapterId(), true), res -> {
        if (!res.isLock()) {
          getView().loadContent(false, res, false);
        }
      }, this::toast);
    }
    if (reloadCatalog || count > 1) {
      getChapters(bookId, false, false, null, 0, false);
    }
  }

  private void loadAccount(String bookId, boolean update, Chapter chapter) {
    // The discount fraction becomes a whole percent, rounded: 0.8 gives 80, and 0.875 gives 87.5,
    // which rounds to 88.
    request(getModel().getAccount(bookId), account -> getView().onDiscount(account,
        (int) Math.round(account.getDiscountDouble() * 100), update, chapter, account.isLimitFree()),
        getView()::onDiscountError);
  }

  public void getChapters(String bookId, boolean refreshCurrent, boolean isOpen, Chapter current, int sort,
                          boolean autoNext) {
    // Passes the catalogue's chapters, name, last chapter and end flag through, with the caller's
    // flags unchanged.
    request(getModel().getCatalog(bookId), r -> getView().onDirectory(r.getChapters(), refreshCurrent, isOpen,
        r.getBookName(), r.getLastChapter(), current, r.isEnd(), sort, autoNext), getView()::onDirectoryError);
  }

  public void loadChapterList(String bookId, boolean refreshCurrent) {
    getChapters(bookId, refreshCurrent, false, null, 0, false);
  }

  public void getNovelDetail(String bookId) {
    request(getModel().getDetail(bookId), getView()::onDetailSucc, getView()::onDetailError);
  }

  /** The user's account and the recharge gears. */
  public void loadUserAccount() {
    // An empty bookId asks for the account alone; the result still arrives through onDiscount,
    // with update false and no chapter.
    loadAccount("", false, null);
    // The charge list runs in parallel with the account request and reaches the view as a fresh
    // ArrayList.
    request(getModel().getChargeList(), r -> getView().onChargeList(new ArrayList<>(r.getData())),
        getView()::onChargeListError);
  }

  /** Ad positions by type: 6 reading interval, 7 leaving, 8 rest banner, 9 last free chapter, 10 subscribe. */
  public void loadAdConfig() {
    request(getModel().getAdConfigs(), r -> {
      for (AdConfig config : r.getData()) {
        // Types are compared as strings. Unknown types are skipped, and two configs of one type
        // call the same callback twice.
        switch (config.getAdType()) {
          case "6":
            getView().onAdConfig(config);
            break;
          case "7":
            getView().onReadingBack(config);
            break;
          case "8":
            getView().onBannerAd(config);
            break;
          case "9":
            getView().onLastFreeAd(config);
            break;
          case "10":
            getView().onSubAd(config);
            break;
          default:
            break;
        }
      }
    }, ReadingPresenter::ignore);
  }

  /** A chapter's text for the page loader: type 0 opens it, 1 and 2 preload the previous / next. */
  public void requestChapter(Chapter chapter, String bookId, int type, int currentChapterNumber, boolean newMessage,
                             boolean newDataCome) {
    // Only an opening load passes true as the third argument; preloads pass false.
    request(getModel().getContent(bookId, chapter.getChapterId(), type == 0), res -> {
      // Cached before any view callback, for opening and preloads alike.
      ChapterCacheManager.getInstance().save(bookId, res);
      if (type == 0) {
        getView().loadContent(newMessage, res, newDataCome);
      } else if (type == 1) {
        // The view takes the book id as an int parsed from bookId, for both preload directions.
        getView().preloadPrev(Integer.parseInt(bookId), res);
      } else {
        getView().preloadNext(Integer.parseInt(bookId), res);
      }
    }, e -> {
      // A failed preload is silent; only an opening load tells the view.
      if (type == 0) {
        getView().onLoadContentError(chapter);
      }
    });
  }

  /** Scroll mode: the chapter after the one nextSort names (the last appended). */
  public void loadNextChapter(int currentChapterSort, int nextSort, List<Chapter> chapters, PageLoader loader,
                              String bookId, boolean byClick, boolean byScroll) {
    // Asks for the sort after nextSort: nextSort 4 loads sort 5.
    loadNextChapter(nextSort + 1, chapters, loader, bookId, byClick, false, byScroll);
  }

  /** Scroll mode: the chapter of this sort, appended after the pages shown. */
  public void loadNextChapter(int sort, List<Chapter> chapters, PageLoader loader, String bookId, boolean byClick,
                              boolean isLocal, boolean byScroll) {
    loadScrollChapter("n", sort, chapters, loader, bookId, byScroll);
  }

  /** Scroll mode: the chapter before the one prevSort names (the first shown). */
  public void loadPrevChapter(int currentChapterSort, int prevSort, List<Chapter> chapters, PageLoader loader,
                              String bookId, boolean byClick, boolean byScroll) {
    // prevSort 4 loads sort 3; a prevSort of 0 gives -1, which the range check turns away.
    loadScrollChapter("p", prevSort - 1, chapters, loader, bookId, byScroll);
  }

  private void loadScrollChapter(String way, int sort, List<Chapter> chapters, PageLoader loader, String bookId,
                                 boolean byScroll) {
    // sort indexes chapters directly. A key already in loading means that chapter is in flight in
    // that direction, so the call returns without a request; "n5" and "p5" are distinct keys.
    if (sort < 0 || sort >= chapters.size() || loader == null || !loading.add(way + sort)) {
      return;
    }
    request(getModel().getContent(bookId, chapters.get(sort).getChapterId(), true), res -> {
      // Freed on success and on failure alike, so the same chapter can be asked for again.
      loading.remove(way + sort);
      ChapterCacheManager.getInstance().save(bookId, res);
      // Paginated even when locked: the locked callback runs first, then the pages are still
      // handed on.
      ArrayList<TxtPage> pages = loader.paginate(res);
      if (way.equals("n")) {
        if (res.isLock()) {
          getView().onScrollNextLocked(res, byScroll);
        }
        getView().updateNextPage(sort);
        getView().scrollNext(pages, byScroll, sort);
      } else {
        if (res.isLock()) {
          getView().onScrollPrevLocked(res, byScroll);
        }
        getView().updatePrePage(sort);
        getView().scrollPre(pages, byScroll, sort);
      }
    }, e -> {
      loading.remove(way + sort);
      toast(e);
    });
  }

  /** Saves the reading position and hands the chapter's paragraphs over as listening units. */
  public void updateReadProgress(ArrayList<TxtPage> pages, Chapter chapter, String bookId, int index) {
    // Fire-and-forget: the listen units below go out at once, without waiting for the report.
    request(getModel().readProgress(bookId, chapter.getChapterId(), index), r -> {
    }, ReadingPresenter::ignore);
    getView().onListenUnits(ListenUnit.fromPages(pages), index, pages, chapter.isLock());
  }

  public void loadSegments(String bookId, int chapterId) {
    // A failed load keeps the previous list, chapter id and count.
    request(getModel().getSegments(bookId, chapterId), r -> {
      segments = r.getList();
      segmentChapterId = chapterId;
      myComment = r.getMyComment();
      getView().onSegments(segments, chapterId, myComment);
    }, ReadingPresenter::ignore);
  }

  public void loadSegmentCount(String bookId, int chapterId) {
    loadSegments(bookId, chapterId);
  }

  /** Counts a comment just posted on a paragraph at once, before the counts come back. */
  public void updateSegment(int idx, int paragraphId, int delta, String content) {
    // Matched by paragraphId only, and the first hit wins; no match changes nothing and calls no
    // view method.
    for (int i = 0; i < segments.size(); i++) {
      if (segments.get(i).getParagraphId() == paragraphId) {
        // Copied through a JSON tree with only total overwritten, so every other field keeps its
        // value: total 3 with delta 1 becomes 4.
        JsonObject counted = GSON.toJsonTree(segments.get(i)).getAsJsonObject();
        counted.addProperty("total", segments.get(i).getTotal() + delta);
        segments.set(i, GSON.fromJson(counted, SegmentNum.class));
        // The user's count moves by the same delta, and the view gets the whole patched list with
        // the stored chapter id.
        myComment += delta;
        getView().onSegments(segments, segmentChapterId, myComment);
        return;
      }
    }
  }

  public void loadSegmentComments(int segmentId, int paragraphIndex, int page, String content) {
    // The chapter id comes from the response, not from the caller.
    request(getModel().getSegmentComments(segmentId, page), r -> getView().onSegmentComments(r.getList(), r.getTotal(),
        segmentId, r.getChapterId(), content), this::toast);
  }

  /** The replies of a paragraph comment. */
  public void loadReplies(int replyId, int page, int index, int restNum) {
    request(getModel().getReplies(replyId, page), r -> getView().onExpand(r.getList(), r.getTotal(), replyId),
        this::toast);
  }

  /** More replies of the comment a reply belongs to. */
  public void loadSecondReplies(int levelId, int replyId, int index, int restNum) {
    // Always page 1 of levelId's replies, so the result reaches onExpand under levelId.
    loadReplies(levelId, 1, index, restNum);
  }

  public void sendSegmentComment(String bookId, int paragraphId, int index, String content, String paragraphText) {
    // Only the first posted comment is read; an empty list throws inside the consumer, which
    // RxJava passes on to toast.
    request(getModel().postSegment(bookId, paragraphId, content), r -> getView().onAddSegment(r.getList().get(0), index,
        paragraphId, paragraphText, r.getTotal()), this::toast);
  }

  /** A reply to a comment or to a reply; position is where the comment stands in the list. */
  public void addComment(String level, int replyId, String content, int position) {
    request(getModel().reply(replyId, content), r -> getView().onAddComment(r.getList().get(0), position, r.getTotal()),
        this::toast);
  }

  /** type 2 a comment, 3 a reply. */
  public void deleteComment(int replyId, int type, int paragraphId, Comment item) {
    // Only the id reaches the model; type and item are handed back to the view unchanged.
    request(getModel().deleteComment(replyId), r -> getView().onDeleteSucc(replyId, type, item), this::toast);
  }

  public void likeComment(int replyId, int type, int position) {
    request(getModel().likeComment(replyId), r -> getView().onLikeSegment(replyId), this::toast);
  }

  /** Buys count chapters from start on with the balance; the backend refuses when it is short. */
  public void subscribeChapter(String payType, String type, String bookId, String chapterId, int count, Chapter start,
                               boolean autoPay) {
    // onSubscribe runs only on success; any failure is just toasted.
    request(getModel().subscribe(payType, type, bookId, chapterId, count, autoPay),
        bought -> getView().onSubscribe(start, bought, false), this::toast);
  }

  public void subscribeFullBook(String bookId, String chapterIds) {
    // Success echoes the ids that were sent, not anything read from the response.
    request(getModel().subscribeFull(bookId, chapterIds), bought -> getView().onBuyFullSucc(chapterIds), this::toast);
  }

  /** A recharge order, paid through WeChat or Alipay. */
  public void createOrder(String gearId, String payType, String bookId, String chapterId, boolean isWx) {
    // isWx goes to the model and comes back to the view with the order.
    request(getModel().createOrder(gearId, payType, bookId, chapterId, isWx), p -> getView().onCreate(p, isWx),
        getView()::onCreateError);
  }

  public void requestReward(String adType, boolean reward) {
    // Unlike the other ad requests, a failure here is toasted.
    request(getModel().getAdShow(adType), getView()::onSubAdReward, this::toast);
  }

  /** Auto-buy (自动购买) of the next locked chapters. */
  public void setAutoNext(String type, String bookId, String value, boolean on, boolean isAll, Chapter chapter) {
    request(getModel().setAutoBuy(type, bookId, value), r -> getView().onAutoSubscribeReset(on, isAll, chapter),
        this::toast);
  }

  /** Auto-update (自动追更). */
  public void setAutoNew(String bookId, String value, boolean on) {
    request(getModel().setAutoUpdate(bookId, value), r -> getView().onAutoSubscribeReset(on), this::toast);
  }

  public void loadOptions(String bookId, boolean needShowSetting) {
    request(getModel().getAutoBuy(bookId), on -> getView().onAutoSubscribe(on, needShowSetting), this::toast);
  }

  public void addShelf(String bookId, boolean isBackReader) {
    request(getModel().addShelf(bookId), r -> getView().addShelf(isBackReader), this::toast);
  }

  /** Fetches the chapters (the backend sends only free and bought ones) into the chapter cache. */
  public void downloadChapters(String ids, String bookId, boolean isFree) {
    request(getModel().download(bookId, ids), r -> {
      // Every returned chapter is cached before a single onDownload, which fires even when the
      // list is empty.
      for (Chapter chapter : r.getData()) {
        ChapterCacheManager.getInstance().save(bookId, chapter);
      }
      getView().onDownload();
    }, this::toast);
  }

  /** The free and bought chapters from this one on that are not cached yet. */
  public void getDownloadChapters(String bookId, int type, boolean payType, Chapter chapter, boolean isAuto) {
    request(getModel().checkDownload(bookId, chapter.getChapterId()), info -> {
      List<String> free = new ArrayList<>();
      List<String> paid = new ArrayList<>();
      for (Chapter c : info.getChapters()) {
        // Chapters already on disk are left out; the rest are split by isFree.
        if (!FileHelper.isChapterDownloaded(c, bookId)) {
          (c.isFree() ? free : paid).add(String.valueOf(c.getChapterId()));
        }
      }
      // With 7 free, 8 paid and 9 free, and 8 already cached, free is "7,9", paid is "" and all is
      // "7,9"; all lists free ids before paid ones.
      List<String> all = new ArrayList<>(free);
      all.addAll(paid);
      getView().onDownloadDelay(TextUtils.join(",", free), TextUtils.join(",", paid), TextUtils.join(",", all),
          info.getTotalFee(), payType, isAuto, info.getDelay());
    }, this::toast);
  }

  /** The backend checks the ids again; what it allows is downloaded. */
  public void requestDownload(String freeIds, String payId, String chapterIds, int totalFee, boolean payType,
                              boolean isAuto) {
    // The view gets the ids the backend returned, which may differ from those sent.
    request(getModel().requestDownload(freeIds, payId, chapterIds),
        info -> getView().onChapterDownload(info.getFreeIds(), info.getPayIds()), this::toast);
  }

  public void loadAd(String adType, AdConfig config) {
    request(getModel().getAdShow(adType), result -> {
      // Types 8, 9 and 10 hand the raw result to their own callbacks whatever shouldShow says; any
      // other type shows the ad only when shouldShow is true.
      switch (adType) {
        case "8":
          getView().onBannerAdResult(result);
          break;
        case "9":
          getView().onLastFree(result);
          break;
        case "10":
          getView().onSubAdResult(result);
          break;
        default:
          if (result.shouldShow()) {
            getView().showAd(config, result);
          }
          break;
      }
    }, ReadingPresenter::ignore);
  }

  /** The reading-interval ad. */
  public void requestAdShow(String adType, AdConfig config, boolean interval) {
    // Same rule as loadAd's default branch.
    request(getModel().getAdShow(adType), (AdShowResult result) -> {
      if (result.shouldShow()) {
        getView().showAd(config, result);
      }
    }, ReadingPresenter::ignore);
  }

  public void loadBackAd(String adType) {
    // The raw result goes to the view; a failure leaves it uncalled.
    request(getModel().getAdShow(adType), getView()::onBackAdResult, ReadingPresenter::ignore);
  }

  /** Opens a reading session for the chapter shown. */
  public void reportChapterRead(String bookId, String bookName, String chapterId, String chapterName) {
    // The response goes to onReadStart; a failure is dropped and leaves onReadStart uncalled.
    request(getModel().readOpen(bookId, chapterId), getView()::onReadStart, ReadingPresenter::ignore);
  }

  public void reportReadStart(String readId, String bookId, String chapterId, String bookName, String chapterName,
                              int isFee, int isBuy) {
    // From here down, report calls send their data and ignore both the answer and any failure;
    // only this one passes its response on, to onChapterStart.
    request(getModel().readStart(readId, bookId, chapterId, isFee, isBuy), getView()::onChapterStart,
        ReadingPresenter::ignore);
  }

  public void reportReadEnd(String readChapterId, int isFee, int isBuy, boolean isMemberBook, boolean isVip) {
    request(getModel().readEnd(readChapterId, isMemberBook, isVip), r -> {
    }, ReadingPresenter::ignore);
  }

  public void reportReading(String bookId, String readId, String chapterId, String chapterName, String count) {
    request(getModel().readTime(bookId, readId, chapterId, count), r -> {
    }, ReadingPresenter::ignore);
  }

  public void uploadReadRecord(String userId, String bookId, String bookName, String chapterId, String chapterName,
                               String content, String isFee, String isBuy) {
    request(getModel().readRecord(bookId, chapterId, content), r -> {
    }, ReadingPresenter::ignore);
  }

  public void reportChapter(int chapterId, int reason) {
    // Success shows a fixed thank-you message instead of anything from the response.
    request(getModel().report(chapterId, reason), r -> getView().showMessage("举报成功，感谢反馈"), this::toast);
  }

  /** The listening voices, kept for the next listen. */
  public void loadTtsResources() {
    request(getModel().getVoices(), r -> {
      // Stored in ReadConfigManager before the view gets its own copy of the list.
      ReadConfigManager.getInstance().setTtsResList(r.getData());
      getView().onVoiceTts(new ArrayList<>(r.getData()));
    }, this::toast);
  }
}
