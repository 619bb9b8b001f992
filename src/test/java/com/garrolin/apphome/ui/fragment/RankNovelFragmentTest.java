/*
 * Drives RankNovelFragment through RankTestBase's launcher and test server. A page starts by
 * loading classifies, then rank tabs, then page 1 of novels; a failure at any step shows the state
 * view, whose retry starts the chain over. Extras preselect type, classify, rank and order, and
 * changing tab, classify or sort reloads page 1. Load more appends pages until a short page, an
 * empty page or a failure ends it. A row click opens the book with its rank in the intent extras.
 */
package com.garrolin.apphome.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.garrolin.apphome.LaunchActivity;
import com.garrolin.apphome.RankTestBase;
import com.garrolin.apphome.server.entity.SortNovel;
import com.garrolin.apphome.ui.adapter.SortNovelAdapter;
import com.garrolin.apphome.ui.adapter.SortParamAdapter;
import com.garrolin.libbase.base.fragment.BasePresenterFragment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RankNovelFragmentTest extends RankTestBase {
  private static final String RANK = "/home/rank/novel";

  private static SortNovelAdapter novels(RankNovelFragment f) {
    return (SortNovelAdapter) f.rvList.getAdapter();
  }

  private static List<String> names(RankNovelFragment f) {
    return novels(f).getData().stream().map(SortNovel::getBookName).collect(Collectors.toList());
  }

  private static void click(RecyclerView rv, int position) {
    rv.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  /**
   * Child 0 of the state view holds the message and child 1 the retry control; null means the
   * child is hidden.
   */
  private static String stateText(RankNovelFragment f, int child) {
    TextView v = (TextView) f.stateView.getChildAt(child);
    return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
  }

  /**
   * Scrolling to the last row sets off the adapter's load-more module; the wait ends once a new
   * novels request is counted and loading has finished.
   */
  private void loadMore(RankNovelFragment f, long requestsBefore) throws Exception {
    f.rvList.scrollToPosition(novels(f).getItemCount() - 1);
    waitFor(() -> requests("/rank/novels") > requestsBefore && !novels(f).getLoadMoreModule().isLoading());
  }

  @Test
  public void startLoadsParamsThenTabsThenPageOneAndRowsOpenTheirBook() throws Exception {
    // Routes the novel reader and the manga detail to distinct activity classes, so each started
    // intent shows which route a row took.
    route("/read/novel", LaunchActivity.class);
    route("/read/manga/detail", Activity.class);
    HomeSortFragment home = launch(null);
    List<RankNovelFragment> pages = home.getChildFragmentManager().getFragments().stream()
        .filter(RankNovelFragment.class::isInstance).map(RankNovelFragment.class::cast).collect(Collectors.toList());
    waitFor(() -> pages.stream().allMatch(p -> !novels(p).getData().isEmpty()));
    RankNovelFragment boys = pages.stream().filter(p -> p.bookType.equals("1")).findFirst().get();
    // Each step waits for the previous one: for bookType 1 the requests are exactly classify,
    // tabs, then novels page 1 in the default hot, desc order.
    assertEquals(Arrays.asList("/rank/classify?sortId=0&bookType=1", "/rank/tabs?bookType=1",
        "/rank/novels?rankCode=hot&countType=desc&bookType=1&page=1"),
        server.requests().stream().filter(r -> r.contains("bookType=1")).collect(Collectors.toList()));
    SortParamAdapter params = (SortParamAdapter) boys.rvParams.getAdapter();
    // The server's classifies follow a leading 全部 entry.
    assertEquals(Arrays.asList("全部", "玄幻", "都市", "历史"),
        params.getData().stream().map(p -> p.getName()).collect(Collectors.toList()));
    assertEquals(ranked("bookType=1", "hot", false).subList(0, 10), names(boys));

    for (RankNovelFragment page : pages) {
      click(page.rvList, 0);
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      // Type 2 rows open the manga detail route, and all other types open the novel reader.
      assertEquals((page.bookType.equals("2") ? Activity.class : LaunchActivity.class).getName(), next.getComponent().getClassName());
      assertEquals(novels(page).getItem(0).getBookId(), next.getStringExtra("novel_id"));
      assertEquals("排行榜", next.getStringExtra("page_from"));
      assertEquals("人气榜", next.getStringExtra("title_from"));
    }
  }

  @Test
  public void extrasPreselectAndTabClassifyAndSortChangesReloadPageOne() throws Exception {
    // The extras preselect type 4, classify 42, the update rank and ascending order, and the first
    // novels request carries all of them.
    RankNovelFragment f = launch(RANK, "bookType", "4", "classifyId", "42", "rankCode", "update", "countType", "asc");
    waitFor(() -> !names(f).isEmpty());
    assertEquals("/rank/novels?rankCode=update&countType=asc&classifyId=42&bookType=4&page=1", lastRequest());
    assertEquals(ranked("bookType=4,classifyId=42", "updateTime", true), names(f));

    click(f.rvTab, 0);   // 人气榜: its first count type, the classify kept
    // Waits on both the request and the rows, since the request is counted before its answer is
    // shown.
    waitFor(() -> lastRequest().equals("/rank/novels?rankCode=hot&countType=desc&classifyId=42&bookType=4&page=1") && ranked("bookType=4,classifyId=42", "hot", false).equals(names(f)));
    assertEquals(ranked("bookType=4,classifyId=42", "hot", false), names(f));

    click(f.rvParams, 0);   // 全部
    // Choosing 全部 drops classifyId from the request, while the tab and the order are kept.
    waitFor(() -> lastRequest().equals("/rank/novels?rankCode=hot&countType=desc&bookType=4&page=1") && ranked("bookType=4", "hot", false).subList(0, 10).equals(names(f)));
    assertEquals(ranked("bookType=4", "hot", false).subList(0, 10), names(f));

    ((ViewGroup) f.headerSort.getChildAt(1)).getChildAt(1).performClick();   // 人气低
    waitFor(() -> lastRequest().equals("/rank/novels?rankCode=hot&countType=asc&bookType=4&page=1") && ranked("bookType=4", "hot", true).subList(0, 10).equals(names(f)));
    assertEquals(ranked("bookType=4", "hot", true).subList(0, 10), names(f));
  }

  @Test
  public void loadMoreAppendsTheNextPageEndsShortPagesAndUndoesAnEmptyOne() throws Exception {
    RankNovelFragment f = launch(RANK, "bookType", "1");
    waitFor(() -> names(f).size() == 10);
    // The first load more is refused: its message shows as a toast, the ten rows stay, and load
    // more ends.
    server.failNext("/rank/novels", "服务器繁忙");
    loadMore(f, requests("/rank/novels"));
    // utilcode's toast shows its text in a view of its own
    assertEquals("服务器繁忙", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    assertEquals(10, names(f).size());
    assertEquals(LoadMoreStatus.End, novels(f).getLoadMoreModule().getLoadMoreStatus());

    long before = requests("/rank/novels");
    // A refresh reloads page 1, after which load more runs again.
    f.mFreshView.autoRefresh();
    waitFor(() -> requests("/rank/novels") > before);
    assertEquals("/rank/novels?rankCode=hot&countType=desc&bookType=1&page=1", lastRequest());
    // before + 1 accounts for the refresh's own page-1 request.
    loadMore(f, before + 1);
    assertEquals("/rank/novels?rankCode=hot&countType=desc&bookType=1&page=2", lastRequest());
    assertEquals(ranked("bookType=1", "hot", false), names(f));   // 14 rows: page 2 held 4
    assertEquals(LoadMoreStatus.End, novels(f).getLoadMoreModule().getLoadMoreStatus());

    click(f.rvTab, 1);   // 好评榜 lists its top 10 only: page 2 comes back empty
    waitFor(() -> names(f).equals(ranked("bookType=1", "score", false).subList(0, 10)));
    loadMore(f, requests("/rank/novels"));
    assertEquals("/rank/novels?rankCode=score&countType=desc&bookType=1&page=2", lastRequest());
    assertEquals(10, names(f).size());
    // Reads BasePresenterFragment's private page counter by reflection; after the empty page 2 it
    // reads 1.
    Field page = BasePresenterFragment.class.getDeclaredField("page");
    page.setAccessible(true);
    assertEquals(1, page.getInt(f));
  }

  @Test
  public void emptyAndFailedFirstPagesShowTheirStateAndRetryReloads() throws Exception {
    // The free rank under classify 13 has no rows, so the state view shows the empty message and
    // hides retry.
    RankNovelFragment f = launch(RANK, "bookType", "1", "rankCode", "free", "classifyId", "13");
    waitFor(() -> f.stateView.getVisibility() == View.VISIBLE);
    assertEquals("/rank/novels?rankCode=free&countType=desc&classifyId=13&bookType=1&page=1", lastRequest());
    assertEquals("暂无数据", stateText(f, 0));
    assertEquals(null, stateText(f, 1));

    server.failNext("/rank/novels", "榜单维护中");
    // With the next request refused, choosing 全部 shows the server's message and the retry control.
    click(f.rvParams, 0);
    waitFor(() -> stateText(f, 1) != null);
    assertEquals("榜单维护中", stateText(f, 0));

    // Retry reloads the current choice, the free rank under 全部, and hides the state view once rows
    // arrive.
    f.stateView.getChildAt(1).performClick();
    waitFor(() -> !names(f).isEmpty());
    assertEquals(ranked("bookType=1,isFee=0", "hot", false), names(f));
    assertEquals(View.GONE, f.stateView.getVisibility());
  }

  @Test
  public void failedParamsOrTabsShowTheErrorAndRetryRestartsTheChain() throws Exception {
    // The classify request fails at launch, so the chain stops before tabs and shows that message.
    server.failNext("/rank/classify", "分类维护中");
    RankNovelFragment f = launch(RANK, "bookType", "1");
    waitFor(() -> f.stateView.getVisibility() == View.VISIBLE);
    assertEquals("分类维护中", stateText(f, 0));

    server.failNext("/rank/tabs", "榜单维护中");
    // Retry starts over from classify, which now succeeds, and stops at the refused tabs request.
    f.stateView.getChildAt(1).performClick();
    waitFor(() -> "榜单维护中".equals(stateText(f, 0)));
    // The second retry runs the whole chain, and the first page appears.
    f.stateView.getChildAt(1).performClick();
    waitFor(() -> !names(f).isEmpty());
    assertEquals(ranked("bookType=1", "hot", false).subList(0, 10), names(f));
    assertEquals(View.GONE, f.stateView.getVisibility());
  }
}
