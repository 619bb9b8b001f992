/*
 * Tests the reading engine on a PageView measured to 720x1280. setUp builds three chapters, of
 * which only chapter 0 has text (30 paragraphs), gives a PageLoader a new book id, and records
 * listener calls as strings in events. The tests check that relayout keeps every paragraph and the
 * reading place, and that turning crosses chapters, requests missing ones and stops at the book's
 * ends. They also check that a paid chapter gets one lock page and that listen units map onto
 * paragraphs across pages.
 */
package com.garrolin.appread.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.server.entity.reading.Line;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reading engine: pagination, turning pages and chapters, listen units. */
@RunWith(RobolectricTestRunner.class)
public class PageLoaderTest {
  /**
   * Static, so it keeps rising across test instances and every setUp gets a book id not used
   * before.
   */
  private static int book = 7000;
  private final List<String> events = new ArrayList<>();
  private final List<Chapter> chapters = new ArrayList<>();
  private String bookId;
  private PageView view;
  private PageLoader loader;

  static Chapter chapter(int sort, int isFee, String content) {
    // Gson's fromJson reads this unquoted, single-quoted text; sort 1 gives chapterId 101, name
    // 第2章 and sortNum 1.
    String json = "{chapterId:" + (100 + sort) + ",chapterName:'第" + (sort + 1) + "章',sortNum:" + sort + ",isFee:" + isFee + "}";
    Chapter c = new Gson().fromJson(json, Chapter.class);
    c.setContent(content);
    return c;
  }

  /** n paragraphs of about 90 characters each. */
  static String text(int n) {
    StringBuilder sb = new StringBuilder();
    // Each paragraph is 第i段 plus nine copies of a ten-character phrase, 93 or 94 characters in
    // all, followed by a blank line; splitting on two newlines gives the paragraphs back.
    for (int i = 0; i < n; i++) sb.append("第").append(i).append("段").append("云城的雨下了一整夜，".repeat(9)).append("\n\n");
    return sb.toString();
  }

