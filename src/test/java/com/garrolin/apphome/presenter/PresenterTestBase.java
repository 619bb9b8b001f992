/*
 * Shared setup for the presenter tests. Each test gets a fresh BackendServer, whose start result
 * becomes the ServerConfig host, and one RecordingView fragment attached to a set-up
 * FragmentActivity. Every callback of every contract the view implements appends one line to
 * calls: the callback name and a short rendering of its arguments. expect runs one presenter call,
 * waits for its request and then its callbacks, and compares only the lines added since. tearDown
 * stops the server and destroys ARouter.
 */
package com.garrolin.apphome.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.apphome.server.entity.NovelSearch;
import com.garrolin.apphome.server.entity.RepoClassify;
import com.garrolin.apphome.server.entity.SearchRegion;
import com.garrolin.apphome.ui.contract.HomeContract;
import com.garrolin.apphome.ui.contract.RepoContract;
import com.garrolin.apphome.ui.contract.SearchContract;
import com.garrolin.apphome.ui.contract.SearchRecContract;
import com.garrolin.apphome.ui.contract.TagContract;
import com.garrolin.apphome.ui.contract.TypeContract;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libservice.server.entity.LoginActive;
import com.garrolin.libservice.server.entity.common.AppUpdate;
import com.garrolin.libservice.server.entity.common.PopAd;
import com.garrolin.libservice.server.entity.home.SortParams;
import com.garrolin.libservice.server.entity.read.AppBook;
import com.garrolin.libservice.server.entity.read.TagItem;
import com.garrolin.libservice.server.entity.wife.FloatingBag;
import com.trello.rxlifecycle4.components.support.RxFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import server.BackendServer;

