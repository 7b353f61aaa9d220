// Stand-in for the Snacky library (not served here): builds a material Snackbar on the activity's
// content, green for success and red for an error.
package de.mateware.snacky;

import android.app.Activity;
import android.graphics.Color;

import com.google.android.material.snackbar.Snackbar;

public class Snacky {
    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;

    private Activity activity;
    private CharSequence text;
    private int duration;

    public static Snacky builder() {
        return new Snacky();
    }

    public Snacky setActivty(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Snacky setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Snacky setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Snackbar success() {
        return make(Color.rgb(0x2E, 0x7D, 0x32));
    }

    public Snackbar error() {
        return make(Color.rgb(0xC6, 0x28, 0x28));
    }

    private Snackbar make(int color) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, duration);
        snackbar.getView().setBackgroundColor(color);
        return snackbar;
    }
}
