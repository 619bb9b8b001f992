/*
 * Runs the app once under Robolectric against a local backend replacement. It builds the launch
 * intent from system properties, lets the main looper run for a set time, then prints the texts
 * that are visible on screen. The route property either names an activity, which is started
 * directly, or is passed to the launcher as an extra. Each extra is typed by a suffix on its name.
 * For the reader, which draws its page on a canvas, the current page's lines are read from its
 * page loader by reflection.
 */
package com.garrolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.apphome.LaunchActivity;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.server.entity.reading.Line;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.activity.ReadingActivity;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.server.entity.read.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The app's start under Robolectric: starts the backend replacement on 127.0.0.1, launches the
 * launcher (or the activity that -Droute names) and prints the texts the screen shows. Its name
 * matches none of surefire's default includes, so only the README's start command runs it:
 *   mvn -B test -Dtest=LaunchApp [-Droute=/home/fragment/libraryChild -Dextras=channel:int=1,page=书库]
 * (extras: name=text, name:int=1, name:bool=true, name:chapter=sortNum)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
  @Test
  @SuppressWarnings("unchecked")
  public void start() throws Exception {
    BackendServer server = new BackendServer();
    // The port property defaults to 0. The host that start returns is set before any activity is
    // built, so the screen's requests go to the replacement.
    ServerConfig.get().setHost(server.start(Integer.getInteger("port", 0)));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
    String route = System.getProperty("route", "");
    if (!route.isEmpty()) intent.putExtra("route", route);
    // Extras are split on commas, and a piece without '=' is skipped. Only the first '=' splits,
    // so a value may itself contain '='. For example, channel:int=1 puts the int 1 under channel,
    // and page=书库 puts the string 书库 under page.
    for (String extra : System.getProperty("extras", "").split(",")) {
      if (!extra.contains("=")) continue;
      String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
      // The suffix is cut off by its length: 4 for :int, 5 for :bool and 8 for :chapter. A
      // :chapter value becomes a Chapter parsed from JSON that holds only sortNum, so
      // chapter:chapter=3 gives a Chapter with sortNum 3.
      if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
      else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
      else if (key.endsWith(":chapter")) intent.putExtra(key.substring(0, key.length() - 8), GsonUtil.fromJson("{\"sortNum\":" + value + "}", Chapter.class));
      else intent.putExtra(key, value);
    }
    Activity activity;
    // The route is resolved through ARouter's route table. If its destination is not an activity,
    // for example a fragment route, the launcher starts instead and receives the route as the
    // extra added above.
    Class<?> target = route.isEmpty() ? null : routeClass(route);
    if (target != null && Activity.class.isAssignableFrom(target)) {
      intent.setClass(RuntimeEnvironment.getApplication(), target);
      // The unchecked cast is guarded by the isAssignableFrom check. setup drives the activity
      // through creation up to resumed and visible.
      activity = Robolectric.buildActivity((Class<Activity>) target, intent).setup().get();
    } else {
      activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }
    // The wait property, 3000 ms by default, bounds the wall-clock time. Each pass runs the queued
    // main-looper work, then sleeps 20 ms so answers from background threads can be posted.
    long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
    print(activity.getWindow().getDecorView());
    // pageLoader is a private field of ReadingActivity, so it is read by reflection after
    // setAccessible.
    if (activity instanceof ReadingActivity) {   // the reader draws its page on a canvas: print the current page's lines
      java.lang.reflect.Field f = ReadingActivity.class.getDeclaredField("pageLoader");
      f.setAccessible(true);
      TxtPage page = ((PageLoader) f.get(activity)).getCurrentPage();
      // A null current page prints '-' in place of the chapter and skips the lines.
      System.out.println("Page of chapter " + (page == null ? "-" : page.getChapterSort() + " (type " + page.getType() + "):"));
      if (page != null) for (Line line : page.getLines()) System.out.println("  " + line.getText());
    }
    server.stop();
  }

  /**
   * Builds a postcard for the path and completes it against the route table, so that its
   * destination class can be read.
   */
  private static Class<?> routeClass(String route) {
    Postcard card = ARouter.getInstance().build(route);
    LogisticsCenter.completion(card);
    return card.getDestination();
  }

  private static void print(View view) {
    // A view that is not visible, or has no part on screen, is skipped together with all its
    // children.
    if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;   // on screen only
    // TextViews with empty text print nothing. The walk is depth-first, so texts print in
    // view-tree order.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
  }
}
