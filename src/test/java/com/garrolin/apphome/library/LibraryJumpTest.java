/*
 * Checks where the library page sends the user. Tapping an item starts the reader or a web page, a
 * route jump carries its source as extras, and items without a usable target are refused. The
 * routes of those screens point at plain activities, so each start is read back from Robolectric's
 * record of started intents.
 */
package com.garrolin.apphome.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.garrolin.apphome.ui.fragment.LibraryChildFragment;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.helper.manager.JumpManager;
import com.garrolin.libservice.server.entity.home.LibraryItem;
import com.garrolin.libservice.server.entity.read.Chapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

public class LibraryJumpTest extends LibraryTestBase {
    /** The reader and the web page are other screens: stand plain activities in for their routes. */
    @Before
    @SuppressWarnings("unchecked")
    public void routes() throws Exception {
        // Warehouse.routes is static, and these three paths are put in again before every test.
        // Each points at Activity.class, with its first path segment as the group.
        Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, RouteMeta> routes = (Map<String, RouteMeta>) field.get(null);
        for (String path : new String[] {"/read/read", "/service/web", "/read/novel"}) {
            routes.put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, path.split("/")[1], null, -1, 0));
        }
    }

    @Test
    public void clickingAnItemOpensTheReaderOrTheWebPage() throws Exception {
        LibraryChildFragment fragment = open(0);
        // Child 2 is the first nine-grid block. An item is tapped through the parent of its title
        // view.
        View nine = content(fragment).getChildAt(2);
        ((View) find(nine, "风梦传").getParent()).performClick();
        Intent reader = started();
        // The reader receives the book id and a Chapter with sortNum 0.
        assertEquals("1008", reader.getStringExtra("bookId"));
        assertEquals(0, ((Chapter) reader.getSerializableExtra("chapter")).getSortNum());

        ((View) find(content(fragment).getChildAt(11), "签到领书币").getParent()).performClick();
        // Block 11 is the activity block, and its sign-in item opens the web page with url
        // sign.html.
        assertEquals("sign.html", started().getStringExtra("url"));
    }

    @Test
    public void routeJumpsCarryTheSourceAndUnjumpableItemsAreIgnored() throws Exception {
        // A route jump passes the id as novel_id, and the page and title names as page_from and
        // title_from.
        JumpManager.getInstance().jump(JumpManager.TYPE_ROUTE, "1001", "/read/novel", "书库", "精选_主编力荐");
        Intent novel = started();
        assertEquals("1001", novel.getStringExtra("novel_id"));
        assertEquals("书库", novel.getStringExtra("page_from"));
        assertEquals("精选_主编力荐", novel.getStringExtra("title_from"));

        // canJump refuses each of these: type 1 alone, type 2 with only jumpParam, type 3 with an
        // empty connUrl, and type 0 even with both fields. Type 2 with a connUrl is accepted.
        String[] cannot = {"{\"connType\":1}", "{\"connType\":2,\"jumpParam\":\"1001\"}", "{\"connType\":3,\"connUrl\":\"\"}",
                "{\"connType\":0,\"jumpParam\":\"1001\",\"connUrl\":\"/read/novel\"}"};
        for (String json : cannot) {
            assertFalse(json, GsonUtil.fromJson(json, LibraryItem.class).canJump());
        }
        assertTrue(GsonUtil.fromJson("{\"connType\":2,\"connUrl\":\"vip.html\"}", LibraryItem.class).canJump());

        LibraryChildFragment fragment = open(0);
        // An item that cannot jump, handed straight to the page's listener, starts no activity.
        fragment.jumpListener.onJump(GsonUtil.fromJson(cannot[0], LibraryItem.class), null);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private Intent started() throws InterruptedException {
        Intent[] intent = new Intent[1];
        // await never fails, so when no start arrives this returns null and the caller fails on
        // its first use. getNextStartedActivity takes from the queue, so each call consumes one
        // start.
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }
}
