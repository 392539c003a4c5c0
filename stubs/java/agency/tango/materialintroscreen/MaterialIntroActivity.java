/*
 * Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry serves in
 * the form the app uses; written from the app's callers (GuideActivity).
 */
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import agency.tango.materialintroscreen.animations.ViewTranslationWrapper;

/**
 * Slides in a ViewPager above a row of back, message and next buttons, all built in code. Next on
 * the last slide calls onFinish. Slides are added after super.onCreate.
 */
public class MaterialIntroActivity extends AppCompatActivity {

    private static final int PAGER_ID = 1;

    private final List<SlideFragment> slides = new ArrayList<>();
    // Parallel to slides; null where a slide has no message button.
    private final List<MessageButtonBehaviour> messageButtonBehaviours = new ArrayList<>();
    private ViewPager viewPager;
    private Button backButton;
    private Button messageButton;
    private Button nextButton;
    private ViewTranslationWrapper backButtonTranslationWrapper;
    private boolean lastSlideAlphaExitTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = new ViewPager(this);
        // A fixed id, so that slides restored by the fragment manager find their container.
        viewPager.setId(PAGER_ID);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The back button comes in with the second slide.
                backButtonTranslationWrapper.enterTranslate(position == 0 ? positionOffset : 1);
            }

            @Override
            public void onPageSelected(int position) {
                showButtons(position);
            }
        });

        backButton = new Button(this);
        backButton.setText("上一步");
        backButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
        backButtonTranslationWrapper = new ViewTranslationWrapper(backButton);
        messageButton = new Button(this);
        nextButton = new Button(this);
        nextButton.setOnClickListener(v -> next());

        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(backButton);
        buttons.addView(messageButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(nextButton);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void addSlide(SlideFragment slideFragment) {
        addSlide(slideFragment, null);
    }

    public void addSlide(SlideFragment slideFragment, MessageButtonBehaviour messageButtonBehaviour) {
        slides.add(slideFragment);
        messageButtonBehaviours.add(messageButtonBehaviour);
        viewPager.getAdapter().notifyDataSetChanged();
        showButtons(viewPager.getCurrentItem());
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    /**
     * When enabled, next on the last slide fades the slides out before onFinish.
     */
    public void enableLastSlideAlphaExitTransition(boolean enable) {
        lastSlideAlphaExitTransition = enable;
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    /**
     * Called by next on the last slide. Finishes the intro.
     */
    protected void onFinish() {
        finish();
    }

    private void next() {
        if (viewPager.getCurrentItem() < slides.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (lastSlideAlphaExitTransition) {
            viewPager.animate().alpha(0).withEndAction(this::onFinish);
        } else {
            onFinish();
        }
    }

    private void showButtons(int position) {
        MessageButtonBehaviour behaviour = messageButtonBehaviours.get(position);
        messageButton.setVisibility(behaviour == null ? View.INVISIBLE : View.VISIBLE);
        if (behaviour != null) {
            messageButton.setText(behaviour.getMessage());
            messageButton.setOnClickListener(behaviour.getClickListener());
        }
        nextButton.setText(position == slides.size() - 1 ? "完成" : "下一步");
        int color = ContextCompat.getColor(this, slides.get(position).buttonsColor());
        backButton.setTextColor(color);
        messageButton.setTextColor(color);
        nextButton.setTextColor(color);
    }
}
