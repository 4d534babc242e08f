package com.alritor.dralatro.attribution

import android.content.Context
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.database.FirebaseDatabase
import com.yandex.metrica.YandexMetrica
import com.alritor.dralatro.R
import com.alritor.dralatro.attribution.network.TxbBfrIpqHsc
import com.alritor.dralatro.attribution.network.TxbBfrLoggingHsc
import com.alritor.dralatro.attribution.network.TxbBfrCheckerHsc
import com.alritor.dralatro.ndl.fgt.TXB_BFR_SUB_IDS
import com.alritor.dralatro.ndl.fgt.NotFound
import com.alritor.dralatro.ndl.fgt.TXB_BFR_STREAM_ID
import com.alritor.dralatro.ndl.fgt.TXB_BFR_MEDIA_SOURCE
import com.alritor.dralatro.ndl.fgt.TxbBfrConfig
import com.alritor.dralatro.ndl.fgt.TxbBfrMediaSourceFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrResultFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrSettingsFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrTrackLinkResultFgt
import com.alritor.dralatro.ndl.fgt.TxbBfrYbsFgt
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Holds the logic that the fetch lambdas read on every call.
 */
internal class LogicWrapper(var logic: AttributionLogic)

/**
 * Resolves the tracking link: collects the attribution data, asks the checker and builds the link
 * on its track domain, or answers "disabled".
 */
