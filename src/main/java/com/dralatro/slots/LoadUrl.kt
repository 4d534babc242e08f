/*
 * Forwards a link to the outer fragment's createWebView through the given view host.
 */
package com.dralatro.slots

import com.dralatro.slots.RewardMenuFragment.ViewHost

internal fun loadUrl(owner: ViewHost, linkToLoad: String) {
    owner.outer.createWebView(linkToLoad)
}
