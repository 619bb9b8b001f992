/*
 * Base for tests that start the app through its launcher activity, against a backend replacement
 * that each test gets fresh on a free port. Its helpers launch the launcher with a route and run
 * the main looper until a condition holds. They also count the requests the server recorded,
 * compute expected rankings straight from the replacement's data file, and add destinations to
 * ARouter's route table. After each test the activity, the server and ARouter are taken down in
 * that order.
 */
package com.garrolin.apphome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.libbase.server.ServerConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.BackendServer;

/** The app started as the launcher does, against the backend replacement on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class RankTestBase {
  protected BackendServer server;
  /**
   * Null until launch is called, so the teardown skips a test that never launched.
   */
  protected ActivityController<LaunchActivity> controller;

  @Before
  public void startServer() throws Exception {
    server = new BackendServer();
    // The host is set before any launch, so the app's first requests already reach this server.
    ServerConfig.get().setHost(server.start(0));
  }

  @After
  public void stop() {
    // The activity is paused, stopped and destroyed before the server stops, so it is not left
    // running against a closed port.
    if (controller != null) controller.pause().stop().destroy();
    server.stop();
    ARouter.getInstance().destroy();
  }

  /** Launches the launcher with a route (null: the start's default) and string extras as key, value pairs. */
  protected <F extends Fragment> F launch(String route, String... extras) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
    if (route != null) intent.putExtra("route", route);
    // Extras are read as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
    // the last key.
    for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
    controller = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
    idle();
    // The first fragment in the activity's manager is taken as the launched screen. A wrong F
    // shows up as a ClassCastException where the caller uses the result.
    @SuppressWarnings("unchecked") F f = (F) controller.get().getSupportFragmentManager().getFragments().get(0);
    return f;
  }

  protected static void idle() {
    // Runs the main-looper tasks that fall due within the next 20 ms of simulated time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  /** Runs the main looper until the condition holds (answers arrive from a background thread). */
  protected static void waitFor(BooleanSupplier done) throws InterruptedException {
    // At most 300 passes, each an idle and a 10 ms sleep, so about three seconds or more. After
    // that the test fails with "timed out". A last idle lets the work that the answer posted run.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      idle();
      Thread.sleep(10);
    }
    assertTrue("timed out", done.getAsBoolean());
    idle();
  }

  protected long requests(String prefix) {
    // Counts recorded requests by text prefix. For example, "/rank/novels" matches that path with
    // any query.
    return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
  }

  protected String lastRequest() {
    List<String> all = server.requests();
    // Throws when no request has been recorded yet.
    return all.get(all.size() - 1);
  }

  /** Names of the data file's books matching every key=value of where, ordered by field. */
  protected static List<String> ranked(String where, String field, boolean asc) {
    // where holds comma-separated key=value pairs, compared as strings. "bookType=4,classifyId=42"
    // keeps the books whose bookType reads "4" and whose classifyId reads "42". A key that a book
    // lacks makes b.get return null, so getAsString throws.
    List<JsonObject> rows = new ArrayList<>();
    for (JsonElement e : JsonParser.parseReader(new InputStreamReader(RankTestBase.class.getResourceAsStream(
        "/server/backend.json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("books")) {
      JsonObject b = e.getAsJsonObject();
      if (Arrays.stream(where.split(",")).allMatch(kv -> b.get(kv.split("=")[0]).getAsString().equals(kv.split("=")[1]))) rows.add(b);
    }
    // Books are ordered by the field read as a double, and reversed for descending. List.sort is
    // stable, so ties keep their file order either way.
    Comparator<JsonObject> order = Comparator.comparingDouble(b -> b.get(field).getAsDouble());
    rows.sort(asc ? order : order.reversed());
    return rows.stream().map(b -> b.get("bookName").getAsString()).collect(Collectors.toList());
  }

  /** Gives a route of another screen a destination here, so that navigating to it starts that activity. */
  @SuppressWarnings("unchecked")
  protected static void route(String path, Class<?> destination) throws Exception {
    // Warehouse.routes is static, hence get(null). The new entry's group is the path's first
    // segment, for example "read" for /read/novel.
    Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
    routes.setAccessible(true);
    ((Map<String, RouteMeta>) routes.get(null)).put(path,
        RouteMeta.build(RouteType.ACTIVITY, destination, path, path.split("/")[1], -1, Integer.MIN_VALUE));
  }
}
