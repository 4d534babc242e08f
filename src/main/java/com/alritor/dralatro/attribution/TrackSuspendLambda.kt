package com.alritor.dralatro.attribution

import com.alritor.dralatro.ndl.fgt.TxbBfrKmn
import com.alritor.dralatro.ndl.fgt.TxbBfrTrackIojResultFgt

internal class TrackSuspendLambda(
    private val logic: AttributionLogic,
    private val config: TxbBfrKmn,
) : suspend () -> TxbBfrTrackIojResultFgt {

    override suspend fun invoke(): TxbBfrTrackIojResultFgt {
        logic.initFacebook()
        return logic.fetchDeferredLinks()
    }
}
