/*
 * Wraps the books of a repo response as NovelSearch items.
 */
package com.garrolin.apphome.server.entity.result;

import com.garrolin.apphome.server.entity.NovelSearch;

import java.util.List;

public class RepoResult {
  private List<NovelSearch> bookList;

  public List<NovelSearch> getBookList() {
    return bookList;
  }
}
