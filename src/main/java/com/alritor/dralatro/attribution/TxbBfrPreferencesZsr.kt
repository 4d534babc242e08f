package com.alritor.dralatro.attribution

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

class TxbBfrPreferencesZsr(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(TXB_BFR_PREFERENCES, Context.MODE_PRIVATE)

    var trackingUrl: String?
        get() = prefs.getString(TXB_BFR_LINK, null)
        set(value) {
            prefs.edit {
                putString(TXB_BFR_LINK, value)
            }
        }

    var oneSignalPlayerId: String?
        get() = prefs.getString(TXB_BFR_ONESIGNAL_PLAYER_ID, null)
        set(value) {
            prefs.edit {
                putString(TXB_BFR_ONESIGNAL_PLAYER_ID, value)
            }
        }

    var advertisingId: String
        get() = prefs.getString(TXB_BFR_ADVERTISER_ID, null) ?: TXB_BFR_NONE
        set(value) {
            prefs.edit {
                putString(TXB_BFR_ADVERTISER_ID, value)
            }
        }
}
