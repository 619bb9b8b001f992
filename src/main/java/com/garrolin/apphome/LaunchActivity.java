/*
 * Hosts one fragment, found by route through ARouter, in a container built in code.
 */
package com.garrolin.apphome;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

/** The app's start: shows the fragment screen whose route the extra "route" names (the rank screen by default). */
public class LaunchActivity extends FragmentActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout container = new FrameLayout(this);
    // Fragment transactions need a container id; this one differs from android.R.id.content, the
    // frame the container sits in.
    container.setId(android.R.id.content + 1);
    setContentView(container);
    // On recreation the fragment manager restores the fragment itself, so adding it again would
    // stack a second copy.
    if (savedInstanceState == null) {
      String route = getIntent().getStringExtra("route");
      Bundle extras = getIntent().getExtras();
      // All extras, route included, go to ARouter; the cast assumes the route resolves to a
      // Fragment.
      Fragment fragment = (Fragment) ARouter.getInstance().build(route == null ? "/home/fragment/sort" : route)
          .with(extras == null ? new Bundle() : extras).navigation(this);
      getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
    }
  }
}
