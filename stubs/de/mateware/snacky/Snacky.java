// Stand-in (stubs/) for the Snacky library; see the README.
package de.mateware.snacky;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Stand-in for the Snacky library: builds a material Snackbar on the activity's content view with
 * a background colour and an icon before the text.
 */
public class Snacky {

    /**
     * Only the short and long lengths are offered here, while Snacky also has an indefinite one.
     */
    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;

    private Snacky() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private int backgroundColor;
        private CharSequence text = "";
        private int duration = LENGTH_SHORT;
        private int icon;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setIcon(int iconResId) {
            icon = iconResId;
            return this;
        }

        public Snackbar build() {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, duration);
            View view = snackbar.getView();
            view.setBackgroundColor(backgroundColor);
            TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            textView.setCompoundDrawablePadding(textView.getPaddingLeft());
            return snackbar;
        }
    }
}
