/*
 * Every public method ends in the first show, which refuses a missing or finishing activity,
 * attaches the callback and shows the popup; the shorter forms only fill in defaults. The confirm
 * helpers wrap their texts in a CommonDialog, and the CommonCallBack form adapts confirm and
 * cancel to onCommit and onCancel.
 */
package popup;

import android.app.Activity;

import com.garrolin.libservice.ui.dialog.CommonDialog;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * Shows popups. The three flags of the long forms are: dismissed by back, dismissed by a touch
 * outside, and (a dim background, always drawn here) a shadow.
 */
public final class DialogHelper {
  private DialogHelper() {}

  public interface CommonCallBack {
    void onCommit();

    void onCancel();
  }

  public static BasePopupView show(Activity activity, boolean back, boolean outside, boolean shadow, BasePopupView popup,
                                   SimpleCallback callback) {
    // A null or finishing activity gets the popup back unshown and without the callback, so
    // nothing is put on an activity that is closing.
    if (activity == null || activity.isFinishing()) return popup;
    // The callback is attached before show, so it is in place for the popup's first events.
    return popup.setPopupCallback(callback).show(back, outside);
  }

  public static void show(Activity activity, BasePopupView popup) {
    // Default form: back and outside both dismiss, with no callback.
    show(activity, true, true, true, popup, null);
  }

  public static void show(Activity activity, boolean outside, BasePopupView popup) {
    // Back always dismisses; only dismissal by an outside touch is chosen.
    show(activity, true, outside, true, popup, null);
  }

  public static void show(Activity activity, boolean back, boolean outside, boolean shadow, BasePopupView popup) {
    // The full form without a callback.
    show(activity, back, outside, shadow, popup, null);
  }

  public static void showFixedPopupWithCallback(Activity activity, boolean back, boolean outside, boolean shadow,
                                                BasePopupView popup, SimpleCallback callback) {
    // Another name for the full form; the returned popup is dropped.
    show(activity, back, outside, shadow, popup, callback);
  }

  public static void showDialog(Activity activity, boolean outside, BasePopupView popup, SimpleCallback callback) {
    // Back dismisses, the outside touch is chosen, and the callback is attached.
    show(activity, true, outside, true, popup, callback);
  }

  public static void showInputPopup(Activity activity, boolean outside, BasePopupView popup, SimpleCallback callback) {
    // Input popups are shown exactly like dialogs.
    showDialog(activity, outside, popup, callback);
  }

  public static void showDialog(Activity activity, BasePopupView popup, SimpleCallback callback) {
    // Both dismissals are on, and the callback is attached.
    show(activity, true, true, true, popup, callback);
  }

  public static void showConfirmPopup(Activity activity, String title, String content, String cancel, String confirm,
                                      boolean isNight, CommonDialog.OnCommonListener listener) {
    // Wraps the texts in a CommonDialog and shows it with both dismissals on.
    show(activity, new CommonDialog(activity, title, content, cancel, confirm, isNight, listener));
  }

  public static void showConfirm(Activity activity, String title, String content, String cancel, String confirm,
                                 boolean isNight, boolean outside, CommonDialog.OnCommonListener listener) {
    // Like showConfirmPopup, but dismissal by an outside touch can be turned off.
    show(activity, outside, new CommonDialog(activity, title, content, cancel, confirm, isNight, listener));
  }

  public static void showConfirmDialog(Activity activity, String title, String content, String cancel, String confirm,
                                       CommonDialog.OnCommonListener listener) {
    // Always uses the day colours, since isNight is false.
    showConfirmPopup(activity, title, content, cancel, confirm, false, listener);
  }

  public static void showConfirmDialog(Activity activity, String title, String content, String cancel, String confirm,
                                       CommonCallBack callBack) {
    // confirm maps to onCommit and cancel to onCancel; callBack is used without a null check, so
    // it must be set.
    showConfirmDialog(activity, title, content, cancel, confirm, new CommonDialog.OnCommonListener() {
      @Override
      public void onConfirm() {
        callBack.onCommit();
      }

      @Override
      public void onCancel() {
        callBack.onCancel();
      }
    });
  }
}
