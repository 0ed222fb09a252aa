/*
 * Holds one shared string in a lazily created single instance whose constructor runs
 * AppBootstrap's init. getText returns null only if setText was given null.
 */
package com.torrivik.manager;

public class StringState {
    private static StringState instance;
    private String text;

    private StringState() {
        this.text = "";

        AppBootstrap.getInstance().init();
    }

    public static StringState getInstance() {
        if (instance == null) {
            instance = new StringState();
        }
        return instance;
    }

    // Getter and setter for the string variable
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
