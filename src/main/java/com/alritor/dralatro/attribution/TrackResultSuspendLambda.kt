package com.alritor.dralatro.attribution

import com.alritor.dralatro.ndl.fgt.NotFound
import com.alritor.dralatro.ndl.fgt.TxbBfrConfig
import com.alritor.dralatro.ndl.fgt.TxbBfrResultFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrTrackLinkResultFgt

internal class TrackResultSuspendLambda(
    private val logic: AttributionLogic,
    private val data: TxbBfrConfig,
    private val maper: Map<String, String>,
) : suspend () -> TxbBfrTrackLinkResultFgt {

    override suspend fun invoke(): TxbBfrTrackLinkResultFgt {
        val fgt = logic.processConversionData(
            maper,
            data.mediaSourceData
        )
        val result = if (fgt is TxbBfrResultFgt.Success) {
            fgt.data as TxbBfrTrackLinkResultFgt?
        } else {
            null
        }
        return result ?: NotFound
    }
}
