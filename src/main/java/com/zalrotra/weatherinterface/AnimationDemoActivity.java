package com.zalrotra.weatherinterface;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.utilities.ResourceHelper;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;

import java.util.Timer;
import java.util.TimerTask;

import net.elrilin.weather.animation.ui.AnimatedWeatherView;

import common.ActivityAnimationDemoBinding;
import common.AnalyticsTracker;
import common.BaseActivity;
import common.CloudParams;
import common.DimensionUtils;
import common.LightningParams;
import common.ParticleParams;
import common.PreferencesManager;
import common.PurchaseHelper;
import common.SunParams;
import common.WeatherScene;

/**
 * Full-screen demo that cycles four animated weather scenes, one every startDelay milliseconds,
 * over a matching background image. The download button leads to the store listing for premium
 * users and to the subscription screen for everyone else.
 */
public class AnimationDemoActivity extends BaseActivity implements View.OnClickListener {

    private boolean isPremium;
    AnimatedWeatherView weatherView;
    private Timer timer;
    /**
     * Fallback cloud width in pixels. It is overwritten with the measured view width before the
     * first scene is built, because startTimer is only reached from the layout listener.
     */
    private int viewWidth = 1080;
    /**
     * Delay in milliseconds, as Timer.schedule expects, between one scene and the next. At 3500 ms
     * a full cycle of four scenes takes 14 seconds.
     */
    private int startDelay = 3500;
    private RedrawTask redrawTask;
    /**
     * Index of the scene on screen. It always stays in the range 0..3, and buildScene ignores any
     * other value.
     */
    private int demoType = 0;
    ActivityAnimationDemoBinding binding;
    /**
     * While true, buildScene returns without touching the view. This covers scene switches that
     * were already posted when the activity paused.
     */
    private boolean isPaused = false;

    /**
     * Called when the activity is first created.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_animation_demo);

        weatherView = findViewById(R.id.animationView);
        ViewTreeObserver viewTreeObserver = weatherView.getViewTreeObserver();
        // Scenes are sized from the view's dimensions, so the first one is built only after layout
        // has produced real sizes. Before that, getWidth and getHeight return 0.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before doing anything else. Otherwise every later
                // layout pass would call startTimer again and start another scheduling chain.
                weatherView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = weatherView.getMeasuredWidth();
                // the measured height is read but not used
                weatherView.getMeasuredHeight();
                startTimer();
            }
        });
        binding.btnDownload.setOnClickListener(this);
        binding.btnClose.setOnClickListener(this);

        // Premium status is read once here. The button's look and the click action both follow
        // this value for the activity's lifetime.
        isPremium = PurchaseHelper.isPremium();

        if (isPremium) {
            binding.btnDownload.setBackground(ResourceHelper.getDrawable(R.drawable.btn_green, this));
            binding.btnDownload.setText(getString(R.string.msg_click_to_download));
        } else {
            binding.btnDownload.setBackground(ResourceHelper.getDrawable(R.drawable.btn_subscription_blue, this));
            binding.btnDownload.setText(getString(R.string.upgrade_to_unlock));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_download:
                if (isPremium) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=net.elrilin.weather.backgrounds.animated.realistic"));
                    startActivity(intent);
                } else {
                    AnalyticsTracker.getInstance(this).logEvent(AnimationDemoActivity.this, "ca_conversion", "subscribe_premium", "weather animation demo");
                    PreferencesManager prefs = PreferencesManager.getInstance();
                    // A missing value reads as 0, so the first tap stores 5. Each later tap adds 5
                    // to the stored count.
                    int count = prefs.getInt(this, 0, "fp_wb_selection");
                    prefs.putInt(this, count + 5, "fp_wb_selection");
                    startActivity(new Intent(this, PremiumSubscriptionActivity.class));
                }

                break;

            case R.id.btnClose:
                finish();
                break;
        }
    }

    /**
     * Builds the current scene at once and schedules the next switch after startDelay. An existing
     * timer is reused, and a new one is created only after onPause has discarded the old one.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void startTimer() {
        buildScene(demoType);
        if (timer == null) {
            timer = new Timer();
        }
        // A TimerTask can be scheduled only once, so every schedule call needs a fresh instance.
        redrawTask = new RedrawTask();
        try {
            // Timer.schedule throws IllegalStateException when the timer is cancelled or the task
            // was already scheduled. The exception is caught, so the activity keeps running and
            // the rotation simply stops.
            timer.schedule(redrawTask, startDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot task that runs on the Timer's background thread. It must not touch views directly,
     * so all of its work is posted to the main looper. Each run schedules its own successor, which
     * forms a chain.
     */
    final class RedrawTask extends TimerTask {

