/*
 * Checks which chapters of book 1001 reach the chapter cache when downloads start from the toolbar
 * button or from the catalogue. The cached() helper rebuilds a chapter by number and asks
 * FileHelper whether its file exists, and each test starts from the empty cache that
 * ReaderTestBase leaves.
 */
package com.garrolin.appread.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrolin.appread.R;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.util.file.FileHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import server.ReadApi;

/** Downloads into the chapter cache: free and bought chapters only, from the button and the catalogue. */
public class DownloadTest extends ReaderTestBase {
  /**
   * Builds the chapter as the reader sees it: id 100100 + n, paid from chapter 4 on, version 1.
   * For example, cached(4) asks for chapter 100104 with isFee 1.
   */
  private static boolean cached(int n) {
    return FileHelper.isChapterDownloaded(GsonUtil.fromJson("{\"chapterId\":" + (100100 + n) + ",\"isFee\":"
        + (n > 3 ? 1 : 0) + ",\"version\":1}", Chapter.class), "1001");
  }

  @Test
  public void buttonDownloadsFreeChaptersThenAllOnceTheBookIsBought() throws Exception {
    open(1);
    click(R.id.iv_download);
    await("free chapters cached", () -> cached(2) && cached(3));
    // The idle time gives a paid download a chance to appear before asserting it did not, and the
    // button stays enabled while chapters remain to fetch.
    idle(500);
    assertFalse(cached(4));
    assertTrue(activity.findViewById(R.id.iv_download).isEnabled());
    this.<com.garrolin.appread.component.reading.PageLoader>field("pageLoader").skipToChapter(3, false);
    await("subscribe view", () -> text("批量订阅") != null);
    // 72 coins exactly covers the whole-book option, after which the button fetches all 12
    // chapters.
    ReadApi.setBalance(server, 72);
    click("批量订阅");
    click("全本  72书币");
    awaitText();
    click(R.id.iv_download);
    await("all cached", () -> cached(12) && !activity.findViewById(R.id.iv_download).isEnabled());
    // Once everything is cached, the button is disabled and drawn at 0.4 alpha.
    assertEquals(0.4f, activity.findViewById(R.id.iv_download).getAlpha(), 0.01);
  }

  @Test
  public void catalogueDownloadsOneOpenChapter() throws Exception {
    open(1);
    click(R.id.iv_catalog);
    click("下载");
    await("chapter cached", () -> cached(3));
  }

  @Test
  public void memberBooksAreNotDownloadedForVips() throws Exception {
    // The vip flag is reset at the end because Hawk storage is not cleared between tests.
    Hawk.put("vip", true);
    open("1006", 1);
    click(R.id.iv_download);
    awaitToast("畅读书籍暂不支持下载");
    Hawk.put("vip", false);
  }
}
