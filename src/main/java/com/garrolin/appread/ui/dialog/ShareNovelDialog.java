/*
 * Offers three options for sharing a book. On a pick it builds one text from title, author and the
 * H5 book link, then either opens the system share chooser or copies the text and toasts. The
 * listener always hears back: cancel for the third option, confirm for the other two.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;
import com.garrolin.libbase.server.ServerConfig;

/** Shares a book's link: to another app, or copied. */
public class ShareNovelDialog extends BaseBottomDialog {
  public ShareNovelDialog(Activity activity, NovelDetail detail, Activity host, boolean fromReader,
                          OnCommonListener listener) {
    super(activity, "分享《" + detail.getBookName() + "》", new String[]{"分享给好友", "复制链接", "取消"}, -1, index -> {
      // Built at click time, so it reads the current H5 base URL from ServerConfig at the moment
      // of the pick.
      String text = "《" + detail.getBookName() + "》" + detail.getAuthorName() + " 著，快来一起读："
          + ServerConfig.get().getUrlH5() + "book/" + detail.getBookId();
      if (index == 0) {
        host.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text), "分享到"));
      } else if (index == 1) {
        ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
        ToastUtils.showShort("链接已复制");
      }
      if (index == 2) listener.onCancel();
      else listener.onConfirm();
    });
  }
}
