/*
 * Wraps the list of filter classifies returned for the repo screen.
 */
package com.garrolin.apphome.server.entity.result;

import com.garrolin.apphome.server.entity.RepoClassify;

import java.util.List;

public class RepoParamResult {
  private List<RepoClassify> classifyList;

  public List<RepoClassify> getClassifyList() {
    return classifyList;
  }
}
