/*
 * Builds filter entries, each with a label, an id, a count and an optional rank or search
 * suggestion. It turns category names, per-category counts or official-brand suggestions into
 * lists of child entries. Each create method replaces the stored children list and returns the new
 * list.
 */
package com.torrivik.brand;

import java.util.ArrayList;
import java.util.List;

public class FilterOption {
    private String label;
    /**
     * rank stays 0 and item stays null unless a constructor sets them.
     */
    private int id, count, rank;
    private SearchSuggestion item;
    private List<FilterOption> children;



    public FilterOption(String label, int id, int count) {
        this.label = label;
        this.id = id;
        this.count = count;
    }

    public FilterOption(String label, int id, int count, int rank) {
        this.label = label;
        this.id = id;
        this.count = count;
        this.rank=rank;
    }

    public FilterOption() {

    }
    public FilterOption(String label, int id, int count, SearchSuggestion item) {
        this.label = label;
        this.id = id;
        this.count = count;
        this.item = item;
    }

    /**
     * All children share the id startIndex and the count itemCount, so for categories [a, b] with
     * startIndex 1, both children get id 1.
     */
    public List<FilterOption> createOptions(List<String> categories, int startIndex, int itemCount){
        children = new ArrayList<>();
        for(int i=0;i<categories.size();i++){
            children.add(new FilterOption(categories.get(i),startIndex,itemCount));
        }
        return children;
    }


    /**
     * itemCounts is read by position, so it needs at least as many entries as categories, or get
     * throws IndexOutOfBoundsException.
     */
    public List<FilterOption> createOptionsWithCounts(List<String> categories, int startIndex, List<Integer> itemCounts){
        children = new ArrayList<>();
        for(int i=0;i<categories.size();i++){
            children.add(new FilterOption(categories.get(i),startIndex,itemCounts.get(i)));
        }
        return children;
    }


    public List<FilterOption> createFromOfficialBrands(ArrayList<SearchSuggestion> brands){
        children = new ArrayList<>();
        for(int i=0;i<brands.size();i++){
            SearchSuggestion brand=brands.get(i);
            // Each official-brand child takes the suggestion's item name as its label, with id 2
            // and count 0.
            children.add(new FilterOption(brand.getItemName(),2,0,brand));
        }
        return children;
    }


    public int getCount() {
        return count;
    }

    public SearchSuggestion getItem() {
        return item;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }
}
