/*
 * Checks SearchPresenter's recommended regions, shelf adding, filtered search and sort params,
 * then one refused request for each with its error callback. The shelf is kept per user: adding
 * 1008 twice for user 10001 is refused the second time, while user 10002 can still add it. Once
 * 1008 is on the shelf, region 1 of the recommendations drops it and takes 1010 at the end.
 */
package com.garrolin.apphome.presenter;

import com.garrolin.apphome.ui.presenter.SearchPresenter;
import com.garrolin.libservice.helper.manager.UserManager;

import org.junit.Test;

public class SearchPresenterTest extends PresenterTestBase {
  @Test
  public void searchesFiltersAndKeepsTheUsersShelf() throws Exception {
    SearchPresenter presenter = new SearchPresenter(view);
    UserManager.getInstance().setUserId("10001");
    expect(presenter::loadRecommend, "onRegion 1:1008,1005,1013,1002 2:1023,1025,1027,1016 3:1030,1033,1036,1039");
    expect(() -> presenter.addShell("1008"), "onAddShell");
    expect(() -> presenter.addShell("1008"), "onMessage 已在书架");
    expect(() -> presenter.addShell("9999"), "onMessage 书籍不存在");
    expect(presenter::loadRecommend, "onRegion 1:1005,1013,1002,1010 2:1023,1025,1027,1016 3:1030,1033,1036,1039");
    UserManager.getInstance().setUserId("10002");
    expect(() -> presenter.addShell("1008"), "onAddShell");

    // key, rankType, isFee (2 paid), endState (1 serial, 2 finished), word (3: 20万+), classifyIds, bookType, page
    expect(() -> presenter.search("云城录", 0, 2, 2, 0, "", "", 1), "onSearch 1001 1001", "onRec 1001");
    expect(() -> presenter.search("", 2, 0, 1, 3, "41,42", "4", 1), "onSearch 1024,1022,1028 null", "onRec null");
    // Page 2 brings onSearch alone, with no onRec.
    expect(() -> presenter.search("", 1, 0, 0, 0, "", "1", 2), "onSearch 1006,1014,1003,1011 null");

    expect(() -> presenter.loadSortParams(0, "1"), "onParams 玄幻,都市,历史 1");
    // The first argument changes the classify list returned for the same type.
    expect(() -> presenter.loadSortParams(12, "1"), "onParams 商战,神医,异能,校园 1");

    server.failNext("/search/regions", "服务繁忙");
    expect(presenter::loadRecommend, "onRegionError 服务繁忙");
    server.failNext("/search/books", "服务繁忙");
    expect(() -> presenter.search("", 0, 0, 0, 0, "", "", 1), "onSearchError 服务繁忙");
    server.failNext("/search/addShelf", "服务繁忙");
    expect(() -> presenter.addShell("1001"), "onMessage 服务繁忙");
    server.failNext("/search/sortParams", "服务繁忙");
    expect(() -> presenter.loadSortParams(0, "1"), "onSortParamsError 服务繁忙");
  }
}
