package com.alritor.dralatro.attribution

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

class TxbBfrPreferencesZsr(txbBfrYxt: Context) {
    private val prefs: SharedPreferences = txbBfrYxt.getSharedPreferences(TXB_BFR_DHF, Context.MODE_PRIVATE)

    var txbBfrIoj: String?
        get() = prefs.getString(TXB_BFR_IOJ, null)
        set(value) {
            prefs.edit {
                putString(TXB_BFR_IOJ, value)
            }
        }

    var txbBfrOeiLbgId: String?
        get() = prefs.getString(TXB_BFR_OEI_LBG_ID, null)
        set(value) {
            prefs.edit {
                putString(TXB_BFR_OEI_LBG_ID, value)
            }
        }

    var txbBfrSgvId: String
        get() = prefs.getString(TXB_BFR_SGV_ID, null) ?: TXB_BFR_NONE
        set(value) {
            prefs.edit {
                putString(TXB_BFR_SGV_ID, value)
            }
        }
}
