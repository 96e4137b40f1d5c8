/*
 * Process-wide single holder for the one Listener that Difficulty notifies when the level changes.
 */
package com.lantavo.typist;

class Instance {

    private static final Instance ourInstance = new Instance();

    /**
     * Null until setListener is called; each call replaces the previous listener.
     */
    private Listener listener;

    static Instance getInstance() {
        return ourInstance;
    }

    Listener getListener() {
        return listener;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    private Instance() {}

}
