/*
 * Gson model of a reply whose data key holds rows of integers; two results of one column each
 * parse to [[3], [7]], and data stays null when the key is absent.
 */
package com.torrivik.model.graph;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the graph database's Cypher endpoint: one row per result, each row holding the
 * returned values in column order (here sub-category ids).
 */
public class CypherResponse {

    @SerializedName("data")
    private ArrayList<ArrayList<Integer>> data;

    public ArrayList<ArrayList<Integer>> getData() {
        return data;
    }
}
