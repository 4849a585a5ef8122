/*
 * Keeps one lazily created Otto bus for score-deletion events; postQueue wraps a post in a
 * Runnable on the main looper, so delivery happens on the main thread whichever thread called it.
 */
package com.solvalin.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class DeleteScoreBus extends Bus {
    private static DeleteScoreBus instance;

    public static DeleteScoreBus getInstance() {
        if (instance == null) {
            instance = new DeleteScoreBus();
        }
        return instance;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void postQueue(final Object obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DeleteScoreBus.getInstance().post(obj);
            }
        });
    }
}
