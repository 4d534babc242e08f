/*
 * Application class whose onCreate records the start time, opens the preferences store and then
 * configures OneSignal push. A subscription observer is registered only while no player id is
 * stored yet. It writes the user id into preferences once a change reports a subscribed state with
 * a non-empty id.
 */
package com.alritor.dralatro.xmt

import android.support.multidex.MultiDexApplication
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges
import com.onesignal.OneSignal
import com.alritor.dralatro.attribution.TXB_BFR_ONESIGNAL_KEY
import com.alritor.dralatro.attribution.TxbBfrPreferencesZsr

class TxbBfrXmt : MultiDexApplication() {

    /**
     * Epoch milliseconds taken in onCreate; stays 0 until then.
     */
    var startTime: Long = 0

    lateinit var preferences: TxbBfrPreferencesZsr

    private fun configureOneSignal() {
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true)
        OneSignal.initWithContext(this)
        OneSignal.setAppId(TXB_BFR_ONESIGNAL_KEY)
        // Store the push user id once it becomes available
        if (preferences.oneSignalPlayerId == null) {
            OneSignal.addSubscriptionObserver(object : OSSubscriptionObserver {
                override fun onOSSubscriptionChanged(changes: OSSubscriptionStateChanges) {
                    // An unsubscribed state or a null or empty id leaves the stored value
                    // untouched.
                    if (changes.to.isSubscribed &&
                        !changes.to.userId.isNullOrEmpty()
                    ) {
                        preferences.oneSignalPlayerId =
                            changes.to.userId
                    }
                }
            })
        }
    }

    override fun onCreate() {
        super.onCreate()
        startTime = System.currentTimeMillis()
        // Must run before configureOneSignal, which reads and writes preferences.
        preferences = TxbBfrPreferencesZsr(this)
        configureOneSignal()
    }
}
