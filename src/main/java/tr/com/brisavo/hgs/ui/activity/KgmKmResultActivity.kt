/*
 * Shows the outcome of a KGM KM query. The launcher packs a message and a success flag into the
 * intent, and onCreate reads them back. On success, onCreate parses the message as JSON and either
 * lists the items or shows an empty-state text. The back button is routed to the home screen.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.adapter.KMResultAdapter
import tr.com.brisavo.hgs.model.km.KMQueryResultModel
import tr.com.brisavo.hgs.ui.view.Toolbar

const val EXTRA_IS_SUCCESS = "isSuccessful"
const val EXTRA_RESULT_MESSAGE = "message"

class KgmKmResultActivity : BaseHGSActivity() {
    companion object {
        /**
         * The message is parsed as JSON only when isSuccess is true, so a successful call must
         * pass a serialized KMQueryResultModel here. On failure the message is carried but never
         * read. The two flags are combined with a bitwise or.
         */
        fun startActivity(context: Context, successMessage: String, isSuccess: Boolean) {
            val intent = Intent(context, KgmKmResultActivity::class.java)
            intent.putExtra(EXTRA_RESULT_MESSAGE, successMessage)
            intent.putExtra(EXTRA_IS_SUCCESS, isSuccess)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_km_result)
        if (intent.extras.getBoolean(EXTRA_IS_SUCCESS, false)) {
            val gson = Gson()
            val result = gson.fromJson(intent.extras.getString(EXTRA_RESULT_MESSAGE), KMQueryResultModel::class.java)
            // A null response, null items and an empty list all take the empty-state branch. That
            // branch hides the list, shows the no-items text and sends no screen name.
            if (result.kmResultResponse?.items == null || result.kmResultResponse.items.isEmpty()) {
                (findViewById<RecyclerView>(R.id.recyclerViewKMResult)).visibility = View.GONE
                (findViewById<TextView>(R.id.textViewNoItems)).visibility = View.VISIBLE
            } else {
                (findViewById<RecyclerView>(R.id.recyclerViewKMResult)).layoutManager = LinearLayoutManager(this@KgmKmResultActivity, LinearLayoutManager.VERTICAL, false)
                (findViewById<RecyclerView>(R.id.recyclerViewKMResult)).adapter = KMResultAdapter(result.kmResultResponse.items)
                sendScreenName("KGM KM Başarılı")
            }
        } else {
            sendScreenName("KGM KM Başarısız")
        }
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
        setTitle(getString(R.string.kgmkm_result_title))
    }

    /**
     * Back always leaves through goToHome and never returns to the launching screen.
     */
    override fun onBackPressed() {
        goToHome(this)
    }
}
