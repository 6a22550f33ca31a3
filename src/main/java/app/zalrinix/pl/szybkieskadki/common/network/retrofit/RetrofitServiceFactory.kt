package app.zalrinix.pl.szybkieskadki.common.network.retrofit

import android.content.Context
import app.zalrinix.pl.szybkieskadki.common.network.RetrofitClientFactory
import retrofit2.Retrofit

/** The name the SMS service uses for RetrofitClientFactory: the same Retrofit. */
object RetrofitServiceFactory {

    fun build(context: Context): Retrofit = RetrofitClientFactory.getRetrofit(context)
}
