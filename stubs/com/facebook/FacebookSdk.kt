// Stand-in for the Facebook SDK's set-up (see applinks/AppLinkData.kt): keeps the application id.
package com.facebook

import android.content.Context

object FacebookSdk {
    var applicationId: String? = null
        private set

    @JvmStatic
    fun setApplicationId(id: String) {
        applicationId = id
    }

    @JvmStatic
    fun sdkInitialize(context: Context) {}
}