  @Before
  public void setUp() {
    bookId = String.valueOf(++book);
    // Chapters 1 and 2 have no content, so reaching them has to go through requestChapters and
    // loadChapter.
    for (int i = 0; i < 3; i++) chapters.add(chapter(i, 0, i == 0 ? text(30) : null));
    view = new PageView(RuntimeEnvironment.getApplication());
    loader = view.initPageLoader(bookId, chapters.get(0));
    loader.setOnChapterChangeListener(new PageLoader.OnChapterChangeListener() {
      public void onChapterChange(Chapter c, int index) { events.add("change " + c.getSortNum() + " " + index); }
      public void onLastChapter() { events.add("last"); }
      public void requestChapters(Chapter c, boolean m, boolean d) { events.add("request " + c.getSortNum()); }
      public void preloadNext(Chapter next, int current) { events.add("preloadNext " + next.getSortNum()); }
      public void preloadPrev(Chapter prev, int current) { events.add("preloadPrev " + prev.getSortNum()); }
      public void onNextChapter(Chapter next, int current) { }
      public void onCategoryFinish(List<Chapter> list) { }
      public void onFirstChapterLoaded() { events.add("first"); }
    });
    // Gives the view its page size before any test turns pages or re-paginates.
    view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 720, 1280);
  }

  /** Each paragraph's text as the pages hold it, by paragraph index. */
  private static List<String> paragraphs(List<TxtPage> pages) {
    List<String> out = new ArrayList<>();
    for (TxtPage page : pages) {
      for (Line line : page.getLines()) {
        // Lines with a negative index belong to no paragraph. An index equal to the list size
        // starts the next paragraph and any other index appends, so paragraphs must appear in
        // order.
        if (line.getCommentIndex() < 0) continue;
        if (line.getCommentIndex() == out.size()) out.add("");
        out.set(line.getCommentIndex(), out.get(line.getCommentIndex()) + line.getText());
      }
    }
    // Each laid-out paragraph starts with two characters that the source text lacks; they are
    // dropped so the result compares with text(30).
    out.replaceAll(s -> s.substring(2));
    return out;
  }

  private int pagesWith(Runnable change) {
    // Applies one setting, re-paginates, checks that all 30 paragraphs survive intact and returns
    // the page count. Settings accumulate, so each pair compares against the previous state.
    change.run();
    loader.refreshSetting();
    assertEquals(paragraphs(loader.getPageList()), List.of(text(30).split("\n\n")));
    return loader.getPageList().size();
  }

  @Test
  public void biggerFontAndSpacingGiveMorePagesAndKeepEveryParagraph() {
    // Initialising the loader has already reported the first chapter loaded and chapter 0 at page
    // 0.
    assertEquals(List.of("first", "change 0 0"), events);
    ReadConfigManager config = ReadConfigManager.getInstance();
    int small = pagesWith(() -> config.setTextSize(16));
    int big = pagesWith(() -> config.setTextSize(28));
    assertTrue(small + " < " + big, small < big);
    int narrow = pagesWith(() -> config.setLineSpacing(0));
    int wide = pagesWith(() -> config.setLineSpacing(4));
    assertTrue(narrow < wide);
    int tight = pagesWith(() -> config.setParagraphSpacing(0));
    int loose = pagesWith(() -> config.setParagraphSpacing(4));
    assertTrue(tight < loose);
  }

  /**
   * Passes if a line of the same paragraph on the current page covers first's start offset.
   */
  private void assertShows(Line first) {
    boolean found = false;
    for (Line line : loader.getCurrentPage().getLines()) {
      found |= line.getCommentIndex() == first.getCommentIndex() && line.getStart() <= first.getStart()
          && first.getStart() < line.getStart() + line.getText().length();
    }
    assertTrue(found);
  }

  @Test
  public void placeIsKeptOnRelayoutAndModeSwitch() {
    for (int i = 0; i < 5; i++) view.nextPage();
    Line first = loader.getCurrentPage().getLines().get(0);
    // After five turns and a text-size change, the page shown still holds the point where the old
    // page began.
    loader.setTextSize(30);
    assertShows(first);
    int paragraph = loader.getCurrentPage().getLines().get(0).getCommentIndex();
    loader.setCurrentChapter(chapters.get(0));
    // Re-entering chapter 0 through skipToChapter keeps a paragraph of the current page on screen.
    loader.skipToChapter(0, true);
    assertTrue(loader.getCurrentPage().getLines().stream().anyMatch(l -> l.getCommentIndex() == paragraph));
  }

  @Test
  public void turningCrossesChaptersAndStopsAtTheBookEnds() {
    assertFalse(view.prevPage());
    int count = loader.getPageList().size();
    for (int i = 1; i < count; i++) assertTrue(view.nextPage());
    assertFalse("no catalogue yet: no end of book", view.nextPage() || events.contains("last"));
    // Setting the catalogue preloads chapter 1 right away.
    loader.setChapterList(chapters);
    assertTrue(events.contains("preloadNext 1"));
    assertTrue(view.nextPage());
    assertTrue(events.contains("request 1"));
    assertFalse("chapter 2 still loading", view.nextPage());
    // Delivering chapter 1's three paragraphs reports the change and shows its first page.
    loader.loadChapter(false, chapter(1, 0, text(3)), false);
    assertTrue(events.contains("change 1 0"));
    assertEquals(1, loader.getCurrentPage().getChapterSort());
    // Turning back lands on chapter 0's last page.
    assertTrue(view.prevPage());
    assertEquals(count - 1, loader.getPageList().indexOf(loader.getCurrentPage()));
    assertEquals(0, loader.getCurrentPage().getChapterSort());
    loader.skipToChapter(2, false, true);
    loader.loadChapter(true, chapter(2, 0, text(2)), false);
    // Chapter 2 is the last one, so turning past it fails and onLastChapter fires.
    assertFalse(view.nextPage());
    assertTrue(events.contains("last"));
  }

  @Test
  public void lockedChapterGetsOneLockPage() {
    loader.setChapterList(chapters);
    chapters.set(1, chapter(1, 1, text(20)));
    // Chapter 1 is replaced by a paid one with text; moving to it gives a single page of type 1.
    loader.skipNextChapter();
    assertEquals(1, loader.getPageList().size());
    assertEquals(1, loader.getCurrentPage().getType());
  }

  @Test
  public void listenUnitsFollowParagraphsAcrossPages() {
    ArrayList<TxtPage> pages = loader.getPageList();
    // One unit per paragraph, each with its position as index and the paragraph as content.
    List<ListenUnit> units = ListenUnit.fromPages(pages);
    assertEquals(30, units.size());
    ListenUnit split = null;
    for (int i = 0; i < units.size(); i++) {
      assertEquals(i, units.get(i).getIndex());
      assertEquals(text(30).split("\n\n")[i], units.get(i).getContent());
      if (split == null && units.get(i).getFirstPageIndex() != units.get(i).getLastPageIndex()) split = units.get(i);
    }
    int second = split.getLastPageIndex();
    // Asking for progress by a unit's later page marks it skipped and counts the paragraph's
    // characters on earlier pages; before starts at -2 for the two leading characters.
    split.findProgressByPage(second);
    assertTrue(split.isSkip());
    int before = -2;
    for (int p = 0; p < second; p++) {
      for (Line line : pages.get(p).getLines()) {
        if (line.getCommentIndex() == split.getIndex()) before += line.getText().length();
      }
    }
    assertEquals(before, split.getProgress());
    view.setListen(true);
    // In listen mode, scrolling to the last unit's paragraph shows that unit's last page.
    view.scrollToLine(units.get(29).getIndex());
    assertEquals(units.get(29).getLastPageIndex(), pages.indexOf(loader.getCurrentPage()));
  }
}
