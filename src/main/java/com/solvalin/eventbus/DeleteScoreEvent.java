/*
 * Carries no data; subscribers react to its type alone.
 */
package com.solvalin.eventbus;

public class DeleteScoreEvent {
    public DeleteScoreEvent() {
    }
}
