/*
 * Gson target for the reply to a comment post. Its fields are filled by their serialized names and
 * are read only through the getters.
 */
package com.torrivik.k.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply to posting a news comment: the status ("success" when posted) and the news comments with
 * their total, like NewsCommentPage.
 */
public class CommentResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("newsCommentList")
    private ArrayList<NewsComment> newsCommentList;
    /**
     * Stays 0, and newsCommentList stays null, when the reply leaves the key out.
     */
    @SerializedName("totalNewsCommentList")
    private int totalNewsCommentList;

    public String getStatus() {
        return status;
    }

    public ArrayList<NewsComment> getNewsCommentList() {
        return newsCommentList;
    }

    public int getTotalNewsCommentList() {
        return totalNewsCommentList;
    }
}
