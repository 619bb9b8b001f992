/*
 * Reads and writes the current user's values in Hawk under fixed keys; the user id and the two VIP
 * flags fall back to defaults when unset.
 */
package com.garrolin.libservice.helper.manager;

import com.garrolin.libservice.server.entity.user.UserAccount;
import com.orhanobut.hawk.Hawk;

/** The current user, kept with Hawk. */
public class UserManager {
  private static final UserManager INSTANCE = new UserManager();

  public static UserManager getInstance() {
    return INSTANCE;
  }

  public String getUserId() {
    // ChapterCacheManager puts this id in paid chapters' file names, so a different id does not
    // find the earlier id's cached paid text.
    return Hawk.get("user_id", "");
  }

  public void setUserId(String userId) {
    Hawk.put("user_id", userId);
  }

  public boolean isVip() {
    return Hawk.get("vip", false);
  }

  public boolean isYearVip() {
    return Hawk.get("year_vip", false);
  }

  public void setCmUserId(String cmUserId) {
    Hawk.put("cm_user_id", cmUserId);
  }

  /** The account of another platform bound to this user. */
  public void setOtherAccount(String otherAccount) {
    Hawk.put("other_account", otherAccount);
  }

  /** The balance and discount last read from the backend. */
  public void setAccount(UserAccount account) {
    Hawk.put("user_account", account);
  }
}
