/*
 * Groups four nested Gson-mapped sections under the keys km, trafficTicket, hgs and mtv.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

/**
 * No field has a default or a nullable type, so Kotlin callers must pass all four.
 */
data class Module(
    @SerializedName("km")
    val km: Km,
    @SerializedName("trafficTicket")
    val trafficTicket: TrafficTicket,
    @SerializedName("hgs")
    val hgs: Hgs,
    @SerializedName("mtv")
    val mtv: Mtv
)
