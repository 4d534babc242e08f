package com.dralatro.slots

/**
 * Passes linkToLoad unchanged to owner.outer.createWebView.
 */
internal fun loadUrl(owner: ViewHost, linkToLoad: String) {
    owner.outer.createWebView(linkToLoad)
}
