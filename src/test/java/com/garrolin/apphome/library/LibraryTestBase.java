/*
 * Base for the library page tests. Each test gets a fresh backend replacement and is registered on
 * the default EventBus, so the code of every posted EventMessage lands in events in posting order.
 * open launches the launcher with the library channel's route and extras, then waits until the
 * page shows blocks or its state view. Every screen opened is torn down after the test. The view
 * helpers read the page's content list and state view, and collect the texts of visible TextViews
 * depth-first.
 */
package com.garrolin.apphome.library;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.apphome.LaunchActivity;
import com.garrolin.apphome.R;
import com.garrolin.apphome.ui.fragment.LibraryChildFragment;
import com.garrolin.libbase.server.ServerConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import event.EventMessage;
import server.BackendServer;

/** Starts the backend replacement, opens the library channel page by its route, records bus events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class LibraryTestBase {
    protected BackendServer server;
    /**
     * Holds the codes of every EventMessage posted while this test is registered, including the
     * ones the tests post themselves.
     */
    protected final List<Integer> events = new ArrayList<>();
    /**
     * A test may open several screens, and every one of them is destroyed in the teardown.
     */
    private final List<ActivityController<LaunchActivity>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer();
        ServerConfig.get().setHost(server.start(0));
        // Registration is what lets onMessage record events. It happens after the host is set and
        // before any screen opens, so the page's first events are caught.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        // Unregistering before the screens are destroyed keeps their teardown events out of the
        // list.
        EventBus.getDefault().unregister(this);
        for (ActivityController<LaunchActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
        ARouter.getInstance().destroy();
    }

    @Subscribe
    public void onMessage(EventMessage<?> event) {
        // EventBus delivers on the posting thread by default, so a code posted on the test thread
        // is already in the list when post returns.
        events.add(event.getCode());
    }

    /** Opens channel 1 (精选) as tab index and waits for its first answer, if any. */
    protected LibraryChildFragment open(int index) throws InterruptedException {
        // Channel 1, named 精选, on page 书库, with index as the tab index. Tab 0 reads the cache
        // first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("route", "/home/fragment/libraryChild").putExtra("channel", 1)
                .putExtra("page", "书库").putExtra("channelName", "精选").putExtra("index", index);
        ActivityController<LaunchActivity> screen = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        screens.add(screen);
        FragmentActivity activity = screen.get();
        LibraryChildFragment fragment = (LibraryChildFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Returns once the content has any child or the state view is visible. If neither happens
        // within the wait, it returns anyway.
        await(() -> content(fragment).getChildCount() > 0 || state(fragment).getVisibility() == View.VISIBLE);
        return fragment;
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of an idle and a 10 ms sleep, then one more idle. Unlike
        // RankTestBase.waitFor, this never fails, so callers assert the condition afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    protected static LinearLayout content(LibraryChildFragment fragment) {
        return fragment.getView().findViewById(R.id.ll_content);
    }

    protected static View state(LibraryChildFragment fragment) {
        return fragment.getView().findViewById(R.id.state);
    }

    /** The first shown TextView with this text under root, or null. */
    protected static TextView find(View root, String text) {
        // Only the TextView's own visibility is checked, so a visible TextView inside a hidden
        // group still matches. The match is on the exact text.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // As in find, texts inside a hidden container are still collected, because only each
        // TextView's own visibility counts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
