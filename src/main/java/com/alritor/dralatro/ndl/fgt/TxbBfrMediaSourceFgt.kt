package com.alritor.dralatro.ndl.fgt

import com.google.gson.annotations.SerializedName

/**
 * A class to represent a media source.
 *
 * @property source represents the source
 * @property streamId represents the stream id parameter
 * @property params represents a list of sub ids
 */
class TxbBfrMediaSourceFgt(
    @SerializedName(TXB_BFR_PARAM_SOURCE)
    var source: String,
    @SerializedName(TXB_BFR_PARAM_STREAM_ID)
    val streamId: Param,
    @SerializedName(TXB_BFR_PARAM_SUB_IDS)
    val params: List<Param> = emptyList()
) {
    companion object {
        /**
         * Correlates to [TxbBfrMediaSourceFgt.source] property
         */
        const val TXB_BFR_PARAM_SOURCE: String = "source"

        /**
         * Correlates to [TxbBfrMediaSourceFgt.streamId] property
         */
        const val TXB_BFR_PARAM_STREAM_ID: String = "stream_id"

        /**
         * Correlates to [TxbBfrMediaSourceFgt.params] property
         */
        const val TXB_BFR_PARAM_SUB_IDS: String = "sub_ids"

        /**
         * Correlates to [Param.param] property
         */
        const val TXB_BFR_PARAM = "param"

        /**
         * Correlates to [Param.value] property
         */
        const val TXB_BFR_PARAM_VALUE = "value"

        /**
         * Correlates to [Param.split] property
         */
        const val TXB_BFR_PARAM_SPLIT = "split"

        /**
         * Correlates to [Split.delimiter] property
         */
        const val TXB_BFR_PARAM_DELIMITER = "delimiter"

        /**
         * Correlates to [Split.position] property
         */
        const val TXB_BFR_PARAM_POSITION = "position"
    }

    /**
     * A class to represent a param.
     *
     * @property param represents a param key that must be collected
     * @property value represents a value that must be collected
     * @property split represents a split object
     */
    data class Param(
        @SerializedName(TXB_BFR_PARAM)
        var param: String,
        @SerializedName(TXB_BFR_PARAM_VALUE)
        val value: String,
        @SerializedName(TXB_BFR_PARAM_SPLIT)
        val split: Split? = null,
    ) {
        /**
         * Keeps the data-class layout. When split is absent, this prints split=null.
         */
        override fun toString(): String {
            return "Param(param=$param, value=$value, split=$split)"
        }
    }

    /**
     * A class to represent a split.
     *
     * @property delimiter represents a delimiter that must be collected
     * @property position represents a position that must be collected
     */
    data class Split(
        @SerializedName(TXB_BFR_PARAM_DELIMITER)
        val delimiter: String,
        @SerializedName(TXB_BFR_PARAM_POSITION)
        val position: Int
    ) {
        /**
         * Position is printed as given. Nothing here checks it against the number of delimited
         * parts.
         */
        override fun toString(): String {
            return "Split(delimiter=$delimiter, position=$position)"
        }
    }
}
