package com.garrolin.libservice.server.impl;

import com.garrolin.libservice.server.impl.bean.BaseResult;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/** The backend's endpoints, by screen. */
public interface ApiService {
  // rank (issue 4)

  // library (issue 5)
  @GET("library/channel")
  Observable<BaseResult<com.garrolin.libservice.server.entity.home.LibraryResult>> getLibraryChannel(@retrofit2.http.Query("channelId") int channelId);

  // home, search, tags, repo (issue 6)

  // web (issue 7)

  // reader (issues 8-10)
}
