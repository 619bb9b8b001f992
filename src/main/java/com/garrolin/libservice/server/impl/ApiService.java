package com.garrolin.libservice.server.impl;

import com.garrolin.apphome.server.entity.SortNovel;
import com.garrolin.apphome.server.entity.SortTab;
import com.garrolin.libservice.server.entity.home.SortParamResult;
import com.garrolin.libservice.server.impl.bean.BaseResult;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The backend's endpoints, by screen. */
public interface ApiService {
  // rank (issue 4)
  @GET("rank/classify")
  Observable<BaseResult<SortParamResult>> getRankParams(@Query("sortId") int sortId, @Query("bookType") String bookType);

  @GET("rank/tabs")
  Observable<BaseResult<ArrayList<SortTab>>> getRankTabs(@Query("bookType") String bookType);

  @GET("rank/novels")
  Observable<BaseResult<ArrayList<SortNovel>>> getRankNovels(@Query("rankCode") String rankCode, @Query("countType") String countType,
      @Query("classifyId") String classifyId, @Query("bookType") String bookType, @Query("page") int page);

  // library (issue 5)

  // home, search, tags, repo (issue 6)

  // web (issue 7)

  // reader (issues 8-10)
}
