/*
 * Shows the result of a payment from the launch intent: the success flag picks a success or error
 * icon and text colour, the message fills the text view, and the process type picks which
 * promotional banners load into an image slider. The companion startActivity builds that intent
 * and clears the existing task. The OK button and the back key both go home through goToHome.
 * Fetched banners reach initBanners through a listener, which stores them in bannersShown;
 * onSliderClick then matches clicked slides against that list by image URL. Slider changes go
 * through runOnUiThread because the fetch callback may reach them.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.daimajia.slider.library.Animations.DescriptionAnimation
import com.daimajia.slider.library.SliderLayout
import com.daimajia.slider.library.SliderTypes.BaseSliderView
import com.daimajia.slider.library.SliderTypes.TextSliderView
import com.daimajia.slider.library.Transformers.BaseTransformer
import com.daimajia.slider.library.Tricks.ViewPagerEx

import java.io.IOException
import java.util.ArrayList

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.bannerads.Banner
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.HGSPaymentModel
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.EditTextUtil

class SuccessActivity : BaseHGSActivity(), View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Comes from the "isSuccessful" extra; if that extra is missing, getBoolean yields false and
     * the error state is shown.
     */
    private var isSuccess: Boolean = false
    /**
     * Assigned in initBanners before any slide is added, so onSliderClick, which only fires from
     * those slides, finds it set.
     */
    private lateinit var bannersShown: ArrayList<Banner>
    private val banner = Banner()

    var hgsPaymentModel: HGSPaymentModel? = null

    /**
     * Comes from the "process_type" extra; it chooses the banner set and is part of the analytics
     * screen name.
     */
    var processType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)

        val layoutButtonContainer = findViewById<LinearLayout>(R.id.layoutButtonContainer)
        layoutButtonContainer!!.setOnClickListener(this)

        // The !! on extras throws if the activity is started without extras, which the companion
        // startActivity always supplies.
        isSuccess = intent.extras!!.getBoolean("isSuccessful")
        val message = intent.extras!!.getString("message")
        processType = intent.extras!!.getString("process_type")

        val textViewMessage = findViewById<TextView>(R.id.textViewMessage)
        textViewMessage.text = message

        processType == "hgs"
        val viewHGSArea = findViewById<LinearLayout>(R.id.viewHGSArea)
        viewHGSArea!!.visibility = View.GONE

        if (isSuccess) {
            val imageViewState = findViewById<ImageView>(R.id.imageViewState)
            imageViewState!!.setImageResource(R.drawable.succes)
            textViewMessage.setTextColor(resources.getColor(R.color.success_text_color))
        } else {
            val imageViewState = findViewById<ImageView>(R.id.imageViewState)
            imageViewState!!.setImageResource(R.drawable.error)
            textViewMessage.setTextColor(resources.getColor(R.color.red))
        }

        val textViewButtonText = findViewById<TextView>(R.id.textViewButtonText)
        if (processType != null) {
            processType == "hgs"
        }
        // The button label is OK for every process type and outcome.
        textViewButtonText.text = getString(R.string.ok_uppercase)

        // A missing "process_type" extra makes processType null here, and the !! throws.
        initAds(processType!!)

        // For processType "hgs" this sends "Ödeme Sonuç - hgs".
        sendScreenName("Ödeme Sonuç - $processType")
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)

        title = getString(R.string.payment_result_title)
    }

    /**
     * layoutButtonContainer is the only view registered with this listener.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layoutButtonContainer -> {
                if (processType != null && processType == "hgs") {
                    hgsPaymentModel?.recordName == ""
                }
                goToHome(this)
            }
        }
    }

    /**
     * Back goes home like the OK button, since the flags set in the companion startActivity leave
     * no earlier screen in the task.
     */
    override fun onBackPressed() {
        goToHome(this)
    }

    /**
     * The page-change callbacks do nothing; they exist because initBanners registers this activity
     * as the slider's page listener.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Every banner whose image URL equals the slide URL opens its link in a VIEW intent, so two
     * banners sharing one image both open.
     */
    override fun onSliderClick(slider: BaseSliderView) {
        for (banner in bannersShown) {
            if (banner.image == slider.url) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.link)))
            }
        }
    }

    private fun initAds(processType: String) {
        val banner = Banner()
        // The listener is set before getBanners runs, so the fetched list reaches initBanners.
        banner.listener = object : Banner.BannerListener {
            override fun bannersFetched(list: ArrayList<Banner>) {
                initBanners(list)
            }
        }

        // A failed fetch is only printed, and the slider then stays empty.
        try {
            banner.getBanners(this, processType)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val wm = windowManager
        val d = wm.defaultDisplay

        val p = Point()
        d.getSize(p)
        val width = p.x
        val slider = findViewById<SliderLayout>(R.id.slider)

        val params = slider!!.layoutParams as RelativeLayout.LayoutParams

        // The slider height is 1.5 times the screen width, so a 1080 px wide screen gives 1620.
        params.height = (width.toDouble() * 1.5).toInt()
    }

    private fun initBanners(banners: ArrayList<Banner>) {
        bannersShown = banners
        for (banner in banners) {
            val textSliderView = TextSliderView(this)
            textSliderView
                    .image(banner.image)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this)

            // Each slide is added on the UI thread, in list order.
            runOnUiThread { findViewById<SliderLayout>(R.id.slider).addSlider(textSliderView) }
        }

        runOnUiThread {
            val slider = findViewById<SliderLayout>(R.id.slider)
            slider!!.setPresetTransformer(SliderLayout.Transformer.DepthPage)
            slider!!.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
            slider!!.setCustomAnimation(DescriptionAnimation())
            slider!!.setDuration(4000)
            slider!!.addOnPageChangeListener(this)
            // With zero or one banner, auto-cycling stops, because there is nothing to rotate.
            if (banners.size < 2) {
                findViewById<SliderLayout>(R.id.slider).stopAutoCycle()
                // A single banner gets no page transition effect
                slider!!.setPagerTransformer(false, object : BaseTransformer() {
                    override fun onTransform(view: View, v: Float) {

                    }
                })
            }
        }
    }

    /**
     * Returns false and shows the empty-name error only when the record-name field is empty;
     * otherwise it clears the error state.
     */
    private fun isQuickLoadRecordNameValid(): Boolean {
        var isValid = true

        if (EditTextUtil.getText(findViewById<EditText>(R.id.editTextQuickLoadRecordName)).length == 0) {
            findViewById<TextInputLayout>(R.id.inputLayoutTicketName)!!.error = getString(R.string.empty_tag_name_error)

            isValid = false
        } else {
            findViewById<TextInputLayout>(R.id.inputLayoutTicketName)!!.isErrorEnabled = false
        }

        return isValid
    }

    companion object {
        /**
         * Packs the model, process type, message and success flag under the keys onCreate reads
         * back.
         */
        fun startActivity(context: Context, hgsPaymentModel: HGSPaymentModel?, processType: String, successMessage: String, isSuccess: Boolean) {
            val intent = Intent(context, SuccessActivity::class.java)

            intent.putExtra("hgs_payment_model", hgsPaymentModel as Parcelable?)

            intent.putExtra("process_type", processType)

            intent.putExtra("message", successMessage)
            intent.putExtra("isSuccessful", isSuccess)

            // CLEAR_TASK with NEW_TASK leaves this result screen as the only activity in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)
        }
    }
}
