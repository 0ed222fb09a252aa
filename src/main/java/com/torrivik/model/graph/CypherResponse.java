package com.torrivik.model.graph;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the graph database's Cypher endpoint: the column names and one row per result, each
 * row holding the returned values in column order (here sub-category ids).
 */
public class CypherResponse {

    @SerializedName("columns")
    private ArrayList<String> columns;

    @SerializedName("data")
    private ArrayList<ArrayList<Integer>> data;

    public ArrayList<ArrayList<Integer>> getData() {
        return data;
    }
}