/** Starts the backend replacement and hands the presenters a view attached to an activity that records its callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class PresenterTestBase {
  /**
   * Replaced in every setUp, so failNext settings and recorded requests never carry over between
   * tests.
   */
  protected BackendServer server;
  /**
   * One fragment stands in for the view of every presenter that a test creates.
   */
  protected final RecordingView view = new RecordingView();

  @Before
  public void setUp() throws Exception {
    server = new BackendServer();
    ServerConfig.get().setHost(server.start(0));
    // commitNow attaches the fragment synchronously, so it is already added to the activity when
    // the test body creates a presenter.
    Robolectric.buildActivity(FragmentActivity.class).setup().get()
        .getSupportFragmentManager().beginTransaction().add(view, "view").commitNow();
  }

  @After
  public void tearDown() {
    server.stop();
    ARouter.getInstance().destroy();
  }

  /** Makes the call and checks the callbacks its answer brings (waiting 1 s past the request when none is expected). */
  protected void expect(Runnable call, String... expected) throws InterruptedException {
    // Both counts are taken before the call, so only the request and the callbacks that this call
    // causes are looked at.
    int before = view.calls.size(), requests = server.requests().size();
    call.run();
    long end = System.currentTimeMillis() + 5000;
    while (server.requests().size() == requests && System.currentTimeMillis() < end) Thread.sleep(5);
    end = System.currentTimeMillis() + (expected.length == 0 ? 1000 : 5000);
    // Waits for at least one new callback even when none is expected, so an unexpected callback is
    // still caught; with nothing expected the loop just ends after 1 s. Example: two expected
    // strings wait until two new lines arrive or 5 s pass.
    while (view.calls.size() < before + Math.max(1, expected.length) && System.currentTimeMillis() < end) {
      // Callbacks posted to the main looper run only when it is idled here.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    // An exact list comparison, so order counts and any extra callback fails; for example,
    // expecting nothing but getting updateError compares [] with [updateError].
    assertEquals(Arrays.asList(expected), view.calls.subList(before, view.calls.size()));
  }

  /**
   * Comma-joins the names in list order; an empty list gives an empty string.
   */
  private static <T> String join(List<T> items, Function<T, String> name) {
    return items.stream().map(name).collect(Collectors.joining(","));
  }

  /**
   * Implementing every contract lets the same fragment serve all presenters; the onParams and
   * onRec overloads are told apart only by their parameter types.
   */
  public static class RecordingView extends RxFragment implements HomeContract.IView, SearchContract.IView,
      SearchRecContract.IView, TagContract.IView, TypeContract.IView, RepoContract.IView {
    /**
     * One string per callback, in arrival order; expect looks only at the lines added after its
     * call.
     */
    final List<String> calls = new ArrayList<>();

    private static String ids(List<NovelSearch> books) {
      return join(books, NovelSearch::getBookId);
    }

    private static String id(NovelSearch book) {
      // A missing recommendation prints as null, as in onSearch 1024,1022,1028 null.
      return book == null ? "null" : book.getBookId();
    }

    @Override public void onUpdate(AppUpdate appUpdate) { calls.add("onUpdate " + appUpdate.getVersionName()); }
    @Override public void updateError() { calls.add("updateError"); }
    @Override public void onBags(List<FloatingBag> bags) { calls.add("onBags " + join(bags, FloatingBag::getTitle)); }
    @Override public void showWife() { calls.add("showWife"); }
    @Override public void onBiliSucc(AppBook book) { calls.add("onBiliSucc " + book.getBookId()); }
    @Override public void onLoginActive(LoginActive active) { calls.add("onLoginActive " + active.getCmUserId()); }
    @Override public void onPopup(PopAd popAd) { calls.add("onPopup " + popAd.getTitle()); }

    @Override public void onRegion(List<SearchRegion> regions) {
      // Regions are separated by spaces, each written as regionId:bookIds, for example
      // 1:1008,1005,1013,1002.
      calls.add("onRegion " + regions.stream().map(r -> r.getRegionId() + ":" + ids(r.getRecommendContentList())).collect(Collectors.joining(" ")));
    }
    @Override public void onRegionError(Throwable t) { calls.add("onRegionError " + t.getMessage()); }
    @Override public void onSearch(List<NovelSearch> books, NovelSearch recom) { calls.add("onSearch " + ids(books) + " " + id(recom)); }
    @Override public void onRec(NovelSearch recom) { calls.add("onRec " + id(recom)); }
    @Override public void onSearchError(Throwable t) { calls.add("onSearchError " + t.getMessage()); }
    @Override public void onAddShell() { calls.add("onAddShell"); }
    @Override public void onMessage(Throwable t) { calls.add("onMessage " + t.getMessage()); }
    @Override public void onParams(ArrayList<SortParams> params, String type) { calls.add("onParams " + join(params, SortParams::getName) + " " + type); }
    @Override public void onSortParamsError(Throwable t) { calls.add("onSortParamsError " + t.getMessage()); }

    @Override public void onRec(List<NovelSearch> books) { calls.add("onRec " + ids(books)); }
    @Override public void onRecError(Throwable t) { calls.add("onRecError " + t.getMessage()); }

    @Override public void onTags(List<TagItem> tags, int type) { calls.add("onTags " + join(tags, TagItem::getTagName) + " " + type); }
    @Override public void onTagsError(Throwable t) { calls.add("onTagsError " + t.getMessage()); }

    @Override public void onParams(ArrayList<SortParams> params) { calls.add("onParams " + join(params, SortParams::getName)); }
    @Override public void onParamError(Throwable t) { calls.add("onParamError " + t.getMessage()); }

    @Override public void onParams(List<RepoClassify> classifies, String sortKey) {
      // Each classify prints with its child tag names in parentheses, for example 古言(宫斗), followed
      // by the sort key.
      calls.add("onParams " + join(classifies, c -> c.getName() + "(" + join(c.getChildList(), TagItem::getTagName) + ")") + " " + sortKey);
    }
    @Override public void onRepo(List<NovelSearch> books) { calls.add("onRepo " + ids(books)); }
    @Override public void onRepoError(Throwable t) { calls.add("onRepoError " + t.getMessage()); }
    @Override public void onParamsError(Throwable t) { calls.add("onParamsError " + t.getMessage()); }
  }
}
