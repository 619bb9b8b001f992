/*
 * Maps each request of the reading screen to one ApiClient call and keeps no state of its own.
 * Arguments go to the API unchanged. Methods that return a single value compose with
 * ApiClient.data(); those returning a ListResult or NullResult compose with ApiClient.result().
 * Nothing here caches or retries, and any order between calls is up to the caller.
 */
package model;

import com.garrolin.appread.server.entity.ChapterStart;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.TtsRes;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.pay.ChargeItem;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.read.result.CatalogResult;
import com.garrolin.libservice.server.entity.read.result.CommentResult;
import com.garrolin.libservice.server.entity.read.result.DownloadInfo;
import com.garrolin.libservice.server.entity.read.result.SegmentResult;
import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.server.entity.user.UserAccount;
import com.garrolin.libservice.server.impl.ApiClient;
import com.garrolin.libservice.server.impl.bean.ListResult;
import com.garrolin.libservice.server.impl.bean.NullResult;

import io.reactivex.rxjava3.core.Observable;

/** The reader's requests to the backend. */
public class ReadingModel implements ReadingContract.IModel {
  @Override
  public Observable<NovelDetail> getDetail(String bookId) {
    return ApiClient.api().readDetail(bookId).compose(ApiClient.data());
  }

  @Override
  public Observable<CatalogResult> getCatalog(String bookId) {
    return ApiClient.api().readCatalog(bookId).compose(ApiClient.data());
  }

  @Override
  public Observable<Chapter> getContent(String bookId, int chapterId, boolean open) {
    // open is passed through as a boolean, and the chapter arrives as a Chapter, the same type
    // download returns in a list.
    return ApiClient.api().readContent(bookId, chapterId, open).compose(ApiClient.data());
  }

  @Override
  public Observable<UserAccount> getAccount(String bookId) {
    // The account is asked for by book, unlike WebModel's getAccount, which sends the user id.
    return ApiClient.api().readAccount(bookId).compose(ApiClient.data());
  }

  @Override
  public Observable<ListResult<ChargeItem>> getChargeList() {
    return ApiClient.api().chargeList().compose(ApiClient.result());
  }

  @Override
  public Observable<Payment> createOrder(String gearId, String payType, String bookId, String chapterId, boolean wx) {
    // Here wx travels as a boolean, whereas WebModel turns its flag into a pay channel number.
    return ApiClient.api().createOrder(gearId, payType, bookId, chapterId, wx).compose(ApiClient.data());
  }

  @Override
  public Observable<Integer> subscribe(String payType, String type, String bookId, String chapterId, int count, boolean auto) {
    // Emits an Integer from the backend; count and auto are sent as given.
    return ApiClient.api().subscribe(payType, type, bookId, chapterId, count, auto).compose(ApiClient.data());
  }

  @Override
  public Observable<Integer> subscribeFull(String bookId, String chapterIds) {
    // chapterIds is a single string that the caller builds; it is sent unchanged.
    return ApiClient.api().subscribeFull(bookId, chapterIds).compose(ApiClient.data());
  }

  @Override
  public Observable<Boolean> getAutoBuy(String bookId) {
    // Emits the book's auto-buy state as a Boolean.
    return ApiClient.api().autoBuyState(bookId).compose(ApiClient.data());
  }

  @Override
  public Observable<NullResult> setAutoBuy(String type, String bookId, String value) {
    // type, bookId and value are all strings, so the caller chooses how on and off are written.
    return ApiClient.api().setAutoBuy(type, bookId, value).compose(ApiClient.result());
  }

  @Override
  public Observable<NullResult> setAutoUpdate(String bookId, String value) {
    return ApiClient.api().setAutoUpdate(bookId, value).compose(ApiClient.result());
  }

  @Override
  public Observable<DownloadInfo> checkDownload(String bookId, int chapterId) {
    // Checks one chapter; the answer is a DownloadInfo, the same type requestDownload emits.
    return ApiClient.api().downloadCheck(bookId, chapterId).compose(ApiClient.data());
  }

  @Override
  public Observable<DownloadInfo> requestDownload(String freeIds, String payIds, String chapterIds) {
    // No book id is sent here; the three id strings go as given.
    return ApiClient.api().downloadRequest(freeIds, payIds, chapterIds).compose(ApiClient.data());
  }

