/*
 * Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry serves in
 * the form the app uses; written from the app's callers (GuideActivity).
 */
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One slide: its image, title and description on its background colour. Built by
 * SlideFragmentBuilder, which fills in the arguments.
 */
public class SlideFragment extends Fragment {

    static final String BACKGROUND_COLOR = "background_color";
    static final String BUTTONS_COLOR = "buttons_color";
    static final String IMAGE = "image";
    static final String TITLE = "title";
    static final String DESCRIPTION = "description";

    /**
     * A colour resource.
     */
    public int buttonsColor() {
        return getArguments().getInt(BUTTONS_COLOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(ContextCompat.getColor(getContext(), arguments.getInt(BACKGROUND_COLOR)));

        ImageView image = new ImageView(getContext());
        image.setImageResource(arguments.getInt(IMAGE));
        layout.addView(image);

        TextView title = new TextView(getContext());
        title.setText(arguments.getString(TITLE));
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView description = new TextView(getContext());
        description.setText(arguments.getString(DESCRIPTION));
        description.setGravity(Gravity.CENTER);
        layout.addView(description);
        return layout;
    }
}
