/*
 * Checks TagPresenter.loadTags(page, type), whose callback echoes the type. Type 1 gives ten tags
 * on page 1 and the last two on page 2, and type 4 gives three. A refused request reaches
 * onTagsError.
 */
package com.garrolin.apphome.presenter;

import com.garrolin.apphome.ui.presenter.TagPresenter;

import org.junit.Test;

public class TagPresenterTest extends PresenterTestBase {
  @Test
  public void pagesTheTagsOfTheType() throws Exception {
    TagPresenter presenter = new TagPresenter(view);
    expect(() -> presenter.loadTags(1, 1), "onTags 系统,升级,修仙,异火,商战,神医,异能,校园,穿越,权谋 1");
    expect(() -> presenter.loadTags(2, 1), "onTags 争霸,宫廷 1");
    expect(() -> presenter.loadTags(1, 4), "onTags 宫斗,甜宠,仙侠 4");
    server.failNext("/search/tags", "服务繁忙");
    expect(() -> presenter.loadTags(1, 1), "onTagsError 服务繁忙");
  }
}
