/*
 * Builds one shared Retrofit ApiService and rebuilds it whenever the host from ServerConfig
 * changes. Callers then apply one of two transformers: result checks the envelope code, and data
 * also unwraps the payload. Requests subscribe on the IO scheduler and deliver on the main thread,
 * and a failed code reaches subscribers as an ApiException in onError.
 */
package com.garrolin.libservice.server.impl;

import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libservice.server.impl.bean.BaseResult;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit for the backend: requests on IO, results on the main thread, the envelope unwrapped. */
public final class ApiClient {
  /**
   * The cached service and the host it was built for; both are read and written only inside the
   * synchronized api().
   */
  private static ApiService service;
  private static String serviceHost;

  private ApiClient() {}

  public static synchronized ApiService api() {
    String host = ServerConfig.get().getHost();
    // The first call finds service null; later calls rebuild only when ServerConfig returns a host
    // unequal to the cached one, e.g. after the host is switched at runtime.
    if (service == null || !host.equals(serviceHost)) {
      service = new Retrofit.Builder().baseUrl(host)
          .addConverterFactory(GsonConverterFactory.create())
          .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
          .build().create(ApiService.class);
      serviceHost = host;
    }
    return service;
  }

  /** The envelope's data; a non-success code becomes an ApiException with the server's message. */
  public static <T> ObservableTransformer<BaseResult<T>, T> data() {
    // Runs result() first, so the scheduler switch and code check happen before map pulls out
    // getData; RxJava rejects a null from map, so a success with null data ends in onError, and
    // calls without a body use result() instead.
    return upstream -> upstream.<BaseResult<T>>compose(result()).map(BaseResult::getData);
  }

  /** The envelope itself (ListResult, NullResult), checked for success. */
  public static <R extends BaseResult<?>> ObservableTransformer<R, R> result() {
    return upstream -> upstream.subscribeOn(Schedulers.io())
        .map(r -> {
          // The check runs on the IO thread before observeOn, and the thrown ApiException ends the
          // stream as onError, delivered on the main thread.
          if (r.getCode() != BaseResult.SUCCESS) {
            throw new ApiException(r.getCode(), r.getMessage());
          }
          return r;
        })
        .observeOn(AndroidSchedulers.mainThread());
  }
}
