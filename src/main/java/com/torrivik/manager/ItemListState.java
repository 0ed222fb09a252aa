/*
 * Keeps one shared list of Category objects in a lazily created single instance, and its first
 * creation runs AppBootstrap's init. getItems returns null before setItems, and it returns the
 * stored list itself, so edits by a caller change the shared state.
 */
package com.torrivik.manager;

import com.torrivik.model2.Category;

import java.util.ArrayList;

public class ItemListState {
    private static ItemListState instance;
    private ArrayList<Category> items;

    private ItemListState() {

        // Private constructor to prevent instantiation.
        AppBootstrap.getInstance().init();
    }

    public static ItemListState getInstance() {
        if (instance == null) {
            instance = new ItemListState();
        }
        return instance;
    }

    public ArrayList<Category> getItems() {
        return items;
    }

    public void setItems(ArrayList<Category> items) {
        this.items = items;
    }

}
