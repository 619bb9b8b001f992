/*
 * Routes by connType through ARouter: 1 opens the reader with jumpParam as bookId, 2 opens the web
 * screen with connUrl, and 3 navigates to connUrl itself as a route with jumpParam and both origin
 * strings. Any other value does nothing.
 */
package com.garrolin.libservice.helper.manager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.server.entity.read.Chapter;

/** Opens the target a recommended item names: the reader, a web page or a route. */
public class JumpManager {
  public static final int TYPE_BOOK = 1;
  public static final int TYPE_WEB = 2;
  public static final int TYPE_ROUTE = 3;
  private static final JumpManager INSTANCE = new JumpManager();

  public static JumpManager getInstance() {
    return INSTANCE;
  }

  /** pageFrom and source tell the target where the reader came from. */
  public void jump(int connType, String jumpParam, String connUrl, String pageFrom, String source) {
    switch (connType) {
      case TYPE_BOOK:
        // the reader opens the book at its first chapter
        ARouter.getInstance().build("/read/read")
            .withString("bookId", jumpParam)
            .withSerializable("chapter", GsonUtil.fromJson("{\"sortNum\":0}", Chapter.class))
            .navigation();
        break;
      case TYPE_WEB:
        ARouter.getInstance().build("/service/web").withString("url", connUrl).navigation();
        break;
      case TYPE_ROUTE:
        // Only this case passes pageFrom and source on, as page_from and title_from; the other
        // types drop them.
        ARouter.getInstance().build(connUrl)
            .withString("novel_id", jumpParam)
            .withString("page_from", pageFrom)
            .withString("title_from", source)
            .navigation();
        break;
      default:
        break;
    }
  }
}
