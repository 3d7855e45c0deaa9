/*
 * Builds a supplementary button view from GallerySupplementaryButtonData. A label gives a labelled
 * IdentifiedButton; without a label, an icon gives an IdentifiedImageButton; with neither, an
 * IllegalArgumentException is thrown. Either kind gets the given view id, the data's identifier,
 * its enabled state, horizontal padding scaled by screenScale and the controller as touch
 * listener. The touch listener can therefore read the identifier from the view it receives.
 */
package com.velvaren.ane.gallery.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.velvaren.ane.gallery.IGalleryController;
import com.velvaren.ane.gallery.model.GallerySupplementaryButtonData;

/**
 * Button component that provides additional identifier parameter.
 */
public class IdentifiedButton extends Button implements IIdentifiedButton {
    /**
     * Set by fromData from the button data and returned unchanged by getIdentifier.
     */
    private String identifier;

    public IdentifiedButton(Context context) {
        super(context);
    }

    public static View fromData(GallerySupplementaryButtonData buttonData, float screenScale, IGalleryController controller, int id) {
        View view;

        if (buttonData.getLabel() != null) {
            IdentifiedButton button = new IdentifiedButton(controller.getExtensionContext().getActivity().getApplicationContext());
            button.setId(id);
            button.setIdentifier(buttonData.getIdentifier());
            button.setText(buttonData.getLabel());
            button.setEnabled(buttonData.isEnabled());
            // Disabled buttons ignore presses and are also drawn at half opacity.
            button.setAlpha(buttonData.isEnabled() ? 1.0f : 0.5f);
            button.setPadding((int) (buttonData.getPaddingLeft() * screenScale), 0, (int) (buttonData.getPaddingRight() * screenScale), 0);
            button.setOnTouchListener(controller);

            if (buttonData.hasLabelShadow()) {
                // Builds an #AARRGGBB string for parseColor: alpha 0.5 becomes (int)127.5 = 127,
                // hex 7F, and colour 0x112233 is masked to 24 bits, giving #7F112233.
                String shadowColor = "#";
                shadowColor += String.format("%02X", (int) (buttonData.getLabelShadowAlpha() * 255) & 0xFF);
                shadowColor += String.format("%06X", buttonData.getLabelShadowColor() & 0xFFFFFF);
                button.setShadowLayer(buttonData.getLabelShadowRadius(), buttonData.getLabelShadowOffsetX(),
                        buttonData.getLabelShadowOffsetY(), Color.parseColor(shadowColor));
            }

            // Keeps the label's own letter case instead of any transformation, such as all caps,
            // that the button theme would apply.
            button.setTransformationMethod(null);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The text button's background is set even when the data has none, which removes
                // the default button background.
                button.setBackgroundDrawable(buttonData.getBackground());
            } else {
                button.setBackground(buttonData.getBackground());
            }

            // A negative colour leaves the theme's text colour; otherwise the value is read as
            // opaque RGB, e.g. 255 becomes #0000FF.
            if (buttonData.getLabelColor() >= 0) {
                button.setTextColor(Color.parseColor(String.format("#%06X", buttonData.getLabelColor())));
            }

            // Size is in scaled pixels and is applied only when positive.
            if (buttonData.getFontSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonData.getFontSize());
            }

            if (buttonData.isLabelBold()) {
                button.setTypeface(null, Typeface.BOLD);
            }

            if (buttonData.getIcon() != null) {
                // The icon sits left of the label using its own current bounds, 8 scaled pixels
                // from the text.
                button.setCompoundDrawables(buttonData.getIcon(), null, null, null);
                button.setCompoundDrawablePadding((int) (8 * screenScale));
            }

            view = button;
        } else if (buttonData.getIcon() != null) {
            IdentifiedImageButton button = new IdentifiedImageButton(controller.getExtensionContext().getActivity().getApplicationContext());
            button.setId(id);
            button.setIdentifier(buttonData.getIdentifier());
            button.setEnabled(buttonData.isEnabled());
            button.setAlpha(buttonData.isEnabled() ? 1.0f : 0.5f);
            button.setPadding((int) (buttonData.getPaddingLeft() * screenScale), 0, (int) (buttonData.getPaddingRight() * screenScale), 0);
            button.setOnTouchListener(controller);
            button.setImageDrawable(buttonData.getIcon());

            // Unlike the text button, the image button keeps its default background when the data
            // has none.
            if (buttonData.getBackground() != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    button.setBackgroundDrawable(buttonData.getBackground());
                } else {
                    button.setBackground(buttonData.getBackground());
                }
            }

            view = button;
        } else {
            throw new IllegalArgumentException("Button is missing both a label and icon.");
        }

        return view;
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
