/*
 * A process-wide boolean flag that starts false, kept in one lazily built instance whose first
 * getInstance call also runs AppBootstrap's init.
 */
package com.torrivik.manager;

public class FlagState {
    private static FlagState instance;

    private boolean active;

    private FlagState() {
        this.active = false;
        AppBootstrap.getInstance().init();
    }

    public static FlagState getInstance() {
        if (instance == null) {
            instance = new FlagState();
        }
        return instance;
    }

    // Getters and setters
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
