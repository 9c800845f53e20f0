/*
 * Banner is both the Gson model of one banner and the loader for a list of them. getBanners reads
 * the module settings from PreferenceManager's init params and picks the banner path for the
 * process type. It then makes a GET call to the EPA API URL for that path. A successful reply, a
 * JSON array, reaches the listener as a list, and a failure reaches it as an empty list.
 */
package tr.com.brisavo.hgs.bannerads

import android.content.Context
import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.serefakyuz.weblibrary.volley.IErrorListener
import com.serefakyuz.weblibrary.volley.IResponseListener
import com.serefakyuz.weblibrary.volley.WebServiceCallAdapter
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.ui.activity.SecurePaymentActivity
import tr.com.brisavo.hgs.util.UrlUtil
import java.io.IOException

/**
 * A banner (an image and the link it opens). getBanners fetches the banners of a module from the
 * module's banner path in the init params and hands them to the listener.
 */
class Banner(
        @SerializedName("image") val image: String = "",
        @SerializedName("link") val link: String = ""
) {

    /**
     * Marked transient so Gson leaves it out. Set it before calling getBanners, because a null
     * listener drops the result.
     */
    @Transient
    @JvmField
    var listener: BannerListener? = null

    interface BannerListener {
        fun bannersFetched(list: ArrayList<Banner>)
    }

    @Throws(IOException::class)
    fun getBanners(context: Context, processType: String) {
        val module = PreferenceManager.getInstance(context).getInitParams().module
        // Process types other than KM, MTV and traffic ticket, unknown ones included, use the HGS
        // module's path.
        val bannerPath = when (processType) {
            SecurePaymentActivity.PROCESS_TYPE_KGM_KM -> module.km.data.bannerPath
            SecurePaymentActivity.PROCESS_TYPE_MTV -> module.mtv.data.bannerPath
            SecurePaymentActivity.PROCESS_TYPE_TRAFFIC_TICKET -> module.trafficTicket.data.bannerPath
            else -> module.hgs.data.bannerPath
        }
        WebServiceCallAdapter(context, IResponseListener { response ->
            val banners = Gson().fromJson(response, Array<Banner>::class.java)
            listener?.bannersFetched(banners.toCollection(ArrayList()))
        }, object : IErrorListener {
            override fun onFail(errorMessage: String?, statusCode: Int) {
                listener?.bannersFetched(ArrayList())
            }
        }).requestString(Request.Method.GET, UrlUtil().getURLForEpaAPI(bannerPath), HashMap(), false)
    }
}
