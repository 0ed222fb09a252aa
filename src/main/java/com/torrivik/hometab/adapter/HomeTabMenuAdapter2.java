/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager for one home tab. setTabData turns
 * the tab's products, guides and promotion data into an ordered list of HomeItem rows, each tagged
 * with a numeric view type and a sort position. onCreateViewHolder and onBindViewHolder then
 * render those rows as product cards, guide cards, a promotion card, a header, a credit-card
 * survey card, mystery boxes, and the for-you picker or its heading. getItemCount is computed from
 * the raw data sizes rather than from the built list, and getItemViewType maps any position past
 * the list to the plain header type 4. Click handlers later change shared state: they remove rows,
 * flip the for-you flag, write shared preferences and push fragments into the container given at
 * construction.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ItemListState;
import com.torrivik.manager.ObjectState;
import com.torrivik.fragment2.ArticleWebViewFragment;
import com.torrivik.fragment2.HomeMainFragment;
import com.torrivik.fragment2.HomeTabFragment;
import com.torrivik.fragment2.RewardDetailFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model.IdName;
import com.torrivik.model2.Category;
import com.torrivik.model2.Guide;
import com.torrivik.model2.HomeData;
import com.torrivik.model2.HomeItem;
import com.torrivik.model2.Promotion;
import com.torrivik.model.item.ProductDao;
import com.torrivik.api.model.HomePageData;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CreditCardListView;
import com.torrivik.view.ForYouCategoryView;
import com.torrivik.view.GuideCard;
import com.torrivik.view.HomeTitleTab;
import com.torrivik.view.MysteryBoxView;
import com.torrivik.view.ProductCardView2;
import com.torrivik.view.PromotionCardView;
import com.torrivik.view.SpecialForYouHead;
import com.torrivik.view.SurveyCreditCardView;
import com.torrivik.view.holder.ButtonViewHolder;
import com.torrivik.view.holder.DialogViewHolder;
import com.torrivik.view.holder.ForYouViewHolder;
import com.torrivik.view.holder.IconViewHolder;
import com.torrivik.view.holder.LayoutViewHolder;
import com.torrivik.view.holder.LoadingViewHolder;
import com.torrivik.view.holder.SwipeViewHolder;
import com.torrivik.view.holder.TabViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Rows live in items, whose index is the adapter position. The two data collections, tabId,
 * forYouChosen and creditCardSurveyDone feed both getItemCount and the layout rules in setTabData.
 * After any of them changes, setTabData and notifyDataSetChanged are run again, as the for-you
 * heading's click handler does.
 */
