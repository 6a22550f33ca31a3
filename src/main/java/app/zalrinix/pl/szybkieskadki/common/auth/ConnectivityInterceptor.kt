/*
 * Makes OkHttp requests fail before they are sent when the device reports no connected network. It
 * throws NetworkException carrying a localized message instead of calling chain.proceed.
 */
package app.zalrinix.pl.szybkieskadki.common.auth

import android.content.Context
import android.net.ConnectivityManager

import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.network.NetworkException

import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(context: Context) : Interceptor {

    /**
     * Keeps the application context rather than the one passed in, so the interceptor does not
     * hold a shorter-lived context.
     */
    private val appContext = context.applicationContext

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo

        return activeNetwork != null && activeNetwork.isConnected
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        if (!isNetworkAvailable()) {
            // Throwing here means chain.proceed is never reached, so no request goes out.
            throw NetworkException(appContext.getString(R.string.You_must_be_connected_to_the_internet_to_use_this_app))
        }

        return chain.proceed(chain.request())
    }
}
