/*
 * Checks the bus events the library channel page posts and answers. These cover the scroll and
 * touch state codes, replies to reload and scroll-to-top events, re-theming, and how a failed load
 * shows a toast and the error state. The base class records event codes in posting order, so each
 * assertion compares the whole sequence so far.
 */
package com.garrolin.apphome.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garrolin.apphome.R;
import com.garrolin.apphome.ui.fragment.LibraryChildFragment;
import com.garrolin.libservice.helper.manager.LoginManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import event.EventMessage;

public class LibraryEventsTest extends LibraryTestBase {
    @Test
    public void scrollAndTouchPostTheirStateEventsOnce() throws Exception {
        LibraryChildFragment fragment = open(0);
        View scroll = fragment.getView().findViewById(R.id.sc_content);
        // Codes posted during this idle are dropped by the clear below, so only the scroll's own
        // events are compared.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        events.clear();
        // The first scroll posts 5 and 70. The second scroll, while the page is still scrolling,
        // adds nothing, because each state is posted once while it holds.
        scroll.scrollTo(0, 1000);
        scroll.scrollTo(0, 1200);
        assertEquals(Arrays.asList(5, 70), events);
        // After 150 ms with no movement, 69 follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(Arrays.asList(5, 70, 69), events);
        // Scrolling back to the top posts 4 and then 70 again.
        scroll.scrollTo(0, 0);
        assertEquals(Arrays.asList(5, 70, 69, 4, 70), events);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));

        events.clear();
        long now = SystemClock.uptimeMillis();
        // The move of one pixel already posts 70. The up event adds nothing for at least 50 ms,
        // and 69 has arrived by 150 ms.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 11, 0));
        assertEquals(Collections.singletonList(70), events);
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 11, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Collections.singletonList(70), events);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList(70, 69), events);
    }

    @Test
    public void handledEventsAnswerReloadAndRetheme() throws Exception {
        LibraryChildFragment fragment = open(1);
        events.clear();
        // Every post is recorded, since the test itself is a subscriber. Only 17 with the int 1
        // gets a reply, 4. Event 17 with 0 or with a string, and 18 with 0, post nothing and
        // request nothing. The one request is the page's first load.
        EventBus.getDefault().post(new EventMessage<>(17, 1));
        EventBus.getDefault().post(new EventMessage<>(17, 0));
        EventBus.getDefault().post(new EventMessage<>(18, 0));
        EventBus.getDefault().post(new EventMessage<>(17, "1"));
        assertEquals(Arrays.asList(17, 4, 17, 18, 17), events);
        assertEquals(1, server.requests().size());

        View scroll = fragment.getView().findViewById(R.id.sc_content);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        // With the page scrolled, 18 with 1 and 52 with 1 each cause one request, and within a
        // second the scroll is back at the top.
        scroll.scrollTo(0, 1000);
        EventBus.getDefault().post(new EventMessage<>(18, 1));
        EventBus.getDefault().post(new EventMessage<>(52, 1));
        await(() -> server.requests().size() == 3);
        assertEquals(3, server.requests().size());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, scroll.getScrollY());

        View first = content(fragment).getChildAt(0);
        // Event 72 in night mode clears every block at once. The blocks are rebuilt as new views,
        // 16 again, and the scroll view takes the night background colour.
        LoginManager.getInstance().setNightMode(true);
        EventBus.getDefault().post(new EventMessage<>(72));
        assertEquals(0, content(fragment).getChildCount());
        await(() -> content(fragment).getChildCount() == 16);
        assertNotSame(first, content(fragment).getChildAt(0));
        assertEquals(ContextCompat.getColor(fragment.getActivity(), R.color.color_white_night),
                ((ColorDrawable) scroll.getBackground()).getColor());
    }

    @Test
    public void errorsToastAndShowTheErrorStateOnlyOnAnEmptyPage() throws Exception {
        // The next channel request fails with this message. The page has nothing shown yet, so the
        // state view appears with the message and a retry text, and a toast carries the same
        // message.
        server.failNext("/library/channel", "服务器繁忙");
        LibraryChildFragment fragment = open(1);
        View state = state(fragment);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertTrue(texts(state).containsAll(Arrays.asList("服务器繁忙", "点击重试")));
        assertEquals("服务器繁忙", toast());

        // Tapping the retry text reloads. After a good answer the state view is gone.
        find(state, "点击重试").performClick();
        await(() -> content(fragment).getChildCount() == 16);
        assertEquals(View.GONE, state.getVisibility());

        // A failure while blocks are shown only toasts: the state view stays gone and the 16
        // blocks remain.
        server.failNext("/library/channel", "网络不给力");
        EventBus.getDefault().post(new EventMessage<>(18, 1));
        await(() -> "网络不给力".equals(toast()));
        assertEquals("网络不给力", toast());
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(16, content(fragment).getChildCount());
    }

    private static String toast() {
        // Returns the latest toast's first visible text, or null when no toast has been shown.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : texts(toast.getView()).get(0);
    }
}
