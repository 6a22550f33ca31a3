package app.zalrinix.pl.szybkieskadki.common.network

import android.content.Context
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.auth.AuthInterceptor
import app.zalrinix.pl.szybkieskadki.common.auth.ConnectivityInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit of the app: base URL from the setting server_url (a system property of that
 * name, else the string resource), an OkHttp client
 * with AuthInterceptor (X-Token) and ConnectivityInterceptor, plain Gson and the RxJava 2 call
 * adapter. It is built once and kept until reset().
 */
object RetrofitClientFactory {

    @Volatile
    private var retrofit: Retrofit? = null

    @Synchronized
    fun getRetrofit(context: Context): Retrofit {
        retrofit?.let { return it }
        val client = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .addInterceptor(ConnectivityInterceptor(context))
            .build()
        val built = Retrofit.Builder()
            .baseUrl(System.getProperty("server_url") ?: context.applicationContext.getString(R.string.server_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        retrofit = built
        return built
    }

    fun getApiService(context: Context): ApiService = getRetrofit(context).create(ApiService::class.java)

    /** Drops the cached Retrofit and SkladkiApi, so the next call reads server_url again. */
    @Synchronized
    fun reset() {
        retrofit = null
        SkladkiApi.Companion.clear()
    }
}
