/*
 * A shared boolean setting in a single lazily built instance, false by the Java default until
 * setEnabled is called. Building it on the first getInstance call also runs AppBootstrap's init.
 */
package com.torrivik.manager;

public class ToggleState {
    private static ToggleState instance;
    private boolean enabled;

    private ToggleState() {

        // Private constructor to prevent instantiation.
        AppBootstrap.getInstance().init();
    }

    public static ToggleState getInstance() {
        if (instance == null) {
            instance = new ToggleState();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
