/*
 * Launches the rank route for its host activity and adds a Probe with its own bookType argument.
 * The probe's log then shows that binding, argument reading, presenter creation and event bus
 * registration are all done before the four init hooks, which run in order.
 */
package com.garrolin.apphome.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.garrolin.apphome.RankTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** The base classes' order: bind, inject, presenter, event bus, then initTheme, initView, initData, initListener. */
public class BaseLifecycleTest extends RankTestBase {
  /** The rank list as it is, noting at each init hook what was ready. */
  public static class Probe extends RankNovelFragment {
    /**
     * One entry per hook, recording rvList binding, the bookType field, the presenter's presence
     * and EventBus registration at that moment.
     */
    final List<String> log = new ArrayList<>();

    private void note(String hook) {
      log.add(hook + " bound=" + (rvList != null) + " extra=" + bookType + " presenter=" + (getPresenter() != null)
          + " bus=" + EventBus.getDefault().isRegistered(this));
    }

    @Override
    protected boolean useEventBus() {
      // Opts the probe into the event bus, so that bus=true in the log can show the registration
      // happened before the hooks.
      return true;
    }

    @Override
    protected void initTheme() {
      // Noted before super, so each entry shows the state on entering the hook, before
      // RankNovelFragment's own code runs.
      note("theme");
      super.initTheme();
    }

    @Override
    protected void initView() {
      note("view");
      super.initView();
    }

    @Override
    protected void initData() {
      note("data");
      super.initData();
    }

    @Override
    protected void initListener() {
      note("listener");
      super.initListener();
    }
  }

  @Test
  public void everythingIsReadyBeforeTheInitHooksWhichRunInOrder() throws Exception {
    launch("/home/rank/novel", "bookType", "1");
    Probe probe = new Probe();
    Bundle args = new Bundle();
    args.putString("bookType", "2");
    probe.setArguments(args);
    // commitNow runs the probe's creation synchronously, so the log is complete by the assertion.
    // The argument 2, unlike the launch's 1, shows the extra came from the probe's own Bundle.
    controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, probe).commitNow();

    String ready = " bound=true extra=2 presenter=true bus=true";
    assertEquals(Arrays.asList("theme" + ready, "view" + ready, "data" + ready, "listener" + ready), probe.log);
    waitFor(() -> requests("/rank/classify?sortId=0&bookType=2") == 1);   // initData's request, with the extra
  }
}
