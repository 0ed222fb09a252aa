package com.torrivik.manager.service.useraction;

/**
 * Custom class for UnVoteHotDealService that extends from HotDealVoteService
 * to execute the UnVote operation on a background thread
 */
public class UnVoteHotDealService extends HotDealVoteService {
    /**
     * Custom class constructor that calls to super class HotDealVoteService to set the name and broadcast action
     */
    public UnVoteHotDealService() {
        // The vote type comes from the intent extra, not from this class; the name alone does not
        // force an unvote.
        super("UnVoteHotDealService", "action_update_point");
    }
}
