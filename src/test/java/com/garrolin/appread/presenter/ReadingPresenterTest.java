/*
 * Tests ReadingPresenter against a BackendServer through a dynamic-proxy view that records each
 * callback as its method name followed by its arguments. Each test calls presenter methods and
 * then waits for the named callback, taking it off the record. ReadApi.setBalance adjusts the
 * account between steps, so the tests can check locking, paid chapters, batch buying, auto-buying,
 * download offers and paragraph comments. Arguments are read by position in the recorded arrays,
 * so a change to a view method's signature shifts these indexes.
 */
package com.garrolin.appread.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.appread.server.entity.reading.SegmentNum;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libservice.server.entity.community.Comment;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.user.UserAccount;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.RxLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import server.BackendServer;
import server.ReadApi;

/** The reader's presenter against the backend replacement, through a view that records its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPresenterTest {
  private static final String BOOK = "1001";
  /**
   * One entry per view callback: index 0 is the method name and indexes 1 onward are its
   * arguments.
   */
  private final List<Object[]> calls = new ArrayList<>();
  private BackendServer server;
  private ReadingPresenter presenter;

  @Before
  public void setUp() throws Exception {
    server = new BackendServer();
    ServerConfig.get().setHost(server.start(0));
    // The proxy also implements LifecycleProvider, because the presenter asks the view for a
    // lifecycle binding.
    ReadingContract.IView view = (ReadingContract.IView) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[]{ReadingContract.IView.class, LifecycleProvider.class}, (proxy, method, args) -> {
          // Binds to an Observable that never emits, so lifecycle ending never cuts off the
          // presenter's requests.
          if (method.getName().equals("bindToLifecycle")) return RxLifecycle.bind(Observable.never());
          // Object methods are not recorded; equals compares identity.
          if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : 0;
          Object[] call = new Object[1 + (args == null ? 0 : args.length)];
          call[0] = method.getName();
          if (args != null) System.arraycopy(args, 0, call, 1, args.length);
          calls.add(call);
          return null;
        });
    presenter = new ReadingPresenter(view);
  }

  @After
  public void tearDown() {
    server.stop();
    ARouter.getInstance().destroy();
  }

  /** Waits for the view callback of that name and takes it off the record. */
  private Object[] await(String name) throws InterruptedException {
    // Up to 250 rounds of looper idling and 20 ms sleeps, about 5 s. The earliest matching call is
    // removed, so a second await for the same name waits for a newer call. Returning right after
    // remove avoids modifying the list during further iteration.
    for (int i = 0; i < 250; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      for (Object[] call : calls) {
        if (call[0].equals(name)) {
          calls.remove(call);
          return call;
        }
      }
      Thread.sleep(20);
    }
    throw new AssertionError("no " + name + " in " + calls.size() + " calls");
  }

  @SuppressWarnings("unchecked")
  private List<Chapter> catalog() throws InterruptedException {
    presenter.getChapters(BOOK, false, true, null, 0, false);
    // The first callback argument is the chapter list.
    return (List<Chapter>) await("onDirectory")[1];
  }

  @Test
  public void lockedChapterIsRefusedAtZeroBalanceAndOpensOnceBought() throws Exception {
    // Index 3 is the first locked chapter; indexes 0 to 2 are free.
    Chapter locked = catalog().get(3);
    assertTrue(locked.isLock());
    presenter.requestChapter(locked, BOOK, 0, -1, false, false);
    // At zero balance the requested locked chapter comes back still locked with no content.
    Chapter shown = (Chapter) await("loadContent")[2];
    assertTrue(shown.isLock());
    assertNull(shown.getContent());

    presenter.subscribeChapter("2", "1", BOOK, String.valueOf(locked.getChapterId()), 1, locked, false);
    assertEquals("余额不足，请先充值", await("showMessage")[1]);
    presenter.requestChapter(locked, BOOK, 0, -1, false, false);
    assertTrue(((Chapter) await("loadContent")[2]).isLock());

    // From 25, loading the bought chapter reports 15, so one chapter costs 10.
    ReadApi.setBalance(server, 25);
    presenter.subscribeChapter("2", "1", BOOK, String.valueOf(locked.getChapterId()), 1, locked, false);
    Object[] subscribed = await("onSubscribe");
    assertEquals(1, subscribed[2]);
    presenter.loadChapterContent(BOOK, true, false, locked, 1, false, false);
    assertEquals(15, ((UserAccount) await("onDiscount")[1]).getBalance());
    Chapter opened = (Chapter) await("loadContent")[2];
    assertFalse(opened.isLock());
    assertTrue(opened.getContent().length() > 100);
  }

  @Test
  public void batchBuysTheFollowingLockedChaptersWithTheBalance() throws Exception {
    Chapter from = catalog().get(3);
    // Five chapters at 10 each need 50, so 45 is refused and 50 succeeds, leaving 0 and unlocking
    // indexes 3 to 7 but not 8.
    ReadApi.setBalance(server, 45);
    presenter.subscribeChapter("2", "1", BOOK, String.valueOf(from.getChapterId()), 5, from, false);
    assertEquals("余额不足，请先充值", await("showMessage")[1]);

    ReadApi.setBalance(server, 50);
    presenter.subscribeChapter("2", "1", BOOK, String.valueOf(from.getChapterId()), 5, from, false);
    assertEquals(5, await("onSubscribe")[2]);
    List<Chapter> after = catalog();
    for (int i = 3; i < 8; i++) assertFalse(after.get(i).isLock());
    assertTrue(after.get(8).isLock());
    presenter.loadUserAccount();
    assertEquals(0, ((UserAccount) await("onDiscount")[1]).getBalance());
  }

  @Test
  public void autoBuyTakesALockedChapterWhenOpenedNotWhenPreloaded() throws Exception {
    List<Chapter> chapters = catalog();
    ReadApi.setBalance(server, 10);
    // Auto-buy on with a balance of 10, enough for one chapter.
    presenter.setAutoNext("1", BOOK, "1", true, true, chapters.get(4));
    await("onAutoSubscribeReset");
    presenter.requestChapter(chapters.get(4), BOOK, 2, 3, false, false);
    // Preloading chapter 4 does not buy it.
    assertTrue(((Chapter) await("preloadNext")[2]).isLock());
    presenter.requestChapter(chapters.get(4), BOOK, 0, -1, false, false);
    // Opening chapter 4 buys it, which spends the balance, so chapter 5 then stays locked.
    assertFalse(((Chapter) await("loadContent")[2]).isLock());
    presenter.requestChapter(chapters.get(5), BOOK, 0, -1, false, false);
    assertTrue(((Chapter) await("loadContent")[2]).isLock());
  }

  @Test
  public void downloadOffersOnlyFreeAndBoughtChapters() throws Exception {
    List<Chapter> chapters = catalog();
    ReadApi.setBalance(server, 10);
    presenter.subscribeChapter("2", "1", BOOK, String.valueOf(chapters.get(3).getChapterId()), 1, chapters.get(3), false);
    await("onSubscribe");
    // Chapter 3 (id 100104) is bought first, so the offer lists the free ids 100101 to 100103 and,
    // separately, 100104.
    presenter.getDownloadChapters(BOOK, 1, true, chapters.get(0), true);
    Object[] offer = await("onDownloadDelay");
    assertEquals("100101,100102,100103", offer[1]);
    assertEquals("100104", offer[2]);
    assertEquals(80, offer[4]);
    // Of the requested paid ids only the bought 100104 is allowed; 100105 is dropped.
    presenter.requestDownload("100101", "100104,100105", "", 0, true, true);
    Object[] allowed = await("onChapterDownload");
    assertEquals("100101", allowed[1]);
    assertEquals("100104", allowed[2]);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void postedParagraphCommentShowsInThatParagraphsList() throws Exception {
    int chapterId = catalog().get(0).getChapterId();
    presenter.loadSegments(BOOK, chapterId);
    SegmentNum first = ((List<SegmentNum>) await("onSegments")[1]).get(0);
    // The first paragraph starts with two comments, so posting one makes three, with the new
    // comment first in its list.
    assertEquals(2, first.getTotal());

    presenter.sendSegmentComment(BOOK, first.getParagraphId(), 0, "写得真好", "段落");
    Object[] added = await("onAddSegment");
    assertEquals(3, added[5]);
    presenter.loadSegmentComments(first.getParagraphId(), 0, 1, "段落");
    Object[] list = await("onSegmentComments");
    assertEquals(3, list[2]);
    assertEquals("写得真好", ((List<Comment>) list[1]).get(0).getContent());

    // Whitespace-only content is refused with a message.
    presenter.sendSegmentComment(BOOK, first.getParagraphId(), 0, " ", "段落");
    assertEquals("内容不能为空", await("showMessage")[1]);
    presenter.loadSegments(BOOK, chapterId);
    assertEquals(1, await("onSegments")[3]);
  }
}
