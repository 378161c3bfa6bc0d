/*
 * Retrofit call that fetches, as an RxJava Observable, the child regions of the region with the
 * given id.
 */
package com.galbeto.tauna.api;

import com.galbeto.tauna.api.entity.RegionInfo;
import com.galbeto.tauna.api.entity.Result;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserAddressApi {
  @GET("userAddress/getSonsOfRegion")
  Observable<Result<List<RegionInfo>>> getSonsOfRegion(@Query("id") Long id);
}
