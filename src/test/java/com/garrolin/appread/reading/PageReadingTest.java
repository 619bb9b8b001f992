/*
 * Opens the first chapter, turns through all its pages into chapter 2, whose content was fetched
 * in the background and cached, and turns back. It then checks that turning past the last chapter
 * starts the end screen, registered with the base's route().
 */
package com.garrolin.appread.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.libservice.helper.manager.ChapterCacheManager;
import com.garrolin.libservice.server.entity.read.Chapter;

import org.junit.Test;

import java.util.List;

/** Opening a book shows the first chapter paginated; pages turn into the preloaded chapter 2 and back; the book's end. */
public class PageReadingTest extends ReaderTestBase {
  @Test
  public void openTurnAndCrossChapters() throws Exception {
    open(0);
    assertEquals("第1章 入城", page().getLines().get(0).getText());
    // Body lines begin with two ideographic spaces of paragraph indent.
    assertTrue(page().getLines().get(1).getText().startsWith("\u3000\u3000"));
    int count = loader().getPageList().size();
    assertTrue(count > 1);
    // The second chapter is fetched with open=false and must be in the cache before turning, so
    // the last tap lands on its first page.
    await(() -> server.requests().contains("/read/content?bookId=1001&chapterId=100102&open=false")
        && ChapterCacheManager.getInstance().getContent("1001", this.<List<Chapter>>get("chapterList").get(1)) != null);
    // One tap per page: count taps move from the first page of chapter 1 to the first page of
    // chapter 2.
    for (int i = 0; i < count; i++) tap(0.9f, 0.9f);
    TxtPage next = page();
    assertEquals(1, next.getChapterSort());
    assertEquals("第2章 旧院", next.getLines().get(0).getText());
    assertEquals(0, loader().getPageList().indexOf(next));
    // A tap on the left goes back to the last page of the first chapter, at index count − 1.
    tap(0.1f, 0.9f);
    assertEquals(0, page().getChapterSort());
    assertEquals(count - 1, loader().getPageList().indexOf(page()));

    // The end screen's route must exist before the last chapter is opened, so turning past it
    // records a started intent.
    route("/read/read/end");
    open(11);
    tap(0.9f, 0.9f);
    assertTrue(started().getBooleanExtra("isEnd", false));
  }
}
