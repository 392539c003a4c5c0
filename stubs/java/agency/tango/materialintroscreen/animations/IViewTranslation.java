/*
 * Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry serves in
 * the form the app uses; written from the app's callers (GuideActivity).
 */
package agency.tango.materialintroscreen.animations;

import android.support.annotation.FloatRange;
import android.view.View;

public interface IViewTranslation {

    void translate(View view, @FloatRange(from = 0, to = 1) float percentage);
}
