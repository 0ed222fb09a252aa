package com.torrivik.manager.service.useraction;

/**
 * Custom class for VoteDownHotDealService that extends from HotDealVoteService
 * to execute the VoteDown operation on a background thread
 */
public class VoteDownHotDealService extends HotDealVoteService {
    /**
     * Custom class constructor that calls to super class HotDealVoteService to set the name and broadcast action
     */
    public VoteDownHotDealService() {
        // The vote type still comes from the "vote_type" extra read in HotDealVoteService.
        super("VoteDownHotDealService", "action_update_point");
    }
}
