/*
 * Wraps a PresenterHost as a Runnable whose run calls handleCallback on the host's outer object.
 */
package com.dralatro.slots;

import com.dralatro.slots.RewardMenuFragment.PresenterHost;

final class CallbackRunnable implements Runnable {
  final PresenterHost host;

  CallbackRunnable(PresenterHost host) {
    this.host = host;
  }
  
  @Override
  public final void run() {
    // host.outer is read when run executes, not when this runnable is built.
    this.host.outer.handleCallback();
  }
}
