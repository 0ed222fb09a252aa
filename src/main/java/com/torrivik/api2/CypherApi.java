/*
 * Retrofit endpoint that form-posts a Cypher query as field "query" to "cypher" and returns a
 * CypherResponse.
 */
package com.torrivik.api2;

import com.torrivik.model.graph.CypherResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CypherApi {

    @FormUrlEncoded
    @POST("cypher")
    retrofit2.Call<CypherResponse> queryCypher(
            @Field("query") String cypher
    );
}
