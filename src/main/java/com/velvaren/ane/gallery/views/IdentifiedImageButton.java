/*
 * An ImageButton that stores a string identifier, read and written only through the
 * IIdentifiedButton methods.
 */
package com.velvaren.ane.gallery.views;

import android.content.Context;
import android.widget.ImageButton;

/** Image button component that provides additional identifier parameter. */
public class IdentifiedImageButton extends ImageButton implements IIdentifiedButton {
    /**
     * Stays null until setIdentifier is called; nothing in this class fills it.
     */
    private String identifier;

    public IdentifiedImageButton(Context context) {
        super(context);
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
