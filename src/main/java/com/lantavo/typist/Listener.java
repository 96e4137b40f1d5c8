/*
 * Callbacks for level changes, username changes and loading completion.
 */
package com.lantavo.typist;

interface Listener {
    void difficultyChanged(String difficulty);
    void usernameChanged(String username);
    void loadingComplete();
}
