/*
 * Checks where the channel page's first content comes from. On tab 0, a cache stored under
 * library_cache is shown with no request. A missing, unparsable or empty cache on tab 0, or any
 * other tab, loads from the backend replacement. Only a tab-0 network answer is written back to
 * the cache.
 */
package com.garrolin.apphome.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrolin.apphome.component.library.LibraryBannerView;
import com.garrolin.apphome.component.library.LibraryGridView;
import com.garrolin.apphome.ui.fragment.LibraryChildFragment;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.server.entity.home.LibraryResult;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import event.EventMessage;
import manager.CacheManager;

public class LibraryLoadTest extends LibraryTestBase {
    /**
     * One region of style 7 holding one item, which the page shows as one block plus the end view:
     * two children.
     */
    private static final String CACHED = "{\"recommendRegionList\":[{\"name\":\"缓存区\",\"styleType\":\"7\","
            + "\"recommendContentList\":[{\"title\":\"缓存书\",\"connType\":1,\"jumpParam\":\"1001\"}]}]}";

    @Test
    public void tabZeroShowsTheCacheAndANetworkAnswerRefillsIt() throws Exception {
        Hawk.put("library_cache", CACHED);
        LibraryChildFragment fragment = open(0);
        assertTrue(server.requests().isEmpty());
        assertEquals(2, content(fragment).getChildCount());
        assertTrue(texts(content(fragment)).contains("缓存书"));

        Hawk.delete("library_cache");
        fragment = open(0);
        // Channel 1 is the channel that open passes. Its answer has 15 regions, shown as 15 blocks
        // plus the end view, which makes 16 children.
        assertEquals("/library/channel?channelId=1", server.requests().get(0));
        assertEquals(16, content(fragment).getChildCount());
        LibraryResult cached = GsonUtil.fromJson(CacheManager.getInstance().getLibraryCache(), LibraryResult.class);
        assertEquals(15, cached.getRecommendRegionList().size());
        assertEquals("主编力荐", cached.getRecommendRegionList().get(2).getName());
    }

    @Test
    public void badOrEmptyCacheFallsBackToTheNetwork() throws Exception {
        // Unparsable JSON, an empty region list and a missing list each cost exactly one request
        // and end with all 16 children.
        for (String bad : new String[] {"{not json", "{\"recommendRegionList\":[]}", "{}"}) {
            Hawk.put("library_cache", bad);
            int before = server.requests().size();
            LibraryChildFragment fragment = open(0);
            assertEquals(bad, before + 1, server.requests().size());
            assertEquals(bad, 16, content(fragment).getChildCount());
        }
    }

    @Test
    public void otherTabsLoadFromTheNetworkAndLeaveTheCache() throws Exception {
        Hawk.put("library_cache", CACHED);
        LibraryChildFragment fragment = open(1);
        // Tab 1 requests even with a cache present, and leaves the cache text unchanged.
        assertEquals(1, server.requests().size());
        assertEquals(16, content(fragment).getChildCount());
        assertEquals(CACHED, CacheManager.getInstance().getLibraryCache());
    }

    @Test
    public void aReloadWithOtherStylesRebuildsTheBlocks() throws Exception {
        // Fifteen style-7 regions without items give the same 16 children as the network answer,
        // but every block is of one type.
        StringBuilder cached = new StringBuilder("{\"recommendRegionList\":[");
        for (int i = 0; i < 15; i++) {
            cached.append(i == 0 ? "" : ",").append("{\"name\":\"缓存区\",\"styleType\":\"7\"}");
        }
        Hawk.put("library_cache", cached + "]}");
        LibraryChildFragment fragment = open(0);
        assertEquals(16, content(fragment).getChildCount());
        // Event 18 with 0 reloads. The answer's styles differ from the cached ones, so the blocks
        // are replaced: child 0 becomes a banner and child 6 a grid.
        EventBus.getDefault().post(new EventMessage<>(18, 0));
        await(() -> content(fragment).getChildAt(0) instanceof LibraryBannerView);
        assertTrue(content(fragment).getChildAt(0) instanceof LibraryBannerView);
        assertTrue(content(fragment).getChildAt(6) instanceof LibraryGridView);
    }
}