  @Override
  public Observable<ListResult<Chapter>> download(String bookId, String ids) {
    // ids is one string, and the stream emits a ListResult of chapters.
    return ApiClient.api().download(bookId, ids).compose(ApiClient.result());
  }

  @Override
  public Observable<ListResult<AdConfig>> getAdConfigs() {
    return ApiClient.api().adConfigs().compose(ApiClient.result());
  }

  @Override
  public Observable<AdShowResult> getAdShow(String adType) {
    // adType selects which ad answer is returned.
    return ApiClient.api().adShow(adType).compose(ApiClient.data());
  }

  @Override
  public Observable<SegmentResult> getSegments(String bookId, int chapterId) {
    // Calls the segment count endpoint for one chapter of a book.
    return ApiClient.api().segmentCount(bookId, chapterId).compose(ApiClient.data());
  }

  @Override
  public Observable<CommentResult> getSegmentComments(int paragraphId, int page) {
    // page is sent unchanged; paragraph comments and replies both arrive as CommentResult.
    return ApiClient.api().segmentComments(paragraphId, page).compose(ApiClient.data());
  }

  @Override
  public Observable<CommentResult> getReplies(int replyId, int page) {
    return ApiClient.api().replies(replyId, page).compose(ApiClient.data());
  }

  @Override
  public Observable<CommentResult> postSegment(String bookId, int paragraphId, String content) {
    // Posting and replying both emit a CommentResult rather than a NullResult.
    return ApiClient.api().postSegment(bookId, paragraphId, content).compose(ApiClient.data());
  }

  @Override
  public Observable<CommentResult> reply(int replyId, String content) {
    return ApiClient.api().reply(replyId, content).compose(ApiClient.data());
  }

  @Override
  public Observable<NullResult> deleteComment(int replyId) {
    // Delete, like, shelf and report emit only a NullResult.
    return ApiClient.api().deleteComment(replyId).compose(ApiClient.result());
  }

  @Override
  public Observable<NullResult> likeComment(int replyId) {
    return ApiClient.api().likeComment(replyId).compose(ApiClient.result());
  }

  @Override
  public Observable<NullResult> addShelf(String bookId) {
    // Only the book id is sent; SearchModel's addShell uses an overload that also sends the user
    // id.
    return ApiClient.api().addShelf(bookId).compose(ApiClient.result());
  }

  @Override
  public Observable<NullResult> report(int chapterId, int reason) {
    // reason is sent unchanged; ReportDialog produces values from 1 to 5.
    return ApiClient.api().report(chapterId, reason).compose(ApiClient.result());
  }

  @Override
  public Observable<ReadStart> readOpen(String bookId, String chapterId) {
    // chapterId is a String here, while getContent takes an int.
    return ApiClient.api().readOpen(bookId, chapterId).compose(ApiClient.data());
  }

  @Override
  public Observable<ChapterStart> readStart(String readId, String bookId, String chapterId, int isFee, int isBuy) {
    // isFee and isBuy are ints, sent unchanged with the readId.
    return ApiClient.api().readStart(readId, bookId, chapterId, isFee, isBuy).compose(ApiClient.data());
  }

  @Override
  public Observable<NullResult> readEnd(String readChapterId, boolean member, boolean vip) {
    return ApiClient.api().readEnd(readChapterId, member, vip).compose(ApiClient.result());
  }

  @Override
  public Observable<NullResult> readTime(String bookId, String readId, String chapterId, String count) {
    // count is a String, sent unchanged.
    return ApiClient.api().readTime(bookId, readId, chapterId, count).compose(ApiClient.result());
  }

  @Override
  public Observable<NullResult> readRecord(String bookId, String chapterId, String content) {
    return ApiClient.api().readRecord(bookId, chapterId, content).compose(ApiClient.result());
  }

  @Override
  public Observable<NullResult> readProgress(String bookId, int chapterId, int index) {
    // The chapter id and index are sent as ints.
    return ApiClient.api().readProgress(bookId, chapterId, index).compose(ApiClient.result());
  }

  @Override
  public Observable<ListResult<TtsRes>> getVoices() {
    // Emits the voice list as a ListResult of TtsRes.
    return ApiClient.api().voices().compose(ApiClient.result());
  }
}
