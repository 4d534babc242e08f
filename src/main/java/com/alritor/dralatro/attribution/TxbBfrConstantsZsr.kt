package com.alritor.dralatro.attribution

import com.dralatro.slots.RewardHostActivity

const val TXB_BFR_PARAM_STATUS = "af_status"

const val TXB_BFR_PREFERENCES = "txbBfrDhf"
const val TXB_BFR_DISABLED = "disabled"
const val TXB_BFR_APPSFLYER_KEY = "YOUR_APPSFLYER_KEY"
const val TXB_BFR_LINK = "result"
const val TXB_BFR_IPQ_KEY =
    "YOUR_IPQ_KEY"

const val TXB_BFR_LOG_ERROR = "error"
const val TXB_BFR_TRAFFIC_MODEL_DEEPLINK = "deeplink"
const val TXB_BFR_TRAFFIC_MODEL_MIXED = "mixed"
const val TXB_BFR_TRAFFIC_MODEL_NAMING = "naming"

const val TXB_BFR_MAJOR_HRV = "cloak"
const val TXB_BFR_NONE = "none"
const val TXB_BFR_ONESIGNAL_KEY = "YOUR_ONESIGNAL_APP_ID"
const val TXB_BFR_ONESIGNAL_PLAYER_ID = "onesignal_player_id"
const val TXB_BFR_O_MODE_FIL = "fil"
const val TXB_BFR_O_MODE_INT = "int"
const val TXB_BFR_ADVERTISER_ID = "advertiser_id"
const val TXB_BFR_TGU_KEY_VL = "uri"
const val TXB_BFR_FACEBOOK_KEY = "YOUR_FACEBOOK_APP_ID"
lateinit var hostActivity: RewardHostActivity
const val TXB_BFR_ORGANIC = "organic"
