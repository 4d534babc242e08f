package com.alritor.dralatro.attribution

import com.alritor.dralatro.ndl.fgt.TxbBfrConfig
import com.alritor.dralatro.ndl.fgt.TxbBfrTrackLinkResultFgt

internal class TrackSuspendLambda(
    private val logic: AttributionLogic,
    private val config: TxbBfrConfig,
) : suspend () -> TxbBfrTrackLinkResultFgt {

    override suspend fun invoke(): TxbBfrTrackLinkResultFgt {
        logic.initFacebook()
        return logic.fetchDeferredLinks()
    }
}