        private android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
        public void run() {
            // switch to the next demo scene on the main thread and schedule the following one
            handler.post(() -> {
                // Advances the scene index and wraps around: 0, 1, 2, 3, then back to 0.
                demoType = demoType < 3 ? demoType + 1 : 0;
                buildScene(demoType);
                // onPause cancels and nulls the timer on the main thread, and this runnable also
                // runs on the main thread. The two cannot interleave, so a null check here is
                // enough to end the chain after a pause.
                if (timer != null) {
                    redrawTask = new RedrawTask();
                    try {
                        timer.schedule(redrawTask, startDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation calls on the view are limited to API 22 and up, matching the RequiresApi
        // level used for the scene code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (weatherView != null) {
                weatherView.resumeAnimation();
            }
        }
    }

    @Override
    public void onStop() {
        // The animation is paused before super.onStop, while the view is still attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (weatherView != null) {
                weatherView.pauseAnimation();
            }
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // The flag is set before the timer is cancelled. A switch that is already queued on the
        // main thread then finds isPaused set and leaves the scene unchanged.
        isPaused = true;
        try {
            if (timer != null) {
                // A cancelled Timer cannot accept new tasks, so the reference is cleared. That
                // lets startTimer create a new timer and lets RedrawTask see that the chain should
                // stop.
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets buildScene draw again the next time it is called.
        isPaused = false;
        // Restart the rotation only if it ran before and onPause discarded its timer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && timer == null && redrawTask != null) {
            startTimer();
        }
    }

    /**
     * Replaces the background drawable and the animated scene for the given index. It does nothing
     * while paused, when weatherView is null, or for an index outside 0..3.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void buildScene(int demoType) {

        if (isPaused) return;

        switch (demoType) {
            case 0:

                if (weatherView != null) {
                    String packageName = getPackageName();
                    binding.animationBackground.setBackgroundResource(R.drawable.demo_anim_bg_day);

                    // The same pixel value serves as the second start-position argument and as the
                    // spacing for every cloud in this scene. Changing it moves all of them
                    // together.
                    int height = DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp");
                    CloudParams cloudWeatherParam = new CloudParams.Builder(this, packageName, viewWidth, "cloud_1.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_90sdp"))
                            .setStartPosition(0.0f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.75f)
                            .build();
                    CloudParams cloudWeatherParam2 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_2.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_110sdp"))
                            .setStartPosition(0.9f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.75f)
                            .build();
                    CloudParams cloudWeatherParam3 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_2.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_550sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_100sdp"))
                            .setStartPosition(1.9f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.7f)
                            .build();


                    // The sun takes the view's current size. That is valid only because scenes are
                    // first built after layout.
                    SunParams sunWeatherParam = new SunParams.Builder(this, weatherView.getWidth(), weatherView.getHeight(), packageName)
                            .setImage("img_s.png")
                            .setAlpha(1.0f)
                            .setRotating(true)
                            .setSize(DimensionUtils.getDimensionPixels(this, getPackageName(), "_95sdp"))
                            .setOffsetX(DimensionUtils.getDimensionPixels(this, getPackageName(), "_38sdp"))
                            .setOffsetY(DimensionUtils.getDimensionPixels(this, getPackageName(), "_1sdp"))
                            .build();


                    // WeatherScene takes its layers by argument position. Each params array must
                    // stay in its slot, because moving one shifts it into a different layer type.
                    // The clouds go in as 1, 3, 2 rather than in declaration order.
                    WeatherScene scene = new WeatherScene("", packageName, new CloudParams[]{cloudWeatherParam, cloudWeatherParam3, cloudWeatherParam2},
                            null, new SunParams[]{sunWeatherParam}, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null);

                    weatherView.setWeatherScene("", scene);
                }
                break;

            case 1:
                if (weatherView != null) {
                    String packageName = getPackageName();
                    binding.animationBackground.setBackgroundResource(R.drawable.demo_anim_bg_day_cloudy);

                    int height = DimensionUtils.getDimensionPixels(this, getPackageName(), "_450sdp");
                    CloudParams cloudWeatherParam = new CloudParams.Builder(this, packageName, viewWidth, "cloud_2.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_90sdp"))
                            .setStartPosition(0.1f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.68f)
                            .build();
                    CloudParams cloudWeatherParam2 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_2.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_90sdp"))
                            .setStartPosition(0.7f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.85f)
                            .build();
                    CloudParams cloudWeatherParam3 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_3.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_90sdp"))
                            .setStartPosition(1.3f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.65f)
                            .build();
                    CloudParams cloudWeatherParam4 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_2.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_90sdp"))
                            .setStartPosition(1.9f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.85f)
                            .build();

                    // This scene has clouds only, in the order 1, 3, 2, 4. All other layer slots
                    // are null.
                    WeatherScene scene = new WeatherScene("", packageName, new CloudParams[]{cloudWeatherParam, cloudWeatherParam3, cloudWeatherParam2, cloudWeatherParam4},
                            null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null);

                    weatherView.setWeatherScene("", scene);
                }

                break;

            case 2:
                if (weatherView != null) {
                    String packageName = getPackageName();
                    binding.animationBackground.setBackgroundResource(R.drawable.demo_anim_bg_day_dark);

                    // One lightning image with a count of 1 and an interval of 3, sized to the
                    // laid-out view.
                    LightningParams auroraWeatherParam = new LightningParams.Builder(this, weatherView.getWidth(), weatherView.getHeight(), packageName)
                            .setImages(new String[]{"light_1.png"})
                            .setCount(1)
                            .setInterval(3)
                            .build();

                    // The rain particles get the view's laid-out size, unlike the snow particles
                    // in scene 3, which are built with 0 by 0.
                    ParticleParams rainWeatherParam = new ParticleParams.Builder(this, weatherView.getWidth(), weatherView.getHeight(), packageName)
                            .setImages(new String[]{"rain_drop_4.png"})
                            .setLayers(3)
                            .setOffsetX(0)
                            .setOffsetY(0)
                            .setLifetime(13)
                            .setMinSize(30)
                            .setMaxSize(50)
                            .setMinSpeed(70)
                            .setMaxSpeed(220)
                            .setCount(190)
                            .setAngle(40)
                            .build();


                    int height = DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp");
                    // This one cloud takes the view's current width. The other clouds use
                    // viewWidth, which was taken from the measured width.
                    int cloudWidth = weatherView.getWidth();
                    // The height is read here but not used.
                    weatherView.getHeight();
                    // Every cloud in this scene has speed 0, while the other scenes use 30.
                    CloudParams cloudWeatherParam = new CloudParams.Builder(this, packageName, cloudWidth, "cloud_1.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_90sdp"))
                            .setStartPosition(0.5f, height)
                            .setSpacing(height)
                            .setSpeed(0)
                            .setAlpha(0.85f)
                            .build();
                    CloudParams cloudWeatherParam2 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_1.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_110sdp"))
                            .setStartPosition(1.1f, height)
                            .setSpacing(height)
                            .setSpeed(0)
                            .setAlpha(0.8f)
                            .build();
                    CloudParams cloudWeatherParam3 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_3.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_110sdp"))
                            .setStartPosition(1.95f, height)
                            .setSpacing(height)
                            .setSpeed(0)
                            .setAlpha(0.85f)
                            .build();
                    CloudParams cloudWeatherParam4 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_3.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_110sdp"))
                            .setStartPosition(0.7f, height)
                            .setSpacing(height)
                            .setSpeed(0)
                            .setAlpha(0.85f)
                            .build();
                    CloudParams cloudWeatherParam5 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_3.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_110sdp"))
                            .setStartPosition(1.35f, height)
                            .setSpacing(height)
                            .setSpeed(0)
                            .setAlpha(0.85f)
                            .build();


                    // Cloud, lightning and rain arrays sit in fixed argument positions. The
                    // lightning params go in as a single object, not as an array.
                    WeatherScene scene = new WeatherScene("", packageName, new CloudParams[]{cloudWeatherParam, cloudWeatherParam2, cloudWeatherParam3, cloudWeatherParam4, cloudWeatherParam5},
                            null, null, null, null, null, null, null,
                            null, null, null,
                            auroraWeatherParam,
                            new ParticleParams[]{rainWeatherParam},
                            null, null, null, null);

                    weatherView.setWeatherScene("", scene);
                }

                break;

            case 3:
                if (weatherView != null) {
                    String packageName = getPackageName();
                    binding.animationBackground.setBackgroundResource(R.drawable.demo_anim_bg_snow);

                    // The snow builder gets 0 by 0 as width and height, where the other particle
                    // and sun builders get the view's size.
                    ParticleParams snowWeatherParam = new ParticleParams.Builder(this, 0, 0, packageName)
                            .setImages(new String[]{"snow_ball.png"})
                            .setCount(65)
                            .setAngle(5)
                            .setMinSpeed(30)
                            .setMaxSpeed(100)
                            .setOffsetX(0)
                            .setOffsetY(0)
                            .setMinSize(40)
                            .setMaxSize(75)
                            .setLifetime(15)
                            .build();

                    int height = DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp");
                    CloudParams cloudWeatherParam = new CloudParams.Builder(this, packageName, viewWidth, "cloud_3.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_110sdp"))
                            .setStartPosition(0.2f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.75f)
                            .build();
                    CloudParams cloudWeatherParam2 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_3.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_110sdp"))
                            .setStartPosition(1.1f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.77f)
                            .build();
                    CloudParams cloudWeatherParam3 = new CloudParams.Builder(this, packageName, viewWidth, "cloud_1.png")
                            .setImageWidth(DimensionUtils.getDimensionPixels(this, getPackageName(), "_500sdp"))
                            .setOffsetY(0)
                            .setRepeat(true)
                            .setImageHeight(DimensionUtils.getDimensionPixels(this, getPackageName(), "_115sdp"))
                            .setStartPosition(1.9f, height)
                            .setSpacing(height)
                            .setSpeed(30)
                            .setAlpha(0.65f)
                            .build();


                    // The snow array sits in the sixth argument slot, counting the two leading
                    // strings, next to the three cloud params.
                    WeatherScene scene = new WeatherScene("", packageName, new CloudParams[]{cloudWeatherParam, cloudWeatherParam2, cloudWeatherParam3},
                            null, null, new ParticleParams[]{snowWeatherParam}, null, null, null, null, null,
                            null, null, null, null, null, null, null, null);

                    weatherView.setWeatherScene("", scene);
                }

                break;
        }
    }
}
