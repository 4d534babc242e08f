package com.alritor.dralatro.attribution

import com.dralatro.slots.RewardHostActivity

const val TXB_BFR_AAP_STATUS = "af_status"

const val TXB_BFR_DHF = "txbBfrDhf"
const val TXB_BFR_DISABLED = "disabled"
const val TXB_BFR_FXM_KEY = "YOUR_FXM_KEY"
const val TXB_BFR_IOJ = "result"
const val TXB_BFR_IPQ_KEY =
    "YOUR_IPQ_KEY"

const val TXB_BFR_LOG_ERROR = "error"
const val TXB_BFR_LTF_NDL_DEEP_IOJ = "deeplink"
const val TXB_BFR_LTF_NDL_MIXED = "mixed"
const val TXB_BFR_LTF_NDL_VZM = "naming"

const val TXB_BFR_MAJOR_HRV = "cloak"
const val TXB_BFR_NONE = "none"
const val TXB_BFR_OEI_KEY = "YOUR_OEI_APP_ID"
const val TXB_BFR_OEI_LBG_ID = "onesignal_player_id"
const val TXB_BFR_O_MODE_FIL = "fil"
const val TXB_BFR_O_MODE_INT = "int"
const val TXB_BFR_SGV_ID = "advertiser_id"
const val TXB_BFR_TGU_KEY_VL = "uri"
const val TXB_BFR_TTI_KEY = "YOUR_TTI_APP_ID"
lateinit var hostActivity: RewardHostActivity
const val TXB_BFR_YLR = "organic"
