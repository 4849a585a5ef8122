/*
 * Keeps one lazily created Otto bus; postQueue hands each object to the main looper's Handler,
 * which later posts it to that same instance on the main thread.
 */
package com.solvalin.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class PermissionRequestBus extends Bus {
  private static PermissionRequestBus instance;

  public static PermissionRequestBus getInstance() {
    if (instance == null) {
      instance = new PermissionRequestBus();
    }
    return instance;
  }

  private Handler mHandler = new Handler(Looper.getMainLooper());

  public void postQueue(final Object obj) {
    mHandler.post(new Runnable() {
      @Override public void run() {
        PermissionRequestBus.getInstance().post(obj);
      }
    });
  }
}
