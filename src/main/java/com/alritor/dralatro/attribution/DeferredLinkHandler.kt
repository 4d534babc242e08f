package com.alritor.dralatro.attribution

import com.facebook.applinks.AppLinkData
import com.alritor.dralatro.ndl.fgt.NotFound
import com.alritor.dralatro.ndl.fgt.TxbBfrTrackLinkResultFgt

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DeferredLinkHandler(
    private val continuation: Continuation<TxbBfrTrackLinkResultFgt?>,
    private val logic: AttributionLogic,
) : AppLinkData.CompletionHandler {
    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
        if (appLinkData?.targetUri != null) {
            val uri = appLinkData.targetUri
                ?: return
            val key = uri.getQueryParameter("key") ?: "NoKey"
            continuation.resume(logic.createFbData(key, uri))
        } else {
            continuation.resume(NotFound)
        }
    }
}
