/*
 * Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry serves in
 * the form the app uses; written from the app's callers (GuideActivity).
 */
package agency.tango.materialintroscreen;

import android.os.Bundle;

public class SlideFragmentBuilder {

    private final Bundle arguments = new Bundle();

    public SlideFragmentBuilder backgroundColor(int backgroundColor) {
        arguments.putInt(SlideFragment.BACKGROUND_COLOR, backgroundColor);
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int buttonsColor) {
        arguments.putInt(SlideFragment.BUTTONS_COLOR, buttonsColor);
        return this;
    }

    public SlideFragmentBuilder image(int image) {
        arguments.putInt(SlideFragment.IMAGE, image);
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        arguments.putString(SlideFragment.TITLE, title);
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        arguments.putString(SlideFragment.DESCRIPTION, description);
        return this;
    }

    public SlideFragment build() {
        SlideFragment slideFragment = new SlideFragment();
        slideFragment.setArguments(arguments);
        return slideFragment;
    }
}
