/*
 * Shows the outcome of a payment: the launching intent supplies a message and an "isSuccessful"
 * flag (true when absent), which picks a success or error icon. On success a session is recorded
 * through DatabaseHandler, and on the first and third counted sessions a rating dialog sends a
 * "yes" to the store listing and a "no" to SupportActivity. Banners for the "odeme_sonuc"
 * placement are fetched through Banner, and its listener fills the slider on the UI thread and
 * keeps the list so that slide clicks can be matched back to their links. The rating dialog is
 * held in a field so that onPause can dismiss it.
 */
package tr.com.brisavo.hgs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.io.IOException;
import java.util.ArrayList;

import tr.com.brisavo.core.DatabaseHandler;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.hgs.bannerads.Banner;

public class SuccessActivity extends HgsActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    TextView txtMessage;
    ImageView imgIcon;
    Button menuButton;
    SliderLayout mDemoSlider;
    ArrayList<Banner> bannersShown;
    AlertDialog ratePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_legacy);

        txtMessage = (TextView) findViewById(R.id.textView);
        txtMessage.setText(getIntent().getStringExtra("message"));

        imgIcon = (ImageView) findViewById(R.id.imageView1);
        if(getIntent().getBooleanExtra("isSuccessful", true)) {
            imgIcon.setImageResource(R.drawable.ic_success);

            String timestamp = String.valueOf(((int) (System.currentTimeMillis()/1000)));
            final String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "." + timestamp;
            DatabaseHandler db = new DatabaseHandler(this);

            // rate
            db.setSession();
            // setSession runs first, so the count already includes this visit. A count of 1 or 3
            // shows the dialog, while 2, 4 and later counts show nothing.
            if(db.getSessionCount() == 1 || db.getSessionCount() == 3) {
                ratePopup = new AlertDialog.Builder(this)
                        .setTitle("HGS Uygulamasına Puan Verin")
                        .setMessage("Eğer HGS bakiye yükleme deneyiminizden memnun kaldıysanız hemen puan vermenizi rica ediyoruz. Desteğiniz için teşekkürler.")
                        .setPositiveButton("Evet, memnunum", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("***", "memnunum");
                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    // The market scheme opens the store app directly. If no
                                    // activity handles it, ActivityNotFoundException falls through
                                    // to the https store page for the same package name.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }

                                // The result screen is closed after either store intent is
                                // started, so going back from the store does not land here again.
                                finish();
                            }
                        })
                        .setNegativeButton("Hayır, memnun değilim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(SuccessActivity.this, SupportActivity.class));
                                finish();
                            }
                        })
                        .setCancelable(true)
                        .show();
            }
        } else {
            imgIcon.setImageResource(R.drawable.ic_error);
            sendScreenName("Ödeme Başarısız");
        }

        menuButton = (Button) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SuccessActivity.this, GuestActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the current task before GuestActivity
                // starts, so Back cannot return to this result screen.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }
        });

        // load banners
        Banner banner;
        mDemoSlider = (SliderLayout)findViewById(R.id.slider);
        banner = new Banner();
        banner.listener = new Banner.BannerListener() {
            @Override
            public void bannersFetched(ArrayList<Banner> banners) {

                // The list is stored before any slide is added, so onSliderClick always has it
                // once a slide can be clicked.
                bannersShown = banners;

                for (Banner banner : banners) {
                    final TextSliderView textSliderView = new TextSliderView(SuccessActivity.this);
                    textSliderView
                            .image(banner.getImage())
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(SuccessActivity.this);

                    // Views may only be changed on the UI thread, so each slide is posted there.
                    // textSliderView is final so that the Runnable can capture it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDemoSlider.addSlider(textSliderView);
                        }
                    });

                }

                // The slider is configured once, after every slide has been posted, and the
                // page-change listener is attached here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                        // The interval between automatic slide changes, given in milliseconds.
                        mDemoSlider.setDuration(4000);
                        mDemoSlider.addOnPageChangeListener(SuccessActivity.this);
                    }
                });

            }
        };

        try {
            // "odeme_sonuc" selects which banners to fetch. Any exception is only printed, and the
            // page still works with an empty slider.
            banner.getBanners(this, "odeme_sonuc");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        RelativeLayout.LayoutParams params    = (RelativeLayout.LayoutParams) mDemoSlider.getLayoutParams();

        // The slider height is set to 1.5 times the screen width, for example 720 px wide gives
        // 1080 px. The params object is changed in place.
        params.height = (int) (width * 1.5);
    }

    /**
     * The three page-change callbacks are required by ViewPagerEx.OnPageChangeListener and do
     * nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Finds the clicked slide by comparing each banner's image URL with the slider's URL, then
     * opens that banner's link with ACTION_VIEW. The loop does not stop at a match, so two banners
     * sharing one image would both launch.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        for (Banner banner : bannersShown) {
            if(banner.getImage().equals(slider.getUrl())) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink()));
                startActivity(browserIntent);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing the rating dialog here keeps it from staying attached to a window that is
        // going to the background or being destroyed.
        if (ratePopup != null && ratePopup.isShowing()) {
            ratePopup.dismiss();
        }
    }
}
