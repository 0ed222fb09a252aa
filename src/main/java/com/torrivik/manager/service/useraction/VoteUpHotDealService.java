package com.torrivik.manager.service.useraction;

/**
 * Custom class VoteUpHotDealService to execute voteUp operation on a background thread
 */
public class VoteUpHotDealService extends HotDealVoteService {
    /**
     * Custom class constructor that calls to super class HotDealVoteService to set the name and broadcast action
     */
    public VoteUpHotDealService() {
        // Like the other vote services, it broadcasts "action_update_point".
        super("VoteUpHotDealService", "action_update_point");
    }
}
