/* Stand-in for Tencent GDT's global settings: which device data the SDK may collect (none is collected here). */
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
  public static void setConvOptimizeInfo(Map<String, Boolean> info) {
  }
}
