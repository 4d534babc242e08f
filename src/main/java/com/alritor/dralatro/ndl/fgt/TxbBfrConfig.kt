package com.alritor.dralatro.ndl.fgt

import com.google.gson.annotations.SerializedName

/**
 * Not every field has a default, so Gson builds this without calling the constructor. A missing
 * key then leaves that field null or false instead of the default shown here.
 */
data class TxbBfrConfig(
    @SerializedName(TXB_BFR_PARAM_USER)
    var user: Boolean,
    @SerializedName(TXB_BFR_PARAM_TRACK_DOMAIN)
    var domain: String,
    @SerializedName(TXB_BFR_PARAM_INTEGRATION_VERSION)
    var version: String,
    @SerializedName(TXB_BFR_PARAM_TRAFFIC_MODEL)
    var trafficModel: String,
    @SerializedName(TXB_BFR_PARAM_LOG)
    var loggingEnabled: Boolean = false,
    @SerializedName(TXB_BFR_PARAM_MEDIA_SOURCES)
    val mediaSourceData: List<TxbBfrMediaSourceFgt>,
    @SerializedName(TXB_BFR_PARAM_ORGANIC)
    val organic: TxbBfrOrganic = TxbBfrOrganic(false),
) {
    /**
     * Serialized names for the fields above. Changing a value changes the key expected in the
     * data.
     */
    companion object {
        const val TXB_BFR_PARAM_INTEGRATION_VERSION = "integration_version"
        const val TXB_BFR_PARAM_USER = "user"
        const val TXB_BFR_PARAM_LOG = "log"
        const val TXB_BFR_PARAM_TRAFFIC_MODEL = "traffic_model"
        const val TXB_BFR_PARAM_TRACK_DOMAIN = "track_domain"
        const val TXB_BFR_PARAM_MEDIA_SOURCES = "media_sources"
        const val TXB_BFR_PARAM_ORGANIC = "organic"
    }
}
