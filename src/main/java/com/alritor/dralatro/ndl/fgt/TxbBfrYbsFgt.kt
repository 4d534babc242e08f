package com.alritor.dralatro.ndl.fgt

import com.google.gson.annotations.SerializedName

/**
 * A data class to represent a media source.
 *
 * @property streamId represents a stream id
 * @property source represents a source
 * @property params represents a list of parameters
 */
data class TxbBfrYbsFgt(
    @SerializedName("stream_id")
    val streamId: String,
    @SerializedName("media_source")
    val source: String,
    @SerializedName("sub_ids")
    val params: List<TxbBfrYbsAap> = emptyList()
) : TxbBfrTrackLinkResultFgt() {

    /**
     * A class to represent a parameter.
     *
     * @property param represents a parameter key
     * @property value represents a parameter value
     */
    data class TxbBfrYbsAap(
        @SerializedName("param")
        val param: String = "key",
        @SerializedName("value")
        val value: String?
    ) {
        /**
         * A missing value prints as value=null. The key default for param applies only when the
         * class is built in Kotlin without that argument.
         */
        override fun toString(): String {
            return "TxbBfrYbsAap(param=$param, value=$value)"
        }
    }

    /**
     * Each element of params prints through the toString above, e.g. [TxbBfrYbsAap(param=key,
     * value=null)].
     */
    override fun toString(): String {
        return "TxbBfrYbsFgt(streamId=$streamId, source=$source, params=$params)"
    }
}
