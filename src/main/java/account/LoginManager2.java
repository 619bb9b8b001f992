/*
 * Reports login state from one eagerly created instance: logged in means UserManager holds a
 * non-empty user id.
 */
package account;

import android.text.TextUtils;

import com.garrolin.libservice.helper.manager.UserManager;

public class LoginManager2 {
  private static final LoginManager2 INSTANCE = new LoginManager2();

  public static LoginManager2 getInstance() {
    return INSTANCE;
  }

  public boolean isLogin() {
    return !TextUtils.isEmpty(UserManager.getInstance().getUserId());
  }
}
