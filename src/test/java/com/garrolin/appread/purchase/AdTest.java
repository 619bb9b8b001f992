/*
 * Runs ReaderTestBase scenarios for the reader's ad surfaces. Reward videos from the popup and the
 * subscribe view must reward without unlocking the chapter, and a download ad's confirm dialog
 * reports the user's choice back. Other checks use a TestScheduler to reach the rest banner, page
 * forward to the last-free popup and post a floating message. With teen mode on, the listen,
 * reward, recommend and download buttons stay hidden.
 */
package com.garrolin.appread.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garrolin.appread.R;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.server.entity.home.MessageBody;
import com.orhanobut.hawk.Hawk;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bus.EventBusHelper;
import event.EventMessage;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/** Reward videos (through the GDT stand-in) unlock nothing; the popups, banner, floating message and teen mode. */
public class AdTest extends ReaderTestBase {
  @Test
  public void rewardVideosFromThePopupAndTheSubscribeViewUnlockNothing() throws Exception {
    open(4);
    click("观看视频");
    awaitToast("领取成功");
    ShadowToast.reset();
    click("看视频领福利");
    awaitToast("领取成功");
    idle(300);
    // After both reward videos the page still shows chapter 4's title, so nothing was unlocked.
    assertEquals("第4章 当铺", pageText());
    EventBusHelper.post(new EventMessage<>(115, 700_000L));
    idle(500);
    assertNull(text("读累了？看段视频领取阅读福利"));

    // a download ad asks first: the confirm dialog hands the answer back to the SDK
    List<String> answers = new ArrayList<>();
    // Reads the private listener of rewardVideoAd2 and calls it as the SDK would; tapping cancel
    // must call onCancel once and never onConfirm.
    DownloadConfirmListener confirm = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "rewardVideoAd2"), "downloadConfirmListener");
    confirm.onDownloadConfirm(activity, 0, "", new DownloadConfirmCallBack() {
      @Override public void onConfirm() { answers.add("confirm"); }
      @Override public void onCancel() { answers.add("cancel"); }
    });
    click("取消");
    assertEquals(List.of("cancel"), answers);
  }

  @Test
  public void restBannerLastFreePopupAndFloatingMessage() throws Exception {
    // The returned scheduler drives the reading timer, so 30 minutes pass without waiting.
    TestScheduler clock = useClock();
    open(3);
    click("继续阅读");
    awaitText();
    clock.advanceTimeBy(30, TimeUnit.MINUTES);
    await("rest banner", () -> activity.findViewById(R.id.ll_rest).getVisibility() == View.VISIBLE);
    click(R.id.tv_rest_ad);
    awaitToast("领取成功");
    // Six seconds of looper time after the reward hide the banner again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertEquals(View.GONE, activity.findViewById(R.id.ll_rest).getVisibility());
    // Pages forward at most ten times until the popup for the last free chapter shows.
    for (int i = 0; i < 10 && text("下一章开始收费，看段视频领取阅读福利") == null; i++) {
      ((com.garrolin.appread.component.reading.PageView) activity.findViewById(R.id.page_view)).nextPage();
      idle(100);
    }
    click("继续阅读");
    EventBusHelper.post(new EventMessage<>(54, GsonUtil.fromJson("{\"content\":\"恭喜获得10书币\"}", MessageBody.class)));
    await("floating message", () -> text("恭喜获得10书币") != null);
  }

  @Test
  public void teenModeHidesListenRewardRecommendAndDownload() throws Exception {
    // Set before open, because the buttons are hidden as the reader opens; it is put back at the
    // end since Hawk keeps values in storage.
    Hawk.put("teen_mode", true);
    open(1);
    for (int id : new int[]{R.id.iv_listen, R.id.iv_reward, R.id.iv_recommend, R.id.iv_download}) {
      assertEquals(View.GONE, activity.findViewById(id).getVisibility());
    }
    Hawk.put("teen_mode", false);
  }
}
