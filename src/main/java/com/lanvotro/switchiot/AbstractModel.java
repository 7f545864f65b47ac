package com.lanvotro.switchiot;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One card of SimpleListCardsAdapter or ToggleListAdapter: a title, a message, a checked state,
 * and for the device list an image and the visibility of its spinner.
 */
public class AbstractModel {

    private String title;
    private String message;
    private boolean checked;
    private Drawable image;
    // A View visibility constant, handed to the spinner's setVisibility.
    private int pbWait = View.GONE;

    public AbstractModel(String title, String message, boolean checked) {
        this.title = title;
        this.message = message;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public int getPbWait() {
        return pbWait;
    }

    public void setPbWait(int pbWait) {
        this.pbWait = pbWait;
    }
}
