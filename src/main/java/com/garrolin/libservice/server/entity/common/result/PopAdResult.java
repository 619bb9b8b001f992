/*
 * Wraps the pop-up list home/pop returns; the list is null when the JSON omits it.
 */
package com.garrolin.libservice.server.entity.common.result;

import com.garrolin.libservice.server.entity.common.PopAd;

import java.util.List;

public class PopAdResult {
  private List<PopAd> popList;

  public List<PopAd> getPopList() {
    return popList;
  }
}
