/*
 * Lets the user pick the app language from two parallel arrays, one of display names and one of
 * codes. The row whose code matches the code stored in PreferenceManager shows a check image.
 * Tapping a row saves that row's code right away, then shows a warning dialog whose OK button
 * finishes all activities in the task.
 */
package tr.com.brisavo.hgs.adapter

import android.content.Context
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R

class LanguageAdapter(
        val context: Context,
        private val preferenceManager: PreferenceManager,
        private val languageNames: Array<String>,
        private var languageCodes: Array<String>,
) : RecyclerView.Adapter<LanguageAdapter.LanguageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language, parent, false)
        return LanguageHolder(view)
    }

    /**
     * The row count comes only from languageNames, so languageCodes needs at least as many entries
     * or getCodeItem throws for the extra rows.
     */
    override fun getItemCount(): Int {
        return languageNames.size
    }

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        holder.textViewText.text = getNameItem(position)
        // The comparison is on text, so the stored code must exactly equal an entry of
        // languageCodes for that row to show the check.
        holder.imageViewSelected.visibility =
                if (preferenceManager.getSelectedLanguageCode().toString() == getCodeItem(position)) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            // The code is saved before the dialog appears, so closing the dialog without OK still
            // keeps the new choice. Nothing is rebound here, so the check mark does not move.
            preferenceManager.setSelectedLanguageCode(getCodeItem(position))
            AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.title_warning))
                    .setMessage(context.getString(R.string.app_will_terminate))
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        // Finishes this activity and those below it in the same task. The cast
                        // throws ClassCastException if context is not an AppCompatActivity.
                        ActivityCompat.finishAffinity(context as AppCompatActivity)
                    }
                    .show()
        }
    }

    private fun getNameItem(position: Int): String {
        return languageNames[position]
    }

    private fun getCodeItem(position: Int): String {
        return languageCodes[position]
    }

    class LanguageHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val textViewText: TextView = itemView.findViewById(R.id.textViewLanguageName)
        val imageViewSelected: ImageView = itemView.findViewById(R.id.imageViewSelected)
    }
}
