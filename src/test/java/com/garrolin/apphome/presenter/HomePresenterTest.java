/*
 * Drives HomePresenter through expect against the test server. Its answers follow the stored user
 * id, the channel and vip flag in Hawk, and the installed version code. loadLoginActive and
 * loadThirdInfo also write cm_user_id and other_account into Hawk. Refused requests then bring no
 * callback and leave those stored values alone. A fragment removed while its request is in flight
 * receives nothing.
 */
package com.garrolin.apphome.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrolin.apphome.ui.presenter.HomePresenter;
import com.garrolin.libservice.helper.manager.UserManager;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomePresenterTest extends PresenterTestBase {
  @Test
  public void answersFollowTheUserAndTheInstall() throws Exception {
    HomePresenter presenter = new HomePresenter(view);
    UserManager.getInstance().setUserId("10001");
    Hawk.put("channel", "bili_01");
    // Two loadPop calls for the same user bring different popups, and after the switch to user
    // 10002 the first one comes again.
    expect(presenter::loadPop, "onPopup 新人福利");
    expect(presenter::loadPop, "onPopup 限时免费");
    expect(presenter::loadUpdate, "onUpdate 1.3.0");
    // With no expected strings, expect waits a second and asserts that loadGlobal brought no
    // callback.
    expect(presenter::loadGlobal);
    expect(presenter::loadNoticeBags, "onBags 签到红包");
    expect(presenter::loadBili, "onBiliSucc 1003");
    expect(presenter::loadLoginActive, "onLoginActive 50001");
    assertEquals("50001", Hawk.get("cm_user_id"));
    expect(presenter::loadThirdInfo);
    assertEquals("wx_10001", Hawk.get("other_account"));

    UserManager.getInstance().setUserId("10002");
    Hawk.put("channel", "bili_02");
    Hawk.put("vip", true);
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    // Sets the installed package's version code to 3 through Robolectric's package-manager shadow;
    // with it, loadUpdate answers updateError instead of onUpdate.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).setLongVersionCode(3);
    expect(presenter::loadPop, "onPopup 新人福利");
    expect(presenter::loadUpdate, "updateError");
    expect(presenter::loadGlobal, "showWife");
    expect(presenter::loadNoticeBags, "onBags 签到红包,会员礼包");
    expect(presenter::loadBili, "onBiliSucc 1015");
    expect(presenter::loadLoginActive, "onLoginActive 50002");
    expect(presenter::loadThirdInfo);
    assertEquals("qq_10002", Hawk.get("other_account"));

    // a refused request reaches no view callback and leaves the stored values
    server.failNext("/home/update", "服务繁忙");
    expect(presenter::loadUpdate);
    server.failNext("/home/loginActive", "服务繁忙");
    // The user changes too, so cm_user_id still reading 50002 below shows that the refused answer
    // was not stored.
    UserManager.getInstance().setUserId("10003");
    expect(presenter::loadLoginActive);
    server.failNext("/home/third", "服务繁忙");
    expect(presenter::loadThirdInfo);
    assertEquals("50002", Hawk.get("cm_user_id"));
    assertEquals("qq_10002", Hawk.get("other_account"));

    // a view that is gone before the answer comes gets no callback
    int requests = server.requests().size(), calls = view.calls.size();
    presenter.loadGlobal();
    while (server.requests().size() == requests) Thread.sleep(5);
    view.getParentFragmentManager().beginTransaction().remove(view).commitNow();
    // The sleep lets the answer arrive, and idling the main looper then runs any callback it
    // posted.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(calls, view.calls.size());
  }
}
