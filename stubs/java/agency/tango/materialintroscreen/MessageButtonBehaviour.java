/*
 * Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry serves in
 * the form the app uses; written from the app's callers (GuideActivity).
 */
package agency.tango.materialintroscreen;

import android.view.View;

/**
 * The text and click action of the message button shown on a slide.
 */
public class MessageButtonBehaviour {

    private final View.OnClickListener clickListener;
    private final String message;

    public MessageButtonBehaviour(View.OnClickListener clickListener, String message) {
        this.clickListener = clickListener;
        this.message = message;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getMessage() {
        return message;
    }
}
