/*
 * Checks RepoPresenter against the test server. loadParams answers classifies with their child
 * tags and echoes the type. loadRepo filters, ranks and pages books by its nine arguments. Refused
 * requests reach onParamsError and onRepoError with the server's message.
 */
package com.garrolin.apphome.presenter;

import com.garrolin.apphome.ui.presenter.RepoPresenter;

import org.junit.Test;

public class RepoPresenterTest extends PresenterTestBase {
  @Test
  public void filtersAndPagesTheRepoOnTheServer() throws Exception {
    RepoPresenter presenter = new RepoPresenter(view);
    expect(() -> presenter.loadParams("4"), "onParams 古言(宫斗),现言(甜宠),幻言(仙侠) 4");
    expect(() -> presenter.loadParams("2"), "onParams 热血(格斗),恋爱(校园恋),搞笑(日常) 2");
    // content, type, child, startWord, endWord (万字), state, free, rank, page
    expect(() -> presenter.loadRepo("1", "11", "", "", "", "1", "", "2", 1), "onRepo 1001,1007,1013");
    expect(() -> presenter.loadRepo("4", "", "", "10", "20", "", "1", "3", 1), "onRepo 1016,1018,1017");
    expect(() -> presenter.loadRepo("1", "", "114", "", "", "", "", "1", 1), "onRepo 1013,1001");
    // With no filters, page 2 answers four books, 1011 to 1014.
    expect(() -> presenter.loadRepo("1", "", "", "", "", "", "", "", 2), "onRepo 1011,1012,1013,1014");
    server.failNext("/search/repoParams", "服务繁忙");
    expect(() -> presenter.loadParams("1"), "onParamsError 服务繁忙");
    server.failNext("/search/repo", "服务繁忙");
    expect(() -> presenter.loadRepo("1", "", "", "", "", "", "", "", 1), "onRepoError 服务繁忙");
  }
}
