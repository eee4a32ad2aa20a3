/*
 * Loads the app's ad revenue rule sets from a rules server and hands each result to IaaSettings.
 * init stores the context, starts AdsAnalytic intervals and AdEventManager, then enqueues seven
 * independent Retrofit calls through one lazily built service. That service's OkHttp client signs
 * each request and passes it through RetrofitManager.redirect. Each call has its own callback
 * class: a parsed body goes to the matching IaaSettings setter, while a failure or missing body is
 * only logged and leaves the stored value unchanged. Responses arrive asynchronously on the main
 * thread, in no fixed order.
 */
package com.cydelor.iaa.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cydelor.common.network.RetrofitManager
import event.AdEventManager
import com.cydelor.common.utils.LogUtils
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object IaaServer{

    /**
     * Default base URL, used unless setHost runs before service is first built.
     */
    private var serverHost = "http://adslot.beta.example"

    /** Channel of the app as the admin back end names it; kept apart from the server host. */
    var channel: String? = null

    // Signs every request with the MD5 of the salt followed by the current timestamp.
    private object SignInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            // Read once so both headers carry the same value; with timestamp 1234 the sign is
            // md5Hex of "SIGN_SALT1234" and timeStamp is "1234".
            val timeStamp = IaaSettings.currentTimeSeconds()
            val oldRequest = chain.request()

            // Requests are immutable, so the headers go on a rebuilt copy; header() replaces any
            // existing value of the same name instead of adding a second one.
            val newRequest = oldRequest
                .newBuilder()
                .header("sign", md5Hex("SIGN_SALT$timeStamp")!!)
                .header("timeStamp", "$timeStamp")
                .build()
            return chain.proceed(newRequest)
        }
    }

    /**
     * Built on first use, normally the first fetch inside init, and reused by every later call;
     * serverHost is read only at this moment.
     */
    private val service: RuleApi by lazy {
        // Application interceptors run in the order they are added, so the redirect step receives
        // the request that already carries the sign headers.
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(SignInterceptor)
            // The rules host can be pointed elsewhere (e.g. a local test server) by setting.
            .addInterceptor { chain -> chain.proceed(RetrofitManager.redirect(chain.request())) }
            .build()
        val retrofit =
            Retrofit.Builder()
                .client(client)
                .baseUrl(
                    serverHost
                )
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does on a device.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        retrofit.create(RuleApi::class.java)
    }

    /**
     * Writes each byte as two lowercase hex digits; for a Byte, %02x formats the unsigned value,
     * so -1 becomes "ff" and 10 becomes "0a", and a 16-byte MD5 digest yields 32 characters.
     */
    private fun toHex(bytes: ByteArray): String {
        val buffer = StringBuffer()
        for (b in bytes) {
            val s = String.format("%02x", b)
            buffer.append(s)
        }
        return buffer.toString()
    }

    /**
     * Hashes the UTF-8 bytes of msg; if no MD5 provider exists the exception is swallowed and msg
     * itself is returned, so no path returns null despite the nullable type.
     */
    private fun md5Hex(msg: String): String? {
        try {
            val md = MessageDigest.getInstance("MD5")
            val strBytes = msg.toByteArray(Charsets.UTF_8)
            val digest = md.digest(strBytes)
            return toHex(digest)
        } catch (ignored: NoSuchAlgorithmException) {
        }
        return msg
    }

    /**
     * Each fetch here builds its call with "1" and the package name, enqueues it without blocking,
     * and leaves storing the result to its callback.
     */
    private fun fetchArpu(context: Context) {
        val call = service.fetchArpuRule("1", context.packageName)
        call.enqueue(ArpuCallback())
    }

    /**
     * Retrofit yields a null body for a non-2xx or empty response, so only a parsed success
     * replaces the stored Arpu; the earlier value stays otherwise.
     */
    private class ArpuCallback : Callback<Arpu> {
        override fun onFailure(call: Call<Arpu>, t: Throwable) {
            Log.d("iaa_Server", "ARPU onFailure : $t")
        }

        override fun onResponse(call: Call<Arpu>, response: Response<Arpu>) {
            LogUtils.log("iaa_Server", "ARPU onResponse : $response")
            val arpu = response.body()
            if (arpu != null) {
                IaaSettings.setArpu(arpu)
            }
        }
    }

    private fun fetchOneDayArpu(context: Context) {
        val call = service.fetchOneDayArpuRule("1", context.packageName)
        call.enqueue(OneDayArpuCallback())
    }

    /**
     * Same flow as ArpuCallback, storing a parsed body through setOneDayArpu.
     */
    private class OneDayArpuCallback : Callback<One_Day_Arpu> {
        override fun onFailure(call: Call<One_Day_Arpu>, t: Throwable) {
            Log.d("iaa_Server", "one day ARPU onFailure : $t")
        }

        override fun onResponse(call: Call<One_Day_Arpu>, response: Response<One_Day_Arpu>) {
            LogUtils.log("iaa_Server", "one day ARPU onResponse : $response")
            val arpu = response.body()
            if (arpu != null) {
                IaaSettings.setOneDayArpu(arpu)
            }
        }
    }

    private fun fetchIpu(context: Context) {
        val call = service.fetchIpuRule("1", context.packageName)
        call.enqueue(IpuCallback())
    }

    /**
     * Same flow as ArpuCallback; a parsed body goes to setIpu.
     */
    private class IpuCallback : Callback<Ipu> {
        override fun onFailure(call: Call<Ipu>, t: Throwable) {
            Log.d("iaa_Server", "Ipu onFailure : $t")
        }

        override fun onResponse(call: Call<Ipu>, response: Response<Ipu>) {
            LogUtils.log("iaa_Server", "Ipu onResponse : $response")
            val ipu = response.body()
            if (ipu != null) {
                IaaSettings.setIpu(ipu)
            }
        }
    }

    private fun fetchOneDayIpu(context: Context) {
        val call = service.fetchOneDayIpuRule("1", context.packageName)
        call.enqueue(OneDayIpuCallback())
    }

    /**
     * Stores a parsed body through setOneDayIpu; failures are only logged.
     */
    private class OneDayIpuCallback : Callback<One_Day_Ipu> {
        override fun onFailure(call: Call<One_Day_Ipu>, t: Throwable) {
            Log.d("iaa_Server", "one day Ipu onFailure : $t")
        }

        override fun onResponse(call: Call<One_Day_Ipu>, response: Response<One_Day_Ipu>) {
            LogUtils.log("iaa_Server", "one day Ipu onResponse : $response")
            val ipu = response.body()
            if (ipu != null) {
                IaaSettings.setOneDayIpu(ipu)
            }
        }
    }

    private fun fetchEcpm(context: Context) {
        val call = service.fetchEcpmRule("1", context.packageName)
        call.enqueue(EcpmCallback())
    }

    /**
     * Stores a parsed body through setEcpm; a null body changes nothing.
     */
    private class EcpmCallback : Callback<Ecpm> {
        override fun onFailure(call: Call<Ecpm>, t: Throwable) {
            Log.d("iaa_Server", "Ecpm onFailure : $t")
        }

        override fun onResponse(call: Call<Ecpm>, response: Response<Ecpm>) {
            LogUtils.log("iaa_Server", "Ecpm onResponse : $response")
            val ecpm = response.body()
            if (ecpm != null) {
                IaaSettings.setEcpm(ecpm)
            }
        }
    }

    private fun fetchMtc(context: Context) {
        val call = service.fetchMtcRule("1", context.packageName)
        call.enqueue(MtcCallback())
    }

    /**
     * Stores a parsed body through setMtc; a null body changes nothing.
     */
    private class MtcCallback : Callback<Mtc> {
        override fun onFailure(call: Call<Mtc>, t: Throwable) {
            Log.d("iaa_Server", "Mtc onFailure : $t")
        }

        override fun onResponse(call: Call<Mtc>, response: Response<Mtc>) {
            LogUtils.log("iaa_Server", "Mtc onResponse : $response")
            val mtc = response.body()
            if (mtc != null) {
                IaaSettings.setMtc(mtc)
            }
        }
    }

    private fun fetchOneDayMtc(context: Context) {
        val call = service.fetchOneDayMtcRule("1", context.packageName)
        call.enqueue(OneDayMtcCallback())
    }

    /**
     * Stores a parsed body through setOneDayMtc; failures are only logged.
     */
    private class OneDayMtcCallback : Callback<One_Day_Mtc> {
        override fun onFailure(call: Call<One_Day_Mtc>, t: Throwable) {
            Log.d("iaa_Server", "ARPU onFailure : $t")
        }

        override fun onResponse(call: Call<One_Day_Mtc>, response: Response<One_Day_Mtc>) {
            LogUtils.log("iaa_Server", "ARPU onResponse : $response")
            val mtc = response.body()
            if (mtc != null) {
                IaaSettings.setOneDayMtc(mtc)
            }
        }
    }

    /**
     * Setup runs before any fetch is fired; init returns at once, and each rule becomes available
     * only when its own callback completes, independently of the others.
     */
    fun init(context: Context) {
        IaaSettings.setAppContext(context)
        AdsAnalytic.initIntervals()
        AdEventManager.init()
        fetchArpu(context)
        fetchOneDayArpu(context)
        fetchIpu(context)
        fetchOneDayIpu(context)
        fetchEcpm(context)
        fetchMtc(context)
        fetchOneDayMtc(context)
    }

    /**
     * Has effect only if called before the first fetch, because service captures serverHost once
     * when it is lazily created.
     */
    fun setHost(host: String) {
        this.serverHost = host
    }
}
