/*
 * Wraps one page of load history from a paged response, with counts and the entries for that page.
 */
package tr.com.brisavo.hgs.model.loadhistory

import com.google.gson.annotations.SerializedName
import tr.com.brisavo.hgs.model.BaseData

data class LoadHistoryResultModel(@SerializedName("total")
                             val total: Int,
                             @SerializedName("total_page")
                             var totalPage: Int,
                             @SerializedName("page")
                             var page: Int,
                             @SerializedName("data")
                             val data: List<DataItem>?
) : BaseData()
