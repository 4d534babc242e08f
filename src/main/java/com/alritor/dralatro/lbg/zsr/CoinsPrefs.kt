package com.alritor.dralatro.lbg.zsr

import android.content.Context
import androidx.preference.PreferenceManager

class CoinsPrefs {
    companion object {
         /**
          * Both values read as 10000 until they are first written.
          */
         fun loadBest(context: Context?): Int = PreferenceManager.getDefaultSharedPreferences(context).getInt("txbBfrBestVl", 10000)

         fun loadCoins(context: Context?): Int = PreferenceManager.getDefaultSharedPreferences(context).getInt("txbBfrCoinsVl", 10000)

         /**
          * apply() writes to disk in the background, but later reads in this process already see
          * the new value.
          */
         fun saveBest(context: Context?, best: Int) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("txbBfrBestVl", best).apply()
        }

         fun saveCoins(context: Context?, coins: Int) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("txbBfrCoinsVl", coins).apply()
        }
    }
}