class AttributionLogic(
    private val context: Context,
    private val preferences: TxbBfrPreferencesZsr,
) {
    private val wrapper = LogicWrapper(this)
    private val logger = TxbBfrLoggerZsr()
    private val retrofit = Retrofit.Builder()
        .baseUrl(context.getString(R.string.txb_bfr_server_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    suspend fun resolveTrackingUrl(): String = try {
        coroutineScope {
            val referrer = async { InstallReferrerFetchLambda(wrapper)() }
            val conversion = async { AppsFlyerFetchLambda(wrapper)() }
            val settings = async { SettingsFetchLambda(wrapper)() }
            val advertisingId = async { AdvertisingIdFetchLambda(wrapper)() }
            val loadedSettings = settings.await()
            val query = conversion.await() + mapOf(
                TXB_BFR_ADVERTISER_ID to advertisingId.await(),
                TXB_BFR_ONESIGNAL_PLAYER_ID to (preferences.oneSignalPlayerId ?: TXB_BFR_NONE),
                "install_referrer" to referrer.await(),
                "ipq_id" to IpqFetchLambda(wrapper, loadedSettings)(),
                "appmetrica_device_id" to YandexFetchLambda(wrapper, loadedSettings)(),
            )
            query.forEach(logger::addParam)
            val config = retrofit.create(TxbBfrCheckerHsc::class.java).getStatus(query)
            logger.addParam(TxbBfrConfig.TXB_BFR_PARAM_TRAFFIC_MODEL, config.trafficModel)
            val result = if (config.user) chooseResult(config, conversion.await()) else NotFound
            val link = if (result is TxbBfrYbsFgt) createLink(config.domain, result) else TXB_BFR_DISABLED
            logger.addParam(TXB_BFR_LINK, link)
            if (link != TXB_BFR_DISABLED) preferences.trackingUrl = link
            if (config.loggingEnabled) {
                logger.loggingService = retrofit.create(TxbBfrLoggingHsc::class.java)
                logger.uploadLogs()
            }
            link
        }
    } catch (e: Exception) {
        logger.addError(e)
        TXB_BFR_DISABLED
    }

    // The traffic model picks the link's source; with none found, the organic entry decides
    internal suspend fun chooseResult(config: TxbBfrConfig, data: Map<String, String>): TxbBfrTrackLinkResultFgt {
        val naming = TrackResultSuspendLambda(this, config, data)
        val result = when (config.trafficModel) {
            TXB_BFR_TRAFFIC_MODEL_NAMING -> naming()
            TXB_BFR_TRAFFIC_MODEL_DEEPLINK -> TrackSuspendLambda(this, config)()
            TXB_BFR_TRAFFIC_MODEL_MIXED -> TrackSuspendLambda(this, config)().takeIf { it != NotFound } ?: naming()
            else -> NotFound
        }
        val organic = config.organic
        return if (result != NotFound || !organic.status) result else TxbBfrYbsFgt(
            organic.streamId ?: TXB_BFR_NONE,
            organic.source ?: TXB_BFR_ORGANIC,
            subIds(data, organic.subIds.orEmpty())
        )
    }

    private fun createLink(domain: String, result: TxbBfrYbsFgt): String {
        logger.addParam(TXB_BFR_STREAM_ID, result.streamId)
        logger.addParam(TXB_BFR_MEDIA_SOURCE, result.source)
        logger.addParam(TXB_BFR_SUB_IDS, result.params.toString())
        val builder = Uri.Builder().scheme("https").encodedAuthority(domain).path("/")
            .appendQueryParameter(TXB_BFR_STREAM_ID, result.streamId)
            .appendQueryParameter(TXB_BFR_MEDIA_SOURCE, result.source)
        result.params.forEach { sub -> sub.value?.let { builder.appendQueryParameter(sub.param, it) } }
        return builder.build().toString()
    }

    // A param names the conversion data key to read; its split cuts the value
    private fun collect(data: Map<String, String>, param: TxbBfrMediaSourceFgt.Param): String? {
        val value = data[param.value] ?: return null
        val split = param.split ?: return value
        return value.split(split.delimiter).getOrNull(split.position)
    }

    private fun subIds(data: Map<String, String>, params: List<TxbBfrMediaSourceFgt.Param>) =
        params.map { TxbBfrYbsFgt.TxbBfrYbsAap(it.param, collect(data, it)) }

    fun processConversionData(
        data: Map<String, String>,
        mediaSources: List<TxbBfrMediaSourceFgt>,
    ): TxbBfrResultFgt<TxbBfrYbsFgt> {
        val mediaSource = data[TXB_BFR_MEDIA_SOURCE]
        val source = mediaSources.firstOrNull { it.source == mediaSource }
            ?: return TxbBfrResultFgt.Error(Exception("No media source for $mediaSource"))
        val streamId = collect(data, source.streamId)
            ?: return TxbBfrResultFgt.Error(Exception("No stream id for ${source.streamId}"))
        return TxbBfrResultFgt.Success(
            TxbBfrYbsFgt(streamId, source.source, subIds(data, source.params))
        )
    }

    fun createFbData(key: String, uri: Uri): TxbBfrTrackLinkResultFgt = TxbBfrYbsFgt(
        key,
        "facebook",
        uri.queryParameterNames.filter { it != "key" }.map { TxbBfrYbsFgt.TxbBfrYbsAap(it, uri.getQueryParameter(it)) }
    )

    suspend fun fetchInstallReferrer(): String = suspendCoroutine { cont ->
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                cont.resume(
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        client.installReferrer.installReferrer
                    } else TXB_BFR_NONE
                )
                client.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() {}
        })
    }

    suspend fun fetchAppsFlyerData(): Map<String, String> = suspendCoroutine { cont ->
        AppsFlyerLib.getInstance().init(TXB_BFR_APPSFLYER_KEY, object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
                cont.resume(data.orEmpty().mapValues { it.value.toString() })
            }

            override fun onConversionDataFail(error: String?) {
                cont.resumeWithException(Exception(error))
            }
        }, context)
        AppsFlyerLib.getInstance().start(context)
    }

    suspend fun fetchSettings(): TxbBfrSettingsFgt =
        FirebaseDatabase.getInstance(context.getString(R.string.txb_bfr_database_url))
            .getReference("settings").getSnapshot()
            .getValue(TxbBfrSettingsFgt::class.java) ?: TxbBfrSettingsFgt()

    // Keeps the advertising id once one is known; the stored one (or "none") otherwise
    suspend fun fetchAdvertisingId(): String {
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id?.let { preferences.advertisingId = it }
        } catch (e: Exception) {
            logger.addError(e)
        }
        return preferences.advertisingId
    }

    // Asks the IPQ service for an id with the app's key; "none" when it answers none or can't be reached
    suspend fun fetchIpqId(): String = try {
        retrofit.create(TxbBfrIpqHsc::class.java)
            .getId(context.getString(R.string.txb_bfr_ipq_url) + "id", TXB_BFR_IPQ_KEY)["id"] ?: throw Exception("No IPQ id")
    } catch (e: Exception) {
        logger.addError(e)
        TXB_BFR_NONE
    }

    suspend fun fetchAppMetricaId(): String = suspendCoroutine { cont ->
        YandexMetrica.requestAppMetricaDeviceID { cont.resume(it ?: TXB_BFR_NONE) }
    }

    fun initFacebook() {
        FacebookSdk.setApplicationId(TXB_BFR_FACEBOOK_KEY)
        FacebookSdk.sdkInitialize(context)
    }

    suspend fun fetchDeferredLinks(): TxbBfrTrackLinkResultFgt = suspendCoroutine<TxbBfrTrackLinkResultFgt?> {
        AppLinkData.fetchDeferredAppLinkData(context, DeferredLinkHandler(it, this))
    } ?: NotFound
}
