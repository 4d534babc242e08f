package com.alritor.dralatro.ndl.fgt

import com.google.gson.annotations.SerializedName

/**
 * Not every field has a default, so Gson builds this without calling the constructor. A missing
 * key then leaves that field null or false instead of the default shown here.
 */
data class TxbBfrKmn(
    @SerializedName(TXB_BFR_AAP_LBG)
    var user: Boolean,
    @SerializedName(TXB_BFR_AAP_TRACK_JDO)
    var domain: String,
    @SerializedName(TXB_BFR_AAP_AOI_VNI)
    var version: String,
    @SerializedName(TXB_BFR_AAP_LTF_NDL)
    var trafficModel: String,
    @SerializedName(TXB_BFR_AAP_LOG)
    var loggingEnabled: Boolean = false,
    @SerializedName(TXB_BFR_AAP_XDA_SKY)
    val mediaSourceData: List<TxbBfrMediaSourceFgt>,
    @SerializedName(TXB_BFR_AAP_YLR)
    val organic: TxbBfrYlr = TxbBfrYlr(false),
) {
    /**
     * Serialized names for the fields above. Changing a value changes the key expected in the
     * data.
     */
    companion object {
        const val TXB_BFR_AAP_AOI_VNI = "integration_version"
        const val TXB_BFR_AAP_LBG = "user"
        const val TXB_BFR_AAP_LOG = "log"
        const val TXB_BFR_AAP_LTF_NDL = "traffic_model"
        const val TXB_BFR_AAP_TRACK_JDO = "track_domain"
        const val TXB_BFR_AAP_XDA_SKY = "media_sources"
        const val TXB_BFR_AAP_YLR = "organic"
    }
}
