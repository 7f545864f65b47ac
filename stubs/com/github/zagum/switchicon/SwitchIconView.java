// Stand-in (stubs/) for the SwitchIconView library; see the README.
package com.github.zagum.switchicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the SwitchIconView library: an icon drawn full or faded for enabled or not. */
public class SwitchIconView extends ImageView {

    private static final float DISABLED_ALPHA = 0.4f;

    public SwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconEnabled(boolean enabled) {
        setImageAlpha(enabled ? 255 : Math.round(255 * DISABLED_ALPHA));
    }
}
