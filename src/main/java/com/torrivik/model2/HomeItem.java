/*
 * Represents one row of a mixed home list: an int type, a position, and a payload. The payload is
 * a positioned guide, a promotion or a HomePageData, and which one is set depends on the
 * constructor used. The type is stored as given and never compared with the payload. Identity
 * rests on position alone, so hash-based collections treat two items with the same position as
 * one. Because setPosition changes the hash, an item whose position is changed while it sits in a
 * HashSet, or is used as a HashMap key, can no longer be found there.
 */
package com.torrivik.model2;

import com.torrivik.api.model.HomePageData;

public class HomeItem {
    private int type;
    private int position;
    private GuideItem guideDao;
    private Promotion productHomeTabDao;
    private HomePageData promotionCollectionDao;

    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_GUIDE = 1;
    private static final int TYPE_PROMOTION = 2;


    /**
     * Leaves all three payloads null; a setter can attach one later.
     */
    public HomeItem(int type, int position) {
        this.type = type;
        this.position = position;
    }

    /**
     * Two items are equal when their positions match, whatever their type and payload; hashCode is
     * derived from position to match. A non-HomeItem argument or null is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HomeItem)) {
            return false;
        }
        HomeItem homeItem = (HomeItem) obj;
        return homeItem.getPosition() == position;
    }

    @Override
    public int hashCode() {
        return position;
    }

    public GuideItem getGuideDao() {
        return guideDao;
    }

    public int getPosition() {
        return position;
    }

    public Promotion getProductHomeTabDao() {
        return productHomeTabDao;
    }

    public HomePageData getPromotionCollectionDao() {
        return promotionCollectionDao;
    }

    public int getType() {
        return type;
    }

    public void setGuideDao(GuideItem guideDao) {
        this.guideDao = guideDao;
    }

    /**
     * This changes both equals and hashCode results. Set the position before the item goes into a
     * hash-based collection, not while it is there.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setProductHomeTabDao(Promotion productHomeTabDao) {
        this.productHomeTabDao = productHomeTabDao;
    }

    public void setPromotionCollectionDao(HomePageData promotionCollectionDao) {
        this.promotionCollectionDao = promotionCollectionDao;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Each payload constructor sets only its own payload and leaves the other two null, so the
     * caller must know which getter holds the data.
     */
    public HomeItem(int type, int position, GuideItem guideDao) {
        this.type = type;
        this.position = position;
        this.guideDao = guideDao;
    }

    public HomeItem(int type, int position, Promotion productHomeTabDao) {
        this.type = type;
        this.position = position;
        this.productHomeTabDao = productHomeTabDao;
    }

    public HomeItem(int type, int position, HomePageData promotionCollectionDao) {
        this.type = type;
        this.position = position;
        this.promotionCollectionDao = promotionCollectionDao;
    }
}
