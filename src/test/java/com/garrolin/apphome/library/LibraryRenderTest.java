/*
 * Checks how the channel page turns the answer's regions into blocks. Each style type gets its own
 * view class, in region order, with an end view after them. An answer with as many regions as
 * there are blocks updates the existing views in place. A different count rebuilds them: an
 * unknown style type is skipped, and an empty list changes nothing.
 */
package com.garrolin.apphome.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.garrolin.apphome.component.library.LibraryBannerSimpleView;
import com.garrolin.apphome.component.library.LibraryLinearView;
import com.garrolin.apphome.ui.fragment.LibraryChildFragment;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.server.entity.home.LibraryFrame;
import com.garrolin.libservice.server.entity.home.LibraryResult;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import manager.CacheManager;

public class LibraryRenderTest extends LibraryTestBase {
    @Test
    public void everyStyleTypeGetsItsBlockAndASameSizedAnswerUpdatesInPlace() throws Exception {
        LibraryChildFragment fragment = open(0);
        LinearLayout content = content(fragment);
        // style types 0-13, 15 in order
        String[] expected = ("Banner Tab Nine Double Nine PlusOne Grid Linear Six Rec Three Line Line Gallery Manga End").split(" ");
        List<View> blocks = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            blocks.add(content.getChildAt(i));
            assertEquals("Library" + expected[i] + "View", content.getChildAt(i).getClass().getSimpleName());
        }
        String json = CacheManager.getInstance().getLibraryCache();
        // each block shows its region's name (if any) and its items' titles, in order
        ArrayList<LibraryFrame> frames = GsonUtil.fromJson(json, LibraryResult.class).getRecommendRegionList();
        // A block lists its region name first, then its items' titles in order; the banner has
        // four items.
        assertEquals(Arrays.asList("会员限时特惠", "风梦传", "河剑行", "云城行", "城云记"), texts(blocks.get(0)));
        assertEquals(Arrays.asList("活动专区", "签到领书币", "充值活动", "海月歌", "云城行", "夜山录", "风梦传"), texts(blocks.get(11)));
        // The gallery block shows 11 texts, its name and ten titles, so title 9 is text 10.
        assertEquals(11, texts(blocks.get(13)).size());
        assertEquals(frames.get(13).getRecommendContentList().get(9).getTitle(), texts(blocks.get(13)).get(10));

        // The same region count with one title renamed keeps every block as the same view object.
        // The new text appears after the next idle.
        fragment.onLibraryResult(GsonUtil.fromJson(json.replace("风梦传", "新风梦传"), LibraryResult.class).getRecommendRegionList());
        for (int i = 0; i < content.getChildCount(); i++) {
            assertSame(blocks.get(i), content.getChildAt(i));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("新风梦传", texts(blocks.get(0)).get(1));
        // The old title is gone from every block that listed it, not only from the banner.
        assertFalse(texts(content).contains("风梦传"));
    }

    @Test
    public void aDifferentCountRebuildsAndOnlyTheFirstBannerIsFull() throws Exception {
        LibraryChildFragment fragment = open(1);
        // The end view of the 16-child build, which must survive the rebuild.
        View end = content(fragment).getChildAt(15);
        ArrayList<LibraryFrame> frames = GsonUtil.fromJson("{\"recommendRegionList\":[{\"name\":\"甲\",\"styleType\":\"7\"},"
                + "{\"name\":\"乙\",\"styleType\":\"0\"},{\"name\":\"丙\",\"styleType\":\"14\"}]}", LibraryResult.class)
                .getRecommendRegionList();
        // Three regions, one of them style 14, which gets no block. That leaves two blocks plus
        // the same end view.
        fragment.onLibraryResult(frames);
        LinearLayout content = content(fragment);
        // an unknown style type gets no block; the end view stays last
        assertEquals(3, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof LibraryLinearView);
        assertTrue(content.getChildAt(1) instanceof LibraryBannerSimpleView);
        assertSame(end, content.getChildAt(2));
        // an empty answer leaves the blocks as they are
        fragment.onLibraryResult(new ArrayList<>());
        assertEquals(3, content.getChildCount());
    }
}
