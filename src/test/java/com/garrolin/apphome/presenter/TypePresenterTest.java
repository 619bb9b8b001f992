/*
 * Checks TypePresenter.loadParams(type): each type answers its own classify names, and a refused
 * request reaches onParamError, not onParamsError, with the server's message.
 */
package com.garrolin.apphome.presenter;

import com.garrolin.apphome.ui.presenter.TypePresenter;

import org.junit.Test;

public class TypePresenterTest extends PresenterTestBase {
  @Test
  public void loadsTheClassifiesOfTheType() throws Exception {
    TypePresenter presenter = new TypePresenter(view);
    expect(() -> presenter.loadParams("1"), "onParams 玄幻,都市,历史");
    expect(() -> presenter.loadParams("4"), "onParams 古言,现言,幻言");
    server.failNext("/search/sortParams", "服务繁忙");
    expect(() -> presenter.loadParams("1"), "onParamError 服务繁忙");
  }
}
