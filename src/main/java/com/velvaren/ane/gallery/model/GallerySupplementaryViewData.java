/*
 * Reads a header or footer description from an ActionScript object and builds each of its buttons
 * through GallerySupplementaryButtonData with the activity's resources. fromFREObject fills every
 * field once. Afterwards only the section and the text input text change, through their setters.
 */
package com.velvaren.ane.gallery.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.utils.FREObjectUtils;

import java.util.ArrayList;
import java.util.List;

/** A header or footer row: title, buttons, optional text input and divider. */
public class GallerySupplementaryViewData {
    private String mTitle;
    private int mTitleColor;
    private float mTitleSize;
    private boolean mTitleIsBold;
    private List<GallerySupplementaryButtonData> mButtons;
    private int mSection;
    private String mTextInputId;
    private String mTextInputText;
    private String mTextInputPlaceholder;
    private float mTextInputWidth;
    private Drawable mTextInputBackground;
    private int mDividerColor;

    /** Null for a null object. Negative colours (the default) mean none. */
    public static GallerySupplementaryViewData fromFREObject(FREObject o, FREContext context) {
        if (o == null) {
            return null;
        }
        // The resources are taken once and shared by all buttons and by the text input background.
        Resources resources = context.getActivity().getResources();
        GallerySupplementaryViewData data = new GallerySupplementaryViewData();
        data.mTitle = FREObjectUtils.getString(o, "title");
        // A missing title colour gives -1 and a missing title size gives 0.
        data.mTitleColor = (int) FREObjectUtils.getDouble(o, "titleColor", -1);
        data.mTitleSize = (float) FREObjectUtils.getDouble(o, "titleSize", 0);
        data.mTitleIsBold = FREObjectUtils.getBoolean(o, "titleIsBold", false);
        // When buttons is not an array, getButtons stays null rather than returning an empty list.
        FREObject[] buttons = FREObjectUtils.getArray(FREObjectUtils.getProperty(o, "buttons"));
        if (buttons != null) {
            data.mButtons = new ArrayList<>(buttons.length);
            for (FREObject button : buttons) {
                // An element for which fromFREObject returns null still takes its place in the
                // list, so indices match the array and the list can hold nulls.
                data.mButtons.add(GallerySupplementaryButtonData.fromFREObject(button, resources));
            }
        }
        data.mTextInputId = FREObjectUtils.getString(o, "textInputId");
        data.mTextInputText = FREObjectUtils.getString(o, "textInputText");
        data.mTextInputPlaceholder = FREObjectUtils.getString(o, "textInputPlaceholder");
        // A missing text input width gives 0.
        data.mTextInputWidth = (float) FREObjectUtils.getDouble(o, "textInputWidth", 0);
        data.mTextInputBackground = FREObjectUtils.getDrawable(o, "textInputBackground", resources);
        // A missing divider colour gives -1, which by the rule above means no divider.
        data.mDividerColor = (int) FREObjectUtils.getDouble(o, "dividerColor", -1);
        return data;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public float getTitleSize() {
        return mTitleSize;
    }

    public boolean titleIsBold() {
        return mTitleIsBold;
    }

    public List<GallerySupplementaryButtonData> getButtons() {
        return mButtons;
    }

    /** The section the row belongs to; 0 unless the horizontal gallery sets it. */
    public int getSection() {
        return mSection;
    }

    public void setSection(int section) {
        mSection = section;
    }

    public String getTextInputId() {
        return mTextInputId;
    }

    public String getTextInputText() {
        return mTextInputText;
    }

    public void setTextInputText(String text) {
        // Replaces the text read at parse time, so later reads of getTextInputText see the new
        // value.
        mTextInputText = text;
    }

    public String getTextInputPlaceholder() {
        return mTextInputPlaceholder;
    }

    public float getTextInputWidth() {
        return mTextInputWidth;
    }

    public Drawable getTextInputBackground() {
        return mTextInputBackground;
    }

    public int getDividerColor() {
        return mDividerColor;
    }
}
