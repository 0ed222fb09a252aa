package com.torrivik.api2;

import com.torrivik.model.cypher.CypherResponse;

import retrofit2.z.b_2;
import retrofit2.z.d_2;
import retrofit2.z.l;

public interface CypherApi {

    @d_2
    @l("cypher")
    retrofit2.d_2<CypherResponse> queryCypher(
            @b_2("query") String cypher
    );
}
