/*
 * Callback interface that is told once a login has completed.
 */
package com.solvalin.listener;

public interface LoginListener {
    public void onLoginCompleted();
}
