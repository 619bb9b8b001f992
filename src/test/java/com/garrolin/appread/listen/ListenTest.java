/*
 * Covers two listening paths. The first starts listening from the second page and checks the
 * downloaded packs and the exact opening messages. It then follows each unit as it is sent and
 * highlighted, through the turn into chapter 1, and closes the panel. The second stops the server
 * before the pack download is confirmed and expects an error toast with listening never starting.
 */
package com.garrolin.appread.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.garrolin.appread.R;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.ui.activity.ReadingActivity;
import com.garrolin.libservice.helper.manager.DownloadManager;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.ui.dialog.DownloadDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Listening from the listen button on the second page: voices, packs, the units one by one, the next chapter, closing. */
public class ListenTest extends ListenTestBase {
  @Test
  public void speaksThePageUnitByUnitAndGoesOnToTheNextChapter() throws Exception {
    ((PageView) activity.findViewById(R.id.page_view)).nextPage();
    startListening();
    // After startListening, eight TTS resources must be listed, and both the engine package and
    // voice 0 must count as downloaded.
    assertEquals(8, ReadConfigManager.getInstance().getTtsResList().size());
    assertTrue(DownloadManager.getInstance().isDownloaded(ReadingActivity.TTS_PACKAGE_URL));
    assertTrue(DownloadManager.getInstance().isDownloaded("tts/voice/0.zip"));
    // the progress dialog (its first tick only opens it, so a one-tick download never shows a percentage)
    assertTrue(ShadowDialog.getShownDialogs().stream()
        .anyMatch(d -> ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof DownloadDialog));
    // A copy, so the loop keeps this chapter's units even when the activity's list changes at the
    // chapter turn.
    List<ListenUnit> units = new ArrayList<>(units());
    ListenUnit first = ReflectionHelpers.getField(activity, "currentListenUnit");
    assertTrue(first.isSkip());
    // The exact opening sequence: 0, 100, "voice 0", then the current unit's text, all while that
    // unit is still flagged as skipped.
    assertEquals(List.of(0, 100, "voice 0", first.getContent()), sent);
    assertEquals(first.getIndex(), listenLine());
    await(() -> !first.isSkip());
    // Each following unit must arrive one send at a time and move PageView's listenLine to that
    // unit's index.
    for (int i = units.indexOf(first) + 1; i < units.size(); i++) {
      int n = sent.size();
      await(() -> sent.size() > n);
      assertEquals(units.get(i).getContent(), sent.get(sent.size() - 1));
      assertEquals(units.get(i).getIndex(), listenLine());
    }
    int n = sent.size();
    await(() -> sent.size() > n + 2);
    idleFor(500);
    assertEquals(1, ((Chapter) ReflectionHelpers.getField(activity, "chapter")).getSortNum());
    // A view over sent, used before the close click adds to the list.
    List<Object> turn = sent.subList(n, sent.size());
    // The turn starts with 131 and ends with the new chapter's first unit, which must appear only
    // once in it.
    assertEquals(List.of(131, units().get(0).getContent()), List.of(turn.get(0), turn.get(turn.size() - 1)));
    assertEquals(1, Collections.frequency(turn, units().get(0).getContent()));
    assertEquals(units().get(0).getIndex(), listenLine());

    // Closing sends 129, unbinds the service and hides the panel.
    click(R.id.ll_close);
    assertEquals(129, sent.get(sent.size() - 1));
    assertFalse(ReflectionHelpers.getField(activity, "ttsServiceBound"));
    assertFalse(listening());
  }

  @Test
  public void failedPackDownloadShowsTheErrorToast() throws Exception {
    click(R.id.iv_listen);
    await(() -> dialogShown("使用听书功能需下载语音包", true));
    // The server is stopped before the prompt is confirmed, so the pack download fails.
    server.stop();
    tapDialog("确定");
    await(() -> "下载异常，请重试".equals(toast()));
    assertFalse(DownloadManager.getInstance().isDownloaded(ReadingActivity.TTS_PACKAGE_URL));
    assertFalse(listening());
  }
}
