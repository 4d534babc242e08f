package com.alritor.dralatro.lbg.zsr

import android.content.Context
import androidx.preference.PreferenceManager

class TxbBfrCoinsZsr {
    companion object {
         /**
          * Both values read as 10000 until they are first written.
          */
         fun onTccTxbBfrBestVl(txbBfrYxt: Context?): Int = PreferenceManager.getDefaultSharedPreferences(txbBfrYxt).getInt("txbBfrBestVl", 10000)

         fun onTccTxbBfrCoinsVl(txbBfrYxt: Context?): Int = PreferenceManager.getDefaultSharedPreferences(txbBfrYxt).getInt("txbBfrCoinsVl", 10000)

         /**
          * apply() writes to disk in the background, but later reads in this process already see
          * the new value.
          */
         fun onUdoTxbBfrBestVl(txbBfrYxt: Context?, txbBfrBestVl: Int) {
            PreferenceManager.getDefaultSharedPreferences(txbBfrYxt).edit().putInt("txbBfrBestVl", txbBfrBestVl).apply()
        }

         fun onUdoTxbBfrCoinsVl(txbBfrYxt: Context?, txbBfrCoinsVl: Int) {
            PreferenceManager.getDefaultSharedPreferences(txbBfrYxt).edit().putInt("txbBfrCoinsVl", txbBfrCoinsVl).apply()
        }
    }
}
