/*
 * Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry serves in
 * the form the app uses; written from the app's callers (GuideActivity).
 */
package agency.tango.materialintroscreen.animations;

import android.view.View;

/**
 * Applies the enter translation to its view as the view's slide comes in.
 */
public class ViewTranslationWrapper {

    private final View view;
    private IViewTranslation enterTranslation = (v, percentage) -> { };

    public ViewTranslationWrapper(View view) {
        this.view = view;
    }

    public void setEnterTranslation(IViewTranslation enterTranslation) {
        this.enterTranslation = enterTranslation;
    }

    public void enterTranslate(float percentage) {
        enterTranslation.translate(view, percentage);
    }
}