public class HomeTabMenuAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to build the Intent that opens WebviewActivity; every other use of a Context goes
     * through activity or through a view's own context.
     */
    private Context context;
    /**
     * Source of shared preferences, strings, analytics calls, dialogs and startActivityForResult.
     * It is also the Context for the promotion, mystery-box and for-you views built in
     * onCreateViewHolder.
     */
    private Activity activity;
    /**
     * Last tab data passed to setTabData. getItemCount sizes the list from its product and guide
     * lists, and the for-you heading passes it back into setTabData when it refreshes.
     */
    private HomeData productCollection;
    /**
     * Selects the layout rules: 1 gets the survey and promotion-slot handling, 29 the for-you
     * picker, and any other id the generic placement. It is also sent with analytics events and in
     * the WebviewActivity ref extra.
     */
    private int tabId;

    /**
     * Promotion data shown as one full-span row. A null value suppresses that row, and
     * getItemCount counts the row only when getShowPromotions() is non-empty.
     */
    private HomePageData promotionCollection;
    /**
     * Used to add fragments on top of containerId with a back-stack entry. After a for-you choice
     * it is also scanned to find the HomeMainFragment whose first page is reloaded.
     */
    private FragmentManager fragmentManager;
    /**
     * Id of the view that receives every fragment this adapter opens; it is also handed to those
     * fragments in their arguments.
     */
    private int containerId;
    /**
     * Slot used for the promotion row when the guide list is present but empty. In tab 1's
     * survey-pending layout it is also the slot whose product gets an extra position step.
     * setTabData replaces the initial 4 with 5 or 6.
     */
    private int promoPosition = 4;
    /**
     * Rows in display order once setTabData has sorted them. Each setTabData call rebuilds the
     * list, and the survey handlers shorten it by removing the survey row in place.
     */
    private ArrayList<HomeItem> items = new ArrayList<>();
    /**
     * True once the user has picked at least three for-you categories. While it is false, tab 29
     * shows only the picker row and getItemCount returns 1.
     */
    private boolean forYouChosen = false;
    /**
     * Holds the survey popup so the two choice listeners, which run later on a tap, can dismiss
     * it.
     */
    private Dialog creditCardDialog;
    /**
     * Preference files for the survey status and the for-you status. The survey handlers open
     * their file again through activity instead of using creditCardPrefs.
     */
    private SharedPreferences creditCardPrefs, forYouPrefs;
    /**
     * When false on tab 1, getItemCount adds one slot and setTabData puts the survey card at slot
     * 2. setTabData sets it to true right after reading the preference, so the survey-done
     * branches are the ones taken after that call.
     */
    private boolean creditCardSurveyDone = false;


    /**
     * Only stores collaborators; no rows are built until setTabData. Until then tabId is 0 and
     * productCollection is null, so getItemCount returns 1 and getItemViewType returns 4 for that
     * position, giving one empty header row.
     */
    public HomeTabMenuAdapter2(Context context, FragmentManager fragmentManager, Activity activity, int containerId
                             ) {
        Utils.getInstance().logStep("AdapterHomeTabMenuResultConstructor");
        this.context=context;
        this.fragmentManager = fragmentManager;
        this.activity=activity;
        this.containerId=containerId;

    }

    /**
     * Returns whatever setTabData last stored, which may be null.
     */
    public HomeData getProductCollection() {
        return productCollection;
    }

    public HomePageData getPromotionCollection() {return promotionCollection;}

    /**
     * Rebuilds items from scratch in four steps. First it places guides (type 1) and the promotion
     * (type 2) at computed positions, recording those slots in containPos. Next it walks every
     * slot up to getItemCount() and puts the next product into each free slot as a product (0) or
     * mystery-box (6) row. Then it sorts by position and inserts the header (4, 7 or 8) at index
     * 0. It does not notify the RecyclerView, so a caller follows it with notifyDataSetChanged.
     */
    public void setTabData(HomeData productFlashSaleCollection, HomePageData promotionCollection, int tabId, boolean isRefreshFor) {
        Utils.getInstance().logStep("AdapterHomeTabMenuResultSetHomeTabProductCollectionDao" + tabId);
        if(productFlashSaleCollection!=null && productFlashSaleCollection.getProductHomeTabs() != null){
            AppLog.debug("EndSize", "s:"+productFlashSaleCollection.getProductHomeTabs().size());
        }
        // These are stored before the loops run because getItemCount, which bounds the product
        // loop below, reads productCollection, promotionCollection and tabId.
        this.productCollection = productFlashSaleCollection;
        this.promotionCollection = promotionCollection;
        this.tabId = tabId;
        // Resets the count of created view holders, which onCreateViewHolder only writes to the
        // log.
        createCount = 0;

        //Credit Card Survey
        creditCardPrefs = activity.getSharedPreferences(activity.getString(R.string.SURVEY_CREDIT_CARD), Context.MODE_PRIVATE);
        // The stored survey status is read here, but the assignment right below replaces it with
        // true.
        creditCardSurveyDone = creditCardPrefs.getBoolean(activity.getString(R.string.SURVEY_CREDIT_CARD_STATUS), false);

        //Credit Card Survey Then Set Default Promotion
        creditCardSurveyDone =true;
        // With the flag true, promoPosition becomes 5; the value 6 is only reached if the flag is
        // false at this point.
        if (creditCardSurveyDone) {
            promoPosition = 5;
        } else {
            promoPosition = 6;
        }

        //For You Category
        if (!isRefreshFor) {
            // A normal load takes the saved for-you status. A refresh from the for-you heading
            // (isRefreshFor true) forces false so the picker shows again, while the saved
            // preference itself stays true.
            forYouPrefs = activity.getSharedPreferences(activity.getString(R.string.FOR_YOU_CATEGORY_CHOOSED), Context.MODE_PRIVATE);
            forYouChosen = forYouPrefs.getBoolean(activity.getString(R.string.FOR_YOU_CATEGORY_CHOOSED_STATUS), false);
        } else {
            forYouChosen = false;
        }

        // The list starts empty on every call, so rows removed by the survey handlers or left over
        // from another tab's data never survive a rebuild.
        items.clear();

        AppLog.debug("DataSize", "size" + items.size());
        // Slots already taken by guides and the promotion, which the product loop skips. It is a
        // plain list, so lookups are linear and duplicate positions are simply kept.
        ArrayList<Integer> containPos = new ArrayList<>();
        if (productFlashSaleCollection != null) {
            // When getGuides() is null, neither guide rows nor the promotion row are added,
            // because the promotion fallback below sits inside this check.
            if (productFlashSaleCollection.getGuides() != null) {
                if (productFlashSaleCollection.getGuides().size() > 0) {
                    // Each guide's final position depends on its own parity and on one neighbour's
                    // original position: the previous guide for i above 0, and the next guide for
                    // the first. Example with guide positions 3 and 8: the first is odd and
                    // becomes 4, the next is 8, and |4-8| is even, so it lands at 5. The second is
                    // even and the previous original is 3; |8-3| is odd, so it lands at 9.
                    // containPos then holds 5, the promotion's 6, and 9.
                    for (int i = 0; i < productFlashSaleCollection.getGuides().size(); i++) {
                        AppLog.debug("ModddPosit", "" + productFlashSaleCollection.getGuides().get(i).getPosition());
                        // Adjust the guide position by its parity against the neighbouring guide
                        int posit = productFlashSaleCollection.getGuides().get(i).getPosition();
                        // Odd positions start one higher, then the neighbour check below may
                        // adjust them further.
                        if (productFlashSaleCollection.getGuides().get(i).getPosition() % 2 == 1) {
                            AppLog.debug("Moddd", "Mod 2 = 1");
                            posit = posit + 1;
                            // For a later odd guide, the previous guide's original position is
                            // made odd if it was even before the two are compared. Example: 5
                            // after 2 gives posit 6 and posit2 3; |6-3| is odd, so the guide is
                            // placed at 6.
                            if (i > 0) {

                                int posit2 = productFlashSaleCollection.getGuides().get(i - 1).getPosition();
                                if (posit2 % 2 == 0) {
                                    posit2 = posit2 + 1;
                                }
                                if (Math.abs(posit - posit2) % 2 == 1) {
                                    AppLog.debug("Moddd", "Mod 2 = 0 item" + i + "Value" + posit + "Dif Mod 2 == 1");
                                    items.add(new HomeItem(1, posit, productFlashSaleCollection.getGuides().get(i)));
                                    containPos.add(posit);
                                } else {
                                    AppLog.debug("Moddd", "Mod 2 = 0 item" + i + "Value" + posit + "Dif Mod 2 == 0");
                                    posit = posit - 1;
                                    items.add(new HomeItem(1, posit, productFlashSaleCollection.getGuides().get(i)));
                                    containPos.add(posit);
                                }
                            } else {
                                // For the first odd guide with a successor, the successor's
                                // position is made even before comparing; get(i + 1) exists
                                // because the size is above 1. Example: 3 followed by 8 gives
                                // posit 4 and posit2 8, an even difference, so the guide moves to
                                // 5.
                                if (productFlashSaleCollection.getGuides().size() > 1) {
                                    int posit2 = productFlashSaleCollection.getGuides().get(i + 1).getPosition();

                                    if (posit2 % 2 == 1) {
                                        posit2 = posit2 + 1;
                                    }

                                    if (Math.abs(posit - posit2) % 2 == 0) {
                                        AppLog.debug("Moddd", "Mod 2 = 0 item" + i + "Value" + posit + "Dif Mod 2 == 0");
                                        posit = posit + 1;
                                        items.add(new HomeItem(1, posit, productFlashSaleCollection.getGuides().get(i)));
                                        containPos.add(posit);
                                    } else {
                                        AppLog.debug("Moddd", "Mod 2 = 0 item" + i + "Value" + posit + "Dif Mod 2 == 1");
                                        items.add(new HomeItem(1, posit, productFlashSaleCollection.getGuides().get(i)));
                                        containPos.add(posit);
                                    }
                                } else {
                                    // A lone odd guide keeps only the +1 from above, so a guide at
                                    // 3 lands at 4.
                                    items.add(new HomeItem(1, posit, productFlashSaleCollection.getGuides().get(i)));
                                    containPos.add(posit);
                                }
                            }

                        } else {
                            // Even guides compare against the neighbour's original position with
                            // no parity change to it.
                            AppLog.debug("Moddd", "Mod 2 = 0");
                            if (i > 0) {
                                // Example: 8 after 3 has an odd difference, so the guide moves to
                                // 9; 8 after 4 has an even difference and the guide stays at 8.
                                int posit2 = productFlashSaleCollection.getGuides().get(i - 1).getPosition();
                                if (Math.abs(posit - posit2) % 2 == 1) {
                                    AppLog.debug("Moddd", "Mod 2 = 0 item" + i + "Value" + posit + "Dif Mod 2 == 1");
                                    posit = posit + 1;
                                    items.add(new HomeItem(1, posit, productFlashSaleCollection.getGuides().get(i)));
                                    containPos.add(posit);
                                } else {
                                    AppLog.debug("Moddd", "Mod 2 = 0 item" + i + "Value" + posit + "Dif Mod 2 == 0");
                                    items.add(new HomeItem(1, posit, productFlashSaleCollection.getGuides().get(i)));
                                    containPos.add(posit);
                                }
                            } else {
                                // For the first even guide both branches add one, so it always
                                // lands one higher. A lone guide at 4 compares against 0 and lands
                                // at 5.
                                int posit2 = 0;
                                if (productFlashSaleCollection.getGuides().size() > 1) {
                                    posit2 = productFlashSaleCollection.getGuides().get(i + 1).getPosition();
                                }
                                if (Math.abs(posit - posit2) % 2 == 0) {
                                    AppLog.debug("Moddd", "Mod 2 = 0 item" + i + "Value" + posit + "Dif Mod 2 == 0");
                                    posit = posit + 1;
                                    items.add(new HomeItem(1, posit, productFlashSaleCollection.getGuides().get(i)));
                                    containPos.add(posit);
                                } else {
                                    AppLog.debug("Moddd", "Mod 2 = 0 item" + i + "Value" + posit + "Dif Mod 2 == 1");
                                    posit = posit + 1;
                                    items.add(new HomeItem(1, posit, productFlashSaleCollection.getGuides().get(i)));
                                    containPos.add(posit);
                                }
                            }

                        }
                        // The promotion row is tied to the first guide's original position plus 3,
                        // not to its adjusted one. A first guide at 3 puts the promotion at 6 even
                        // though the guide itself moved to 5.
                        if (i == 0 && promotionCollection != null) {
                            items.add(new HomeItem(2, productFlashSaleCollection.getGuides().get(i).getPosition() + 3, promotionCollection));
                            containPos.add(productFlashSaleCollection.getGuides().get(i).getPosition() + 3);

                        }
                    }
                } else if (promotionCollection != null) {
                    items.add(new HomeItem(2, promoPosition, promotionCollection));
                    containPos.add(promoPosition);
                }
            }
            // Without a product list no product rows are added, no sort happens and no header is
            // inserted, so items keeps only guide and promotion rows in insertion order.
            if (productFlashSaleCollection.getProductHomeTabs() != null) {
                // Index of the next product to place. It advances only on free slots, so products
                // keep their list order around guides and the promotion.
                int posProduct = 0;

                // Walks adapter slots bounded by getItemCount(): one header slot (two on tab 1
                // while the survey is pending), plus products, guides and the promotion when it is
                // shown. Example: 10 products, 2 guides and a shown promotion give 14 slots. If 3
                // of them are in containPos, the 11 free slots take the 10 products, and the last
                // free slot finds posProduct past the list and adds nothing.
                for (int i = 0; i < getItemCount(); i++) {
                    if (i < productFlashSaleCollection.getProductHomeTabs().size()) {
                        //Mystery Box
                        AppLog.debug("MysTest", "Name:" + productFlashSaleCollection.getProductHomeTabs().get(i).getName());
                        AppLog.debug("MysTest", "Type:" + productFlashSaleCollection.getProductHomeTabs().get(i).getType());
                    }

                    // A slot already used by a guide or the promotion gets no product and does not
                    // advance posProduct.
                    if (!containPos.contains(i)) {

                        AppLog.debug("Contain", "false:" + i);
                        AppLog.debug("ProductPosition", posProduct + ":" + "NotContain");
                        AppLog.debug("PosMys", "I:" + i);
                        AppLog.debug("PosMys", "P:" + posProduct);

                        //Home Item Decoration
                        if (tabId == 1) {
                            // Survey-pending layout for tab 1, reached only when
                            // creditCardSurveyDone is false. Slot 2 becomes the survey card and
                            // the other free slots take products.
                            if (!creditCardSurveyDone) {
                                if (i != 2) {
                                    if (posProduct < productFlashSaleCollection.getProductHomeTabs().size()) {
                                        if (i > 2) {
                                            AppLog.debug("PingTest", "I:" + i + " posPro:" + posProduct);
                                            AppLog.debug("PingTest", "DefaultPromo:" + promoPosition);
                                            // Any type other than 2 is an ordinary product card.
                                            // Type 2 becomes a mystery-box row only with a nonzero
                                            // reward id and falls back to a product card
                                            // otherwise; the later blocks apply the same rule.
                                            if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getType() != 2) {
                                                // At slot promoPosition - 1 the product gets
                                                // position i + 2 instead of i + 1. With
                                                // promoPosition 6, slot 5 sorts as 7, after any row
                                                // placed at 6.
                                                if (i == promoPosition - 1) {
                                                    AppLog.debug("PPP", ":" + posProduct);
                                                    items.add(new HomeItem(0, i + 2, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                                } else {
                                                    items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                                }
                                                AppLog.debug("PosUsing", "" + posProduct);
                                            } else {
                                                if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getRewardId() != 0) {
                                                    if (i == promoPosition - 1) {
                                                        AppLog.debug("PPP", ":" + posProduct);
                                                        items.add(new HomeItem(6, i + 2, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                                    } else {
                                                        items.add(new HomeItem(6, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                                    }
                                                    AppLog.debug("MysPos", "" + i);
                                                } else {
                                                    items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                                }
                                                AppLog.debug("PosUsing", "" + posProduct);
                                            }
                                        } else {
                                            if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getType() != 2) {
                                                items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                            } else {
                                                if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getRewardId() != 0) {
                                                    AppLog.debug("MysPos", "" + i);
                                                    items.add(new HomeItem(6, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                                } else {
                                                    items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Survey card at position 3. The decrement cancels the
                                    // increment at the end of this slot, so the product that would
                                    // have gone here fills the next free slot instead.
                                    items.add(new HomeItem(5, i + 1));
                                    posProduct--;
                                }
                            } else {
                                // Survey-done layout for tab 1. Both sides of promoPosition place
                                // the product at i + 1 under the same type rule, so a free slot i
                                // always sorts as i + 1.
                                if (posProduct < productFlashSaleCollection.getProductHomeTabs().size()) {
                                    AppLog.debug("TypeProductHomeTab", "" + productFlashSaleCollection.getProductHomeTabs().get(posProduct).getType());
                                    if (i < promoPosition) {
                                        if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getType() != 2) {
                                            items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                        } else {
                                            if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getRewardId() != 0) {
                                                AppLog.debug("MysPos", "" + i);
                                                items.add(new HomeItem(6, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                            } else {
                                                items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                            }
                                        }
                                    } else {
                                        if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getType() != 2) {
                                            items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                        } else {
                                            if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getRewardId() != 0) {
                                                AppLog.debug("MysPos", "" + i);
                                                items.add(new HomeItem(6, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                            } else {
                                                items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                            }
                                        }
                                    }
                                }


                            }
                        } else if (tabId == 29) {
                            // While the picker is unanswered nothing is placed. getItemCount
                            // returns 1 in that state, so this loop only visits slot 0.
                            if (forYouChosen) {
                                // The bound here is posProduct, the product fetched. Rows are
                                // added only while posProduct is below the product
                                // count.
                                if (posProduct < productFlashSaleCollection.getProductHomeTabs().size()) {
                                    if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getType() != 2) {
                                        items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                    } else {
                                        if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getRewardId() != 0) {
                                            AppLog.debug("MysPos", "" + i);
                                            items.add(new HomeItem(6, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                        } else {
                                            items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                        }
                                    }
                                }
                            }
                        } else {
                            // Generic tabs: a product whose type is not 2 gets position i, while
                            // type-2 rows get position i + 1.
                            if (posProduct < productFlashSaleCollection.getProductHomeTabs().size()) {
                                if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getType() != 2) {
                                    items.add(new HomeItem(0, i, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                } else {
                                    if (productFlashSaleCollection.getProductHomeTabs().get(posProduct).getRewardId() != 0) {
                                        AppLog.debug("MysPos", "" + i);
                                        items.add(new HomeItem(6, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                    } else {
                                        items.add(new HomeItem(0, i + 1, productFlashSaleCollection.getProductHomeTabs().get(posProduct)));
                                    }
                                }
                            }
                        }

                        containPos.add(i);
                        // This counts a filled slot even when the product list is exhausted and
                        // nothing was added for it.
                        posProduct++;
                    } else {
                        AppLog.debug("Contain", "true:" + i);
                        AppLog.debug("ProductPosition", posProduct + ":" + "contain");
                    }
                }
                // Orders rows by position. Collections.sort is stable, so rows with equal
                // positions keep insertion order: guides first, then the promotion, then products.
                // For example, a guide placed at 5 and the product from slot 4, also at 5, show
                // the guide first.
                Collections.sort(items, new Comparator<HomeItem>() {
                    @Override
                    public int compare(HomeItem lhs, HomeItem rhs) {
                        return ((lhs.getPosition()) - (rhs.getPosition()));
                    }
                });

                //For You Category
                if (tabId == 29) {
                    // The header row goes to index 0 with position 0. Tab 29 shows the category
                    // picker (7) until a choice is saved, then the for-you heading (8); every
                    // other tab gets the plain header (4).
                    if (!forYouChosen) {
                        items.add(0, new HomeItem(7, 0));
                    }
                    else {
                        items.add(0, new HomeItem(8, 0));
                    }
                } else {
                    items.add(0, new HomeItem(4, 0));
                }

                // Diagnostics only. The logging loop below records each row's position and type
                // and changes nothing.
                AppLog.debug("DataSize", "product" + productFlashSaleCollection.getProductHomeTabs().size());
                AppLog.debug("DataSize", "Guide" + (productFlashSaleCollection.getGuides() != null ? productFlashSaleCollection.getGuides().size() : 0));
                AppLog.debug("DataSize", "Promo" + promotionCollection);
                AppLog.debug("DataSize", "size" + items.size());
                AppLog.debug("DataSize", "ItemCount" + getItemCount());
                for (int i = 0; i < items.size(); i++) {
                    AppLog.debug("AfterTest", "Index:" + i);
                    AppLog.debug("AfterTest", "Postion:" + items.get(i).getPosition());
                    AppLog.debug("AfterTest", "PostionT:" + items.get(i).getType());

                    if (items.get(i).getProductHomeTabDao() != null) {
                        AppLog.debug("AfterTest", items.get(i).getProductHomeTabDao().getName());
                        AppLog.debug("AfterTest", "Z:" + i + " Type:" + items.get(i).getProductHomeTabDao().getType());
                    }
                }
            }
        }
    }

    /**
     * Counts slots from the data, not from items: one header slot, one more on tab 1 while the
     * survey is pending, then products, guides, and a promotion slot when it has entries. Example:
     * tab 5 with 8 products, 1 guide and two promotions gives 1 + 8 + 1 + 1 = 11. setTabData also
     * calls this to bound its loop, so the fields it reads must already be stored by then.
     */
    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterHomeTabMenuResultGetItemCount");
        int sum=0;

        // The survey slot depends only on this flag, not on whether items still holds a survey
        // row.
        if(tabId==1 && !creditCardSurveyDone){
            sum++;
        }
        sum++;

        // An unanswered for-you tab shows only the picker, whatever the data holds.
        if(tabId==29 && !forYouChosen){
            return 1;
        }
        // Without product data, only the header slot and any survey slot remain.
        if(productCollection==null){
            return sum;
        }
        if(productCollection.getProductHomeTabs()==null){
            return sum;
        }
        int r = sum+productCollection.getProductHomeTabs().size();

        // A null guide list counts as zero guides.
        if(productCollection.getGuides()!=null){
            r+=productCollection.getGuides().size();
        }
        // A promotion slot needs a non-null collection with at least one entry in
        // getShowPromotions().
        if(promotionCollection==null){
            return r;
        } else if(promotionCollection.getShowPromotions()==null) {
            return r;
        }else if(promotionCollection.getShowPromotions().size()<=0){
            return r;
        } else {
            return r+1;
        }

    }


    /**
     * Returns the stored row type, or 4 for any position past items, so slots that getItemCount
     * counts but items lacks render as the bare full-span header. Example: a count of 11 with 10
     * rows makes position 10 type 4. Any exception is logged and also yields 4.
     */
    @Override
    public int getItemViewType(int position) {
        Utils.getInstance().logStep("AdapterHomeTabMenuResultGetItemViewType");
        try{
            if(items !=null) {
                if(position<items.size()){
                    return items.get(position).getType();
                }else{
                    return 4;
                }
            } else {
                return 4;
            }
        }catch (Exception e){
            AppLog.error("Exception","getItemViewType"+e.getMessage());
        }
        return 4;
    }


    /**
     * Dispatches on the row type and fills the holder created for that type; each cast relies on
     * onCreateViewHolder having built the matching holder. Click listeners capture position at
     * bind time, so a handler acts on whatever row sits at that index when it runs. Any exception
     * is logged, and the holder keeps whatever was bound before it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppLog.debug("PosBind",""+ position);
        AppLog.debug("tabId",""+tabId);
        Utils.getInstance().logStep("AdapterHomeTabMenuResultOnBindViewHolder");
        try {

            // Read up front so full-span rows can set it. Product and mystery-box rows are never
            // made full-span by this code.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

            if (items == null) {
                return;
            }


            // getItemViewType is consulted again, so positions past items fall into case 4, which
            // touches nothing but the layout params.
            switch (getItemViewType(position)) {
                case 0:

                        try{
                            final ProductCardView2 cardView = ((SwipeViewHolder)holder).getSwipeView();
                            final Promotion productHomeTabDao = items.get(position).getProductHomeTabDao();
                            AppLog.debug("ProdcutTabDao",""+productHomeTabDao +":"+position);

                            // Recycled cards keep their earlier content, so resetCard clears it
                            // before this row's values are applied.
                            cardView.resetCard();

                            // A null row model skips all binding below and leaves the card as
                            // resetCard left it.
                            if (productHomeTabDao != null){
                                cardView.setSoldOut(productHomeTabDao.getOutOfStock());
                                final ProductDao productDao = productHomeTabDao.getProductBean();
                                cardView.setProductName(productHomeTabDao.getName());

                                // A positive comment count shows the discount-deal strip.
                                // INVISIBLE rather than GONE keeps the strip's space in the layout
                                // either way.
                                if(productHomeTabDao.getComment()>0){
                                    cardView.getLinearHaveDiscountDeal().setVisibility(View.VISIBLE);
                                }else{
                                    cardView.getLinearHaveDiscountDeal().setVisibility(View.INVISIBLE);
                                }

                                if (productDao != null){


                                    AppLog.debug("ProductStatus","TabID:"+tabId+" Status:"+productDao.getStatus()+" Name:"+productDao.getName());
                                    AppLog.debug("ParentId","P:"+productDao.getParentProductId()+" S:"+productDao.getStatus());


                                    // Copies the row's image onto the ProductDao object itself, so
                                    // the change stays on that object beyond this bind.
                                    if(!TextUtils.isEmpty(productHomeTabDao.getImage())){
                                        productDao.setImage(productHomeTabDao.getImage());
                                    }

                                    // Falls back to the product's name when the row has none.
                                    if(TextUtils.isEmpty(productHomeTabDao.getName())){
                                        cardView.setProductName(productDao.getName());
                                    }

                                }

                                AppLog.debug("productHomeTabDao.getPrice()",""+productHomeTabDao.getPrice());
                                // A nonzero row price is shown against the row's base price; for
                                // example, base 200 and price 150 feed updateDiscount(200, 150). A
                                // price of exactly 0.0 uses the product's previous and current
                                // prices instead, with 0 passed as the base to updateDiscount.
                                if(productHomeTabDao.getPrice()!=0.0){
                                    cardView.setOldPrice(productHomeTabDao.getBasePrice());
                                    cardView.setPrice(productHomeTabDao.getPrice());
                                    cardView.updateDiscount(productHomeTabDao.getBasePrice(), productHomeTabDao.getPrice());
                                }else{
                                    if (productDao != null){
                                        cardView.setOldPrice(productDao.getPreviousPrice());
                                        cardView.setPrice(productDao.getPrice());
                                        cardView.updateDiscount(0, productDao.getPrice());
                                    }
                                }

                                // Score and vote state come from the row, not from the product.
                                cardView.updateManualScore(productHomeTabDao.getManualScore(), productHomeTabDao.getVote().getHasVoteUp(), productHomeTabDao.getVote().getHasVoteDown());

                                // The row's image is preferred when it is non-empty; otherwise the
                                // product's image URL is loaded.
                                if(!TextUtils.isEmpty(productHomeTabDao.getImage())){
                                    cardView.loadProductImage(productHomeTabDao.getImage(), ((SwipeViewHolder)holder).getSwipeView().getContext());
                                    AppLog.debug("ImageP", "Out:" + productHomeTabDao.getImage());
                                }
                                else if (productDao != null){
                                    cardView.loadProductImage(productDao.getImageUrl(), ((SwipeViewHolder)holder).getSwipeView().getContext());
                                    AppLog.debug("ImageP", "In:" + productDao.getImageUrl());
                                }
                                if (productDao != null) {
                                    cardView.loadProductImage(productDao.getImageUrl(), ((SwipeViewHolder)holder).getSwipeView().getContext());
                                }

                                // The merchant logo and store name are loaded only when a product
                                // is attached.
                                if (productDao != null) {
                                    AppLog.debug("MerchantLogoAndName",productDao.getLogoUrl()+"\n"+productDao.getStore()+"\n"+productDao.getName());
                                    cardView.loadMerchantImage(productDao.getLogoUrl(), productDao.getStore(),((SwipeViewHolder)holder).getSwipeView().getContext());


                                }
                                cardView.setLinearFireCardVisible(8);
                                // On a tap, the handler first logs or tracks according to the tab,
                                // then opens the product. Status 1 pushes a ProductGroupFragment
                                // into containerId, and any other status opens WebviewActivity for
                                // a result. Rows without a ProductDao only log.
                                cardView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.getInstance().logStep("AdapterHomeTabMenuResultCardProductHomeItemClick");

                                        AppLog.debug("ProductClick","Click");

                                        // Tab 1 logs a product view when a product is attached,
                                        // and a share event with the position otherwise.
                                        if(tabId==1){
                                            ProductDao productBean = productHomeTabDao.getProductBean();
                                            if(productBean != null){
                                                Utils.getInstance().logProductViewEvent(activity, productBean.getProductId(),position,0);
                                            }else{
                                                Utils.getInstance().logShareEvent(activity,position,0);
                                            }
                                        }
                                        // Builds one analytics key by joining the chosen category
                                        // names with "--". For example, Food and Travel give
                                        // "Food--Travel", which is sent with the value "1".
                                        if(tabId==29){
                                            Bundle bundle = new Bundle();
                                            String c="";
                                            ArrayList<String> name = Utils.getInstance().getForYouCategoryNames();
                                            if(name!=null){
                                                if (name.size() > 0) {
                                                    c=name.get(0);
                                                    for (int z = 1; z < name.size(); z++) {
                                                        c+="--"+name.get(z);
                                                    }
                                                }
                                            }
                                            bundle.putString(c, "1");
                                            AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.forYouClickToMerchant, bundle);
                                        }

                                        if(productDao!=null){
                                            cardView.loadProductGroup(productDao, activity, fragmentManager, tabId);
                                            // Both branches record the product as recently viewed
                                            // before navigating.
                                            if(productDao.getStatus()==1) {
                                                Utils.getInstance().saveRecentlyViewedProduct(productDao, activity);
                                                Fragment fragment = ProductGroupFragment.newInstance();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                                                bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, productDao);
                                                fragment.setArguments(bundle);
                                                // add, not replace, keeps the current fragment under
                                                // the new one, and the back-stack entry lets Back
                                                // remove it.
                                                androidx.fragment.app.FragmentTransaction transaction = HomeTabMenuAdapter2.this.fragmentManager.beginTransaction();
                                                transaction.add(containerId, fragment);
                                                transaction.addToBackStack(null);
                                                transaction.commit();


                                            }else{
                                                Utils.getInstance().saveRecentlyViewedProduct(productDao, activity);
                                                Intent intent = new Intent(context, WebviewActivity.class);
                                                // Tells the web view which tab the tap came from,
                                                // for example "hometab-1" on tab 1.
                                                intent.putExtra(WebviewActivity.KEY_REF, "hometab-" + tabId);
                                                boolean flagComment = false;
                                                if(productHomeTabDao.getComment() > 0){
                                                    flagComment=true;
                                                }
                                                // A type-0 row with a reward id opens in
                                                // buy-with-points mode with row pricing. Otherwise,
                                                // on tab 1 a positive comment count opens with the
                                                // comment flag and row pricing, and every other case
                                                // sends product data alone.
                                                if (productHomeTabDao.getType() == 0 && productHomeTabDao.getRewardId() != 0) {
                                                    intent.putExtra(WebviewActivity.KEY_IS_BUY_WITH_POINT,true);
                                                    intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION,Utils.getInstance().toProductResultWithPrice(productDao, productHomeTabDao));
                                                }else if (flagComment && tabId==1) {
                                                    intent.putExtra(WebviewActivity.KEY_FLAG_COMMENT, flagComment);
                                                    intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultWithPrice(productDao, productHomeTabDao));
                                                } else {
                                                    intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(productDao));

                                                }
                                                intent.putExtra("tabId", tabId);
                                                // The result comes back through the activity's
                                                // onActivityResult with this request code, not
                                                // through the adapter.
                                                activity.startActivityForResult(intent, 26897);
                                            }
                                        }
                                    }
                                });



                                // Save and price-alert buttons are wired with the product, and the
                                // plus and minus buttons with the row, for every row that has a
                                // model.
                                cardView.setIbSave(productDao);
                                cardView.setIbPriceAlert(productDao);
                                cardView.setIbPlus(productHomeTabDao);
                                cardView.setIbMinus(productHomeTabDao);
                                // The redeem badge uses the same condition as the buy-with-points
                                // branch of the click handler.
                                if(productHomeTabDao.getType()==0&&productHomeTabDao.getRewardId()!=0){
                                    cardView.showRedeem();
                                }else{
                                    cardView.hideRedeem();
                                }

                                AppLog.debug("RedeemHotDeal","P:"+productHomeTabDao.getPoint());

                                AppLog.debug("RedeemHotDeal","Re:"+productHomeTabDao.getRewardId());

                            }

                            break;
                        }catch (IndexOutOfBoundsException e){
                            AppLog.error("IndexOutOfBoundsException","T_T");
                            break;
                        }

                // The promotion row spans the full width. Tracking info is set before the
                // promotions are bound, and the pager is reset after binding.
                case 2:
                    layoutParams.setFullSpan(true);

                    final PromotionCardView promotionCard = ((DialogViewHolder) holder).getDialogView();

                    promotionCard.setTrackingInfo(position, tabId);
                    promotionCard.bindPromotions(items.get(position).getPromotionCollectionDao(), ((DialogViewHolder) holder).getDialogView().getContext());
                    promotionCard.resetPager();
                    break;
                // Guide row: all text and images come from the guide's data and its writer. A tap
                // opens ArticleWebViewFragment in containerId with the guide passed as a
                // parcelable.
                case 1:
                    layoutParams.setFullSpan(true);
                    final  Guide guideDao = items.get(position).getGuideDao().getGuideData();
                    GuideCard guideCard = ((LayoutViewHolder)holder).getLayoutView();
                    guideCard.setCategory(guideDao.getCategoryName());
                    guideCard.setTitle(guideDao.getTitle());
                    guideCard.loadProfileImage(guideDao.getWriter().getPicture(), ((LayoutViewHolder)holder).getLayoutView().getContext());
                    guideCard.setUsername(guideDao.getWriter().getUserName());
                    guideCard.loadImage(guideDao.getPic(), ((LayoutViewHolder)holder).getLayoutView().getContext());
                    guideCard.setBadge(guideDao.getWriter().getBadges());
                    guideCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getInstance().logStep("AdapterHomeTabMenuResultCardGuideItemClick");

                            if(tabId==1){
                                Utils.getInstance().logShareEvent(activity,position,1);
                            }

                            AppLog.debug("ArticleHome","Click"+containerId);
                            Fragment fragment = ArticleWebViewFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putInt("container_id", containerId);
                            bundle.putParcelable("guide_data_dao", guideDao);
                            fragment.setArguments(bundle);

                            androidx.fragment.app.FragmentTransaction transaction = HomeTabMenuAdapter2.this.fragmentManager.beginTransaction();
                            transaction.add(containerId, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();


                        }
                    });
                    break;


                // The plain header, also used for slots past items; only the span is set.
                case 4:

                    layoutParams.setFullSpan(true);

                    break;
                // Survey card: the try button opens a popup with two choices. Both choices save
                // the survey as done and remove the row at the bound position; the have-cards
                // choice first requires a valid list submission.
                case 5:
                    layoutParams.setFullSpan(true);
                    ((IconViewHolder)holder).getIconView().setBtnTryOnClickListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getInstance().logStep("AdapterHomeTabMenuResultSurveyCardItemClick");
                            if(tabId==1){
                                Utils.getInstance().logShareEvent(activity,position,5);
                            }

                            // Stored in the field so the two choice listeners below can dismiss
                            // the popup when they run.
                            creditCardDialog = Utils.getInstance().createCreditCardSurveyPopup(activity, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterHomeTabMenuResultSurveyCreditCardHave");
                                    AppLog.debug("Selected", "Select");
                                    creditCardDialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putString(AnalyticsTracker.clickSurvey, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.survey, bundle);

                                    // A second dialog holds the card list, and it closes only
                                    // after a valid submission.
                                    final Dialog dialog = new Dialog(activity);
                                    final CreditCardListView creditCardList = new CreditCardListView(activity);
                                    creditCardList.setBtnSendOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Utils.getInstance().logStep("AdapterHomeTabMenuResultPopListCreditCardSelectViewBtnSendClick");
                                            if (creditCardList.getCheckCreditCardDao() != null) {
                                                for (int i = 0; i < creditCardList.getCheckCreditCardDao().size(); i++) {
                                                    AppLog.debug("Sendd", creditCardList.getCheckCreditCardDao().get(i).getId() + ":" + creditCardList.getCheckCreditCardDao().get(i).getName());
                                                }
                                            }
                                            // Each checked card becomes an entry from its name to
                                            // its id as text; a card with id 3 maps its name to
                                            // "3". Cards with the same name overwrite each other
                                            // in the map.
                                            androidx.collection.SimpleArrayMap<String, Object> creditCardsMap = new androidx.collection.ArrayMap<>();
                                            ArrayList<IdName> listCreditCards = creditCardList.getCheckCreditCardDao();
                                            boolean check = false;
                                            // The submission goes through only when some checked
                                            // card has id 1. Otherwise a toast asks for a
                                            // selection and the dialog stays open.
                                            for (int i = 0; i < listCreditCards.size(); i++) {
                                                if (listCreditCards.get(i).getId() == 1) {
                                                    check = true;
                                                }
                                                creditCardsMap.put(listCreditCards.get(i).getName(), String.valueOf(listCreditCards.get(i).getId()));
                                            }

                                            if (check) {
                                                com.google.firebase.database.DatabaseReference surveyList = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
                                                long currentTime = System.currentTimeMillis();
                                                long userId = 0;
                                                if(ObjectState.getInstance().getItemDao()!=null){
                                                    userId = ObjectState.getInstance().getItemDao().getMemberId();
                                                }

                                                // Writes the map to the Firebase Realtime Database
                                                // under CreditCardSurvey, then the formatted current
                                                // time, then the member id from ObjectState's item,
                                                // or 0 when that item is null.
                                                surveyList.child("CreditCardSurvey").child(Utils.getInstance().formatDate(currentTime,"yyyy-mm-dd")).child(String.valueOf(userId)).setValue(creditCardsMap);


                                                Bundle bundle = new Bundle();
                                                bundle.putString(AnalyticsTracker.submitCreditCard, "1");
                                                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.survey, bundle);

                                                // Saves the survey status, closes the list dialog,
                                                // then removes the survey row and redraws the whole
                                                // list.
                                                activity.getSharedPreferences(activity.getString(R.string.SURVEY_CREDIT_CARD), Context.MODE_PRIVATE)
                                                        .edit().putBoolean(activity.getString(R.string.SURVEY_CREDIT_CARD_STATUS), true).apply();

                                                dialog.dismiss();
                                                AppLog.debug("PositionRemove", "P:" + position);
                                                items.remove(position);
                                                notifyDataSetChanged();

                                            } else {
                                                Toast.makeText(activity, activity.getString(R.string.please_check_at_least_one), Toast.LENGTH_SHORT).show();
                                                AppLog.debug("Sendd", "Not Check");
                                            }
                                        }
                                    });

                                    dialog.setContentView(creditCardList);
                                    dialog.show();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The don't-have path shows no card list. It sends its own
                                    // tracking event, then applies the same row removal and saved
                                    // status as a submission.
                                    Utils.getInstance().logStep("AdapterHomeTabMenuResultSurveyCreditCardNothave");
                                    AppLog.debug("Selected", "NonCredit");
                                    creditCardDialog.dismiss();

                                    Bundle bundle = new Bundle();
                                    bundle.putString(AnalyticsTracker.nonCreditCard, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.survey, bundle);

                                    items.remove(position);
                                    notifyDataSetChanged();
                                    activity.getSharedPreferences(activity.getString(R.string.SURVEY_CREDIT_CARD), Context.MODE_PRIVATE)
                                            .edit().putBoolean(activity.getString(R.string.SURVEY_CREDIT_CARD_STATUS), true).apply();
                                }
                            });

                        }
                    });
                    break;
                // Mystery box: a nonzero point value shows the active image, texts and colours,
                // and a zero value shows the expired ones. A null row model keeps whatever the
                // recycled view showed.
                case 6:
                    //Mystery Box
                    MysteryBoxView mysteryBoxView = ((TabViewHolder)holder).getTabView();
                    Promotion mysteDao = items.get(position).getProductHomeTabDao();
                    if(mysteDao!=null){
                        if(mysteDao.getPoint()!=0){
                            mysteryBoxView.setMysteryBoxImage();
                            mysteryBoxView.setTextStatusMysteryBox(mysteryBoxView.getContext().getString(R.string.mystery_box_status_active));
                            mysteryBoxView.setDetailMysteryBox(mysteryBoxView.getContext().getString(R.string.mystery_box_detail_active));
                            mysteryBoxView.setStatusColor();
                            mysteryBoxView.setDetailColor();
                            mysteryBoxView.setTextBtnGift(mysteryBoxView.getContext().getString(R.string.mystery_box_btn_active));
                            mysteryBoxView.setLimitGiftColor();
                        }else{
                            mysteryBoxView.setExpiredBoxImage();
                            mysteryBoxView.setTextStatusMysteryBox(mysteryBoxView.getContext().getString(R.string.mystery_box_status_expire));
                            mysteryBoxView.setDetailMysteryBox(mysteryBoxView.getContext().getString(R.string.mystery_box_detail_expire));
                            mysteryBoxView.setStatusExpiredColor();
                            mysteryBoxView.setDetailExpiredColor();
                            mysteryBoxView.setTextBtnGift(mysteryBoxView.getContext().getString(R.string.mystery_box_btn_expire));
                            mysteryBoxView.setLimitGiftExpiredColor();
                        }
                    }
                    // The reward id is read from items at tap time, not at bind time, and is sent
                    // together with containerId to RewardDetailFragment.
                    mysteryBoxView.setCardViewOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getInstance().logStep("AdapterHomeTabMenuResultMysteryBoxItemClick");

                            if(tabId==1){
                                Utils.getInstance().logShareEvent(activity,position,6);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString(AnalyticsTracker.clickEvent, "1");
                            AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.mysteryBox, bundle);
                            Promotion mysteDao = items.get(position).getProductHomeTabDao();
                            Fragment fragment = RewardDetailFragment.newInstance();
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("rewardId", mysteDao.getRewardId());
                            bundle2.putInt("containerId", containerId);
                            fragment.setArguments(bundle2);


                            androidx.fragment.app.FragmentTransaction transaction = HomeTabMenuAdapter2.this.fragmentManager.beginTransaction();
                            transaction.add(containerId, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });

                    break;

                // Category picker for tab 29. The view reloads its category adapter only when
                // ItemListState holds no list yet.
                case 7:

                    final ForYouCategoryView forYouView = ((ForYouViewHolder)holder).getView();
                    if(ItemListState.getInstance().getItems()==null){
                        forYouView.refreshAdapter();
                    }


                    forYouView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Utils.getInstance().logStep("AdapterHomeTabMenuResultForYouTabQuestionClick");

                            // A gender must be selected first; otherwise a message dialog asks for
                            // it and nothing else happens.
                            if (forYouView.getBtnMale().isSelected() || forYouView.getBtnFemale().isSelected()) {
                                // The for-you flag and its stored preference are set only once
                                // at least 3 categories are selected. With fewer, the choice is
                                // not recorded, the categories are neither stored nor tracked,
                                // and no tab reload happens.

                                if(forYouView.getAdapterForYouCategory()!=null && forYouView.getAdapterForYouCategory().getSelectedCategories()!=null){
                                    ArrayList<Category> listCat = forYouView.getAdapterForYouCategory().getSelectedCategories();
                                    if (listCat.size() < 3) {
                                        AppLog.debug("cateClick", "Less:" + listCat.size());
                                    } else {
                                        // Updates, in order: the in-memory flag, the saved status,
                                        // the shared category list, and a JSON copy of that list
                                        // serialized with the API client's Gson.
                                        forYouChosen = true;
                                        forYouPrefs = activity.getSharedPreferences(activity.getString(R.string.FOR_YOU_CATEGORY_CHOOSED), Context.MODE_PRIVATE);
                                        forYouPrefs.edit().putBoolean(activity.getString(R.string.FOR_YOU_CATEGORY_CHOOSED_STATUS), true).apply();
                                        ItemListState.getInstance().setItems(listCat);
                                        AppLog.debug("cateClick", "More:" + listCat.size());

                                        SharedPreferences megaCatePrefs = activity.getSharedPreferences(activity.getString(R.string.FOR_YOU_MEGA_CATE), Context.MODE_PRIVATE);
                                        String megaJson = ApiClient.createDefault().getGson().toJson(listCat);
                                        AppLog.debug("CateClickJson", "" + megaJson);
                                        megaCatePrefs.edit().putString(activity.getString(R.string.FOR_YOU_MEGA_CATE_CLICKED_JSON), megaJson).apply();


                                        //Analytics
                                        Bundle bundle = new Bundle();
                                        Bundle bundle2 = new Bundle();
                                        Bundle bundle3 = new Bundle();
                                        Bundle bundle4 = new Bundle();

                                        // Builds four events. Take member 42 choosing A, B and C:
                                        // userGender gets a key of 42, "--" and the stored gender;
                                        // userMegaCategory gets 42--A--B--C; megaCategory gets one
                                        // key per category name; and forYouImpression gets
                                        // A--B--C. Without an ObjectState item, the member part is
                                        // 0.
                                        String g="0";
                                        if(ObjectState.getInstance().getItemDao()!=null){
                                            g = String.valueOf(ObjectState.getInstance().getItemDao().getMemberId());
                                        }
                                        bundle.putString(g+"--"+ activity.getSharedPreferences(activity.getString(R.string.FOR_YOU_MEGA_CATE), Context.MODE_PRIVATE).getString(activity.getString(R.string.FOR_YOU_GENDER), ""), "1");

                                        String h="";
                                        if(listCat!=null){
                                            if (listCat.size() > 0) {
                                                for (int z = 0; z < listCat.size(); z++) {
                                                    g+="--"+listCat.get(z).getCategoryNameEn();
                                                    bundle3.putString(listCat.get(z).getCategoryNameEn(), "1");
                                                    if(z>0){
                                                        h+="--"+listCat.get(z).getCategoryNameEn();
                                                    }else{
                                                        h+=listCat.get(z).getCategoryNameEn();
                                                    }
                                                }
                                            }
                                        }
                                        bundle2.putString(g, "1");
                                        bundle4.putString(h, "1");
                                        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.userGender, bundle);
                                        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.userMegaCategory, bundle2);
                                        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.megaCategory, bundle3);
                                        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.forYouImpression, bundle4);


                                        // Looks through the fragments this manager holds for a
                                        // HomeMainFragment. When the first page of its pager is a
                                        // HomeTabFragment, that page is asked to load tab 1's
                                        // products. This adapter's own items are not rebuilt here.
                                        for (int z = 0; z < fragmentManager.getFragments().size(); z++) {
                                            AppLog.debug("FragmentForYou", "" + fragmentManager.getFragments().get(z));
                                            Fragment fragment = (Fragment) fragmentManager.getFragments().get(z);
                                            if (fragment instanceof HomeMainFragment) {
                                                AppLog.debug("FragmentForYou", "HomeMain");
                                                Fragment homeTabFragmentList = ((HomeMainFragment) fragment).getPagerAdapter().getItem(0);
                                                if (homeTabFragmentList != null) {
                                                    AppLog.debug("FragmentForYou", "hometabNotnull");
                                                    if (homeTabFragmentList instanceof HomeTabFragment) {
                                                        AppLog.debug("FragmentForYou", "tabHome");
                                                        ((HomeTabFragment) homeTabFragmentList).loadTabProducts(1);
                                                    }
                                                }
                                            }
                                        }


                                    }
                                }


                            } else {
                                Utils.getInstance().showMessageDialog(activity, activity.getString(R.string.please_select_your_gender));
                            }

                        }
                    });

                    break;
                // For-you heading: the change-lifestyle action clears the flag and rebuilds with
                // isRefreshFor true, which keeps the flag false so the picker row returns. The
                // saved preference stays true, so a later normal setTabData brings the heading
                // back.
                case 8:
                    ((ButtonViewHolder)holder).getButtonView().setTvChangeMyLifeStyleOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getInstance().logStep("AdapterHomeTabMenuResultHeadSpecialForYouItemTvChangeMYLifeStyleClick");
                            forYouChosen = false;
                            setTabData(productCollection,promotionCollection,tabId,true);
                            notifyDataSetChanged();

                        }
                    });
                    break;


            }

        }catch (Exception e){
            // Any failure during binding ends up here with only its message logged.
            AppLog.error("Exception",e.getMessage());
        }

    }



    /**
     * Number of holders created since the last setTabData; it is used only in the log line below.
     */
    int createCount = 0;
    /**
     * Builds a custom view for each row type with full-width staggered-grid params. Every listed
     * type except the mystery box (6) is marked full-span at creation. The promotion, mystery-box
     * and for-you views are built on activity, and the rest on the parent's context.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Utils.getInstance().logStep("AdapterHomeTabMenuResultOnCreateViewHolder"+viewType);
        createCount++;
        AppLog.debug("onCreateViewHolder", "countCreate" + createCount);
        AppLog.debug("onCreateViewHolder", "TypeHomeTab" + viewType);
        switch (viewType) {

            // Survey card holder.
            case 5:
                FrameLayout frameLayout = new SurveyCreditCardView(viewGroup.getContext());
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                AppLog.debug("LayoutParam", "" + params);
                params.setFullSpan(true);
                frameLayout.setLayoutParams(params);

                return new IconViewHolder(frameLayout);
            // Not marked full-span, so a mystery box takes a single column like a product card.
            case 6:
                FrameLayout frameLayoutMysteryBox = new MysteryBoxView((activity));
                StaggeredGridLayoutManager.LayoutParams paramsMystery = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                AppLog.debug("LayoutParam", "" + paramsMystery);
                frameLayoutMysteryBox.setLayoutParams(paramsMystery);

                return new TabViewHolder(frameLayoutMysteryBox);
            // Plain header, which getItemViewType also returns for positions past items.
            case 4:
                FrameLayout frameLayout3 = new HomeTitleTab(viewGroup.getContext());
                StaggeredGridLayoutManager.LayoutParams params3 = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                AppLog.debug("LayoutParam", "" + params3);
                params3.setFullSpan(true);
                frameLayout3.setLayoutParams(params3);

                return new LoadingViewHolder(frameLayout3);
            // Category picker shown on tab 29 before a choice is saved.
            case 7:
                FrameLayout frameLayoutForYou = new ForYouCategoryView(activity);
                StaggeredGridLayoutManager.LayoutParams paramsForYou = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                AppLog.debug("LayoutParam", "" + paramsForYou);
                paramsForYou.setFullSpan(true);
                frameLayoutForYou.setLayoutParams(paramsForYou);
                return new ForYouViewHolder(frameLayoutForYou);

            // Heading shown on tab 29 once categories are chosen.
            case 8:
                FrameLayout frameLayoutHeadForYou = new SpecialForYouHead(viewGroup.getContext());
                StaggeredGridLayoutManager.LayoutParams paramsHeadForYou = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                AppLog.debug("LayoutParam", "" + paramsHeadForYou);
                paramsHeadForYou.setFullSpan(true);
                frameLayoutHeadForYou.setLayoutParams(paramsHeadForYou);
                return new ButtonViewHolder(frameLayoutHeadForYou);


            // Guide card holder.
            case 1:
                FrameLayout frameLayout1 = new GuideCard(viewGroup.getContext());
                StaggeredGridLayoutManager.LayoutParams params1 = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                AppLog.debug("LayoutParam", "" + params1);
                params1.setFullSpan(true);
                frameLayout1.setLayoutParams(params1);

                return new LayoutViewHolder(frameLayout1);
            // Promotion card holder.
            case 2:
                FrameLayout frameLayout2 = new PromotionCardView(activity);
                StaggeredGridLayoutManager.LayoutParams params2 = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                AppLog.debug("LayoutParam", "" + params2);
                params2.setFullSpan(true);
                frameLayout2.setLayoutParams(params2);

                return new DialogViewHolder(frameLayout2);

            // Type 0, and any type not listed above, gets a product card; no layout params are set
            // for it here.
            default:
                final ProductCardView2 layout;
                return new SwipeViewHolder(layout =  new ProductCardView2(viewGroup.getContext()));


        }
    }





}
