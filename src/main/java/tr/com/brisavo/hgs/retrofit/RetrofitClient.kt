/*
 * Lazily builds one Retrofit instance with a Gson converter and a fixed base URL; the first
 * getInstance call creates it and later calls return the same object.
 */
package tr.com.brisavo.hgs.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private var retrofit: Retrofit? = null

    fun getInstance(): Retrofit {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                    .baseUrl("https://hgs-api.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }
        return retrofit!!
    }
}
