package com.alritor.dralatro.attribution

import com.alritor.dralatro.ndl.fgt.NotFound
import com.alritor.dralatro.ndl.fgt.TxbBfrKmn
import com.alritor.dralatro.ndl.fgt.TxbBfrResultFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrTrackIojResultFgt

internal class TrackResultSuspendLambda(
    private val logic: AttributionLogic,
    private val data: TxbBfrKmn,
    private val maper: Map<String, String>,
) : suspend () -> TxbBfrTrackIojResultFgt {

    override suspend fun invoke(): TxbBfrTrackIojResultFgt {
        val fgt = logic.processConversionData(
            maper,
            data.mediaSourceData
        )
        val result = if (fgt is TxbBfrResultFgt.Success) {
            fgt.data as TxbBfrTrackIojResultFgt?
        } else {
            null
        }
        return result ?: NotFound
    }
}
