/*
 * Holds the navigation-drawer toolbar's title and right-hand image. It binds them in initToolbar
 * and routes both setTitle overloads to the title view.
 */
package tr.com.brisavo.hgs.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.serefakyuz.navigationdrawerlib.holder.NavDrawerBaseToolbarHolder

import tr.com.brisavo.hgs.R

class Toolbar(var context: Context, var layoutResId: Int, var root: ViewGroup, var attachToRoot: Boolean) : NavDrawerBaseToolbarHolder(context, layoutResId, root, attachToRoot) {

    lateinit var textViewTitle: TextView
    lateinit var imageViewRightImage: ImageView

    override fun initToolbar(v: View?) {
        // The title is found under the passed view and the image under the inherited toolbar.
        // Calling setTitle before initToolbar throws, because both fields are lateinit.
        textViewTitle = v!!.findViewById<View>(R.id.textViewToolbarTitle) as TextView
        imageViewRightImage = toolbar.findViewById<View>(R.id.ImageViewToolbarEnd) as ImageView
    }

    override fun setTitle(title: String?) {
        textViewTitle.text = title
    }

    override fun setTitle(titleResId: Int) {
        textViewTitle.setText(titleResId)
    }

}
