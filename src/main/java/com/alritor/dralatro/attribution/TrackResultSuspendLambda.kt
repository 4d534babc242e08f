package com.alritor.dralatro.attribution

import com.alritor.dralatro.ndl.fgt.NotFound
import com.alritor.dralatro.ndl.fgt.TxbBfrConfig
import com.alritor.dralatro.ndl.fgt.TxbBfrResultFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrTrackLinkResultFgt

internal class TrackResultSuspendLambda(
    private val logic: AttributionLogic,
    private val config: TxbBfrConfig,
    private val conversionData: Map<String, String>,
) : suspend () -> TxbBfrTrackLinkResultFgt {

    override suspend fun invoke(): TxbBfrTrackLinkResultFgt {
        val processed = logic.processConversionData(
            conversionData,
            config.mediaSourceData
        )
        val result = if (processed is TxbBfrResultFgt.Success) {
            processed.data
        } else {
            null
        }
        return result ?: NotFound
    }
}
