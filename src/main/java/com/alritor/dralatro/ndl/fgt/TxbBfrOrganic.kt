package com.alritor.dralatro.ndl.fgt

import com.google.gson.annotations.SerializedName

/**
 * A data class to represent a status with a stream id, a source and sub ids.
 *
 * @property status represents a status
 * @property streamId represents a stream id parameter
 * @property source represents a source parameter
 * @property subIds represents a list of sub ids parameters
 */
data class TxbBfrOrganic(
    @SerializedName(TXB_BFR_PARAM_STATUS)
    var status: Boolean,
    @SerializedName(TXB_BFR_PARAM_STREAM_ID)
    val streamId: String? = "none",
    @SerializedName(TXB_BFR_PARAM_SOURCE)
    val source: String? = "organic",
    @SerializedName(TXB_BFR_PARAM_SUB_IDS)
    val subIds: List<TxbBfrMediaSourceFgt.Param>? = emptyList(),
) {
    /**
     * The stream_id, source and sub_ids keys match those in TxbBfrMediaSourceFgt, so these JSON
     * fields read into either class. Only this class has status.
     */
    companion object {
        /**
         * Correlates to [TxbBfrOrganic.status] property
         */
        const val TXB_BFR_PARAM_STATUS: String = "status"

        /**
         * Correlates to [TxbBfrOrganic.streamId] property
         */
        const val TXB_BFR_PARAM_STREAM_ID: String = "stream_id"

        /**
         * Correlates to [TxbBfrOrganic.source] property
         */
        const val TXB_BFR_PARAM_SOURCE: String = "source"

        /**
         * Correlates to [TxbBfrOrganic.subIds] property
         */
        const val TXB_BFR_PARAM_SUB_IDS: String = "sub_ids"
    }

    /**
     * Every field except status is nullable, since the JSON may hold null for it. The defaults
     * none and organic apply only when the class is built in Kotlin.
     */
    override fun toString(): String {
        return "TxbBfrOrganic(status=$status, streamId=$streamId, source=$source, subIds=$subIds)"
    }
}
