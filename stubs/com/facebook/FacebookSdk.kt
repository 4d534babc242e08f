// Stand-in for the Facebook SDK's set-up (see applinks/AppLinkData.kt): keeps the application id.
package com.facebook

import android.content.Context

object FacebookSdk {
    private var applicationId: String? = null

    @JvmStatic
    fun setApplicationId(id: String) {
        applicationId = id
    }

    @JvmStatic
    fun sdkInitialize(context: Context) {}
}
