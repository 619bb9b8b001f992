/* Stand-in for Tencent GDT's download confirm listener: asked before a download ad installs an app. */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
  void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
