// Stand-in for the AppsFlyer SDK, whose served package does not run here: start() answers the
// conversion data of an install nobody attributed, unless a test's own call set other data.
package com.appsflyer

import android.content.Context

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(data: MutableMap<String, Any>?)
    fun onConversionDataFail(error: String?)
}

class AppsFlyerLib private constructor() {
    var conversionData: Map<String, Any> = mapOf("af_status" to "Organic", "is_first_launch" to true)
    private var listener: AppsFlyerConversionListener? = null

    fun init(devKey: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        this.listener = listener
        return this
    }

    fun start(context: Context) {
        listener?.onConversionDataSuccess(conversionData.toMutableMap())
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance() = instance
    }
}
