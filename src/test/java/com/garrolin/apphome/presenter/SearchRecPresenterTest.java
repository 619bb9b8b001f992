/*
 * Checks SearchRecPresenter.loadRec(region, page): page 1 of region 1 holds ten books and page 2
 * the remaining four, each region in its own order. An unknown region and a refused request both
 * end in onRecError carrying the server's message.
 */
package com.garrolin.apphome.presenter;

import com.garrolin.apphome.ui.presenter.SearchRecPresenter;

import org.junit.Test;

public class SearchRecPresenterTest extends PresenterTestBase {
  @Test
  public void pagesTheRegionsBooksInItsOrder() throws Exception {
    SearchRecPresenter presenter = new SearchRecPresenter(view);
    // region 1: 男生 books by hot, region 3: 漫画 by score
    expect(() -> presenter.loadRec(1, 1), "onRec 1008,1005,1013,1002,1010,1007,1004,1012,1001,1009");
    expect(() -> presenter.loadRec(1, 2), "onRec 1006,1014,1003,1011");
    expect(() -> presenter.loadRec(3, 2), "onRec 1031,1034,1037,1040");
    expect(() -> presenter.loadRec(9, 1), "onRecError 专区不存在");
    server.failNext("/search/regionBooks", "服务繁忙");
    expect(() -> presenter.loadRec(1, 1), "onRecError 服务繁忙");
  }
}
