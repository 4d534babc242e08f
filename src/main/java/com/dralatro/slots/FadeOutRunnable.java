package com.dralatro.slots;

import com.dralatro.slots.RewardMenuFragment.ViewHost;
import com.alritor.dralatro.R;

// Fades the layout out, then runs the follow-up step once the animation has finished.
final class FadeOutRunnable implements Runnable {
  final ViewHost host;

  FadeOutRunnable(ViewHost host) {
    this.host = host;
  }
  
  /**
   * The delay matches the 498 ms fade, so the follow-up starts just as the layout turns invisible;
   * change both numbers together.
   */
  @Override
  public final void run() {
    this.host.outer.findViewOrNull(R.id.txbBfrBestMhoDfi).animate().alpha(0.0f).setDuration(498L).start();
    this.host.outer.getHandler().postDelayed(new RevealButtonRunnable(this), 498L);
  }
}
