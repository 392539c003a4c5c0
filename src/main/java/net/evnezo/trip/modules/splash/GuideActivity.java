/*
 * Shows a three-slide, full-screen intro screen built on MaterialIntroActivity and then hands off
 * to MainActivity. onCreate asks for the no-title window feature before calling super, sets the
 * full-screen flag, then builds the slides in initView. The last slide has a message button whose
 * handler opens MainActivity and closes the guide, and onFinish also opens MainActivity. Other
 * screens launch the guide through the static startActivity.
 */
package net.evnezo.trip.modules.splash;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.MessageButtonBehaviour;
import agency.tango.materialintroscreen.SlideFragmentBuilder;
import agency.tango.materialintroscreen.animations.IViewTranslation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.SPUtils;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.MainActivity;

public class GuideActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and the superclass onCreate
        // sets content, so this call has to come before super.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        hideBackButton();
        enableLastSlideAlphaExitTransition(true);
        // The back button fades in by using the slide progress directly as alpha: 0 is invisible,
        // 0.5 is half visible and 1 is opaque.
        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, @FloatRange(from = 0, to = 1) float percentage) {
                        view.setAlpha(percentage);
                    }
                });


        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.white)
                .buttonsColor(R.color.first_slide_buttons)
                .image(R.mipmap.icon_siji_1)
                .title("欢迎")
                .description("一款最新流行的手机出行应用")
                .build());

        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.white)
                .buttonsColor(R.color.second_slide_buttons)
                .image(R.mipmap.icon_siji_2)
                .title("惠办事")
                .description("星途企业服务平台")
                .build());

        // Only this last slide gets a message button. Its click handler starts MainActivity and
        // then finishes the guide.
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.white)
                .buttonsColor(R.color.third_slide_buttons)
                .image(R.mipmap.icon_siji_3)
                .title("找代驾，上星途")
                .description("随叫随到，为您服务是我的骄傲")
                .build(),
                new MessageButtonBehaviour(v -> {
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                        MainActivity.startActivity(this);
                    } else {
                        MainActivity.startActivity(this);
                    }
                    // Finishing removes the guide from the back stack, so pressing back in
                    // MainActivity does not bring the slides back.
                    finish();
                }, "立即体验"));
    }

    @Override
    public void onFinish() {
        super.onFinish();
        MainActivity.startActivity(this);
    }

    /**
     * Starts the guide with an explicit intent and no extra flags, so the context passed in is
     * normally an Activity.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GuideActivity.class);
        context.startActivity(intent);
    }
}
