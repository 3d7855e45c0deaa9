/*
 * Builds the contents of one header-style row in a RecyclerView gallery from
 * GallerySupplementaryViewData: a title, buttons grouped at the left, right or center, an optional
 * text field beside the right-hand buttons, and an optional one-pixel divider. The constructor
 * puts a RelativeLayout inside the holder's LinearLayout and creates two horizontal LinearLayouts,
 * which update fills and then pins to that RelativeLayout's left and right edges. Each update
 * first clears all three containers and the padding, so one holder can be rebound to different
 * data. Button overlays are added later through a delayed Handler post, once the button has a
 * measured width.
 */
package com.velvaren.ane.gallery.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvaren.ane.gallery.IGalleryController;
import com.velvaren.ane.gallery.model.GallerySupplementaryButtonData;
import com.velvaren.ane.gallery.model.GallerySupplementaryViewData;

import java.util.List;

public class SupplementaryViewHolder extends RecyclerView.ViewHolder {

    // Resources
    private TextView mTitleView;
    /**
     * Holds every generated view; it is the only child this holder adds to its root LinearLayout,
     * and each update rebuilds its children.
     */
    private RelativeLayout mView;
    private IGalleryController mController;
    /**
     * Reused across updates: addButtonView fills them, and showButtons attaches them to mView only
     * when they hold children.
     */
    private LinearLayout mLeftButtons;
    private LinearLayout mRightButtons;

    SupplementaryViewHolder(LinearLayout view, IGalleryController controller) {
        super(view);
        mView = new RelativeLayout(view.getContext());
        mView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // With clipping off here and in the button rows, children such as overlays that are offset
        // by margins can draw outside their container's bounds.
        mView.setClipChildren(false);
        mView.setClipToPadding(false);
        view.addView(mView);

        mController = controller;

        // getLinearLayout reads mView's context, so mView must exist before these calls.
        mLeftButtons = getLinearLayout();
        mRightButtons = getLinearLayout();
    }

    public void update(final GallerySupplementaryViewData data) {
        mLeftButtons.removeAllViews();
        mRightButtons.removeAllViews();
        // Clearing mView also detaches both button rows, which showButtons adds again; adding a
        // row that still had a parent would throw.
        mView.removeAllViews();
        // A first-section divider leaves bottom padding; it goes with the views it was for.
        mView.setPadding(0, 0, 0, 0);

        // With null data the row stays empty after the clearing above.
        if(data == null) return;

        addTitle(data);

        List<GallerySupplementaryButtonData> buttons = data.getButtons();
        if (buttons != null && buttons.size() > 0) {
            // Buttons are walked from last to first, and each row appends, so within a row the
            // last listed button ends up leftmost; for example, right-aligned buttons A then B
            // show as B, A.
            for (int i = buttons.size() - 1; i >= 0; --i) {
                addButtonView(buttons.get(i), data.getSection());
            }
        }

        // Centered buttons are not in either row; addButtonView has already put them straight into
        // mView.
        showButtons(mLeftButtons, RelativeLayout.ALIGN_PARENT_LEFT);
        showButtons(mRightButtons, RelativeLayout.ALIGN_PARENT_RIGHT);

        // The text field is added only when the right row has at least one button; it goes in at
        // index 0, to the left of those buttons, and the row is already attached, so it shows
        // without being added again.
        if (mRightButtons.getChildCount() > 0)
            if(data.getTextInputId() != null)
                addTextInput(data, itemView.getContext());

        // A negative divider color means no divider.
        if(data.getDividerColor() >= 0)
            addDivider(data.getDividerColor(), data.getSection());
    }

    private void addTextInput(final GallerySupplementaryViewData data, Context context) {
        int textInputWidth = mController.convertToDp((int)data.getTextInputWidth());

        GallerySupplementaryButtonData btn = data.getButtons().get(0);
        // The height uses the first listed button's settings: heightFactor times fontSize in sp,
        // or 48 sp if fontSize is not positive; for example, fontSize 14 and heightFactor 2.5 give
        // 35 sp.
        int textInputHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, btn.getFontSize() > 0 ? btn.getHeightFactor() * btn.getFontSize() : 48, context.getResources().getDisplayMetrics());

        final EditText editText = new EditText(context);
        editText.setText(data.getTextInputText());
        editText.setHint(data.getTextInputPlaceholder());
        editText.setBackground(data.getTextInputBackground());
        editText.setSingleLine();
        editText.setLayoutParams(new RelativeLayout.LayoutParams(textInputWidth, textInputHeight));
        editText.setHintTextColor(Color.parseColor("#999999"));
        editText.setTextColor(Color.parseColor("#333333"));
        // Typed text is written back to the data only when the field loses focus, and the next
        // update with the same data shows it again through setText.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    data.setTextInputText(editText.getText().toString());
                }
            }
        });
        float scale = context.getResources().getDisplayMetrics().density;
        // 10 dp of horizontal padding in pixels; for example, density 2.0 gives 20 px.
        int padding_in_px = (int) (10 * scale);
        editText.setPadding(padding_in_px, 0, padding_in_px, 0);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setClipChildren(false);
        layout.addView(editText);
        // The input id is set as the wrapper's tag, so findViewWithTag can locate the field in the
        // view tree.
        layout.setTag(data.getTextInputId());

        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(textInputWidth, textInputHeight);
        // The right margin separates the field from the buttons to its right; getButtonGap is
        // nonzero here because update calls this method only when the row has children.
        inputParams.setMargins(0, 0, getButtonGap(mRightButtons, scale), 0);

        mRightButtons.addView(layout, 0, inputParams);
    }

    private void addTitle(final GallerySupplementaryViewData data) {
        // With a null title no view is created, and mTitleView keeps the previous update's
        // TextView, which is no longer attached.
        if (data.getTitle() != null) {
            mTitleView = new TextView(mView.getContext());
            mTitleView.setText(data.getTitle());
            if(data.getTitleColor() >= 0) {
                // The color is formatted as six hex digits for parseColor, so 0xFF0000 gives
                // "#ff0000"; a negative value keeps the default text color.
                mTitleView.setTextColor(Color.parseColor("#" + String.format("%06x", data.getTitleColor())));
            }
            if(data.getTitleSize() > 0) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, data.getTitleSize());
            }
            if(data.titleIsBold()) {
                mTitleView.setTypeface(null, Typeface.BOLD);
            }

            // Only sections after the first get a top margin of three quarters of the cell gap; a
            // gap of 20 px gives 15 px.
            int marginTop = data.getSection() == 0 ? 0 : (int) (0.75 * mController.getCellVerticalGap());
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(0, marginTop, 0, 0);
            mView.addView(mTitleView, titleParams);
        }
    }

    private void addButtonView(final GallerySupplementaryButtonData btnData, int section) {
        // Buttons are built with the application context of the extension's activity, not with the
        // holder's own context.
        final Context context = mController.getExtensionContext().getActivity().getApplicationContext();

        final RelativeLayout layout = new RelativeLayout(context);
        layout.setClipChildren(false);

        final float scale = context.getResources().getDisplayMetrics().density;
        final View btn = IdentifiedButton.fromData(btnData, scale, mController, 1);
        // Same height rule as addTextInput, so the field and the buttons match in height when
        // their font settings match.
        int btnHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, btnData.getFontSize() > 0 ? btnData.getHeightFactor() * btnData.getFontSize() : 48, context.getResources().getDisplayMetrics());
        layout.addView(btn, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, btnHeight));

        // A missing alignment defaults to left; a value other than "left", "right" or "center"
        // leaves the button unattached.
        String alignment = btnData.getAlign() != null ? btnData.getAlign() : "left";
        int marginTop = section == 0 ? 0 : (int) (0.75 * mController.getCellVerticalGap());
        if(alignment.equals("left")) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, btnHeight);
            layoutParams.setMargins(getButtonGap(mLeftButtons, scale), marginTop, 0, 0);
            mLeftButtons.addView(layout, layoutParams);
        } else if(alignment.equals("right")) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, btnHeight);
            layoutParams.setMargins(getButtonGap(mRightButtons, scale), marginTop, 0, 0);
            mRightButtons.addView(layout, layoutParams);
        } else if(alignment.equals("center")) {
            // Centered buttons go straight into mView, centered in it, so they get no gap margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, btnHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins(0, marginTop, 0, 0);
            mView.addView(layout, layoutParams);
        }

        // From here on only the overlay image is handled; a missing overlay or an image that
        // cannot be resolved ends the method.
        if (btnData.getOverlay() == null) return;

        final Drawable overlayDrawable;
        // The overlay image may be a Drawable or a String key that the controller resolves; any
        // other type gives no overlay.
        if (btnData.getOverlay().getImage() instanceof Drawable)
            overlayDrawable = ((Drawable) btnData.getOverlay().getImage());
        else if (btnData.getOverlay().getImage() instanceof String)
            overlayDrawable = mController.getOverlay((String) btnData.getOverlay().getImage());
        else
            overlayDrawable = null;

        if (overlayDrawable == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This removes any press-state elevation animation, which could otherwise raise the
            // button above the overlay added later to the same layout.
            btn.setStateListAnimator(null);
        }

        // An explicit size is used only when both width and height are positive; otherwise both
        // axes fall back to WRAP_CONTENT, so 40 by 0 wraps on both.
        final int overlayWidth = btnData.getOverlay().getWidth() > 0f && btnData.getOverlay().getHeight() > 0f ? (int) btnData.getOverlay().getWidth() : RelativeLayout.LayoutParams.WRAP_CONTENT;
        final int overlayHeight = btnData.getOverlay().getWidth() > 0f && btnData.getOverlay().getHeight() > 0f ? (int) btnData.getOverlay().getHeight() : RelativeLayout.LayoutParams.WRAP_CONTENT;
        final RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(overlayWidth, overlayHeight);
        // Codes 0 to 3 align one edge of the overlay with the button; see addAlignRule.
        for (int rule : btnData.getOverlay().getAlign()) {
            addAlignRule(rule, overlayLayoutParams, btn.getId());
        }

        // Margins depend on the button's measured width, so wait for layout
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                float left = btnData.getOverlay().getMarginLeft();
                // A margin within 0.0001 of plus or minus 0.5 centers the overlay on that axis in
                // the wrapper layout; other magnitudes strictly between 0 and 1 scale the button's
                // measured width; anything else is taken as pixels. For example, left 0.25 on a
                // 200 px wide button gives a 50 px margin.
                if (isOneHalf(left)) {
                    overlayLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, btn.getId());
                } else if ((Math.abs(left) > 0 && Math.abs(left) < 1)) {
                    overlayLayoutParams.leftMargin = (int) (left * btn.getWidth());
                } else {
                    overlayLayoutParams.leftMargin = (int) left;
                }

                float top = btnData.getOverlay().getMarginTop();
                if (isOneHalf(top)) {
                    overlayLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, btn.getId());
                } else if ((Math.abs(top) > 0 && Math.abs(top) < 1)) {
                    overlayLayoutParams.topMargin = (int) (top * btn.getWidth());
                } else {
                    overlayLayoutParams.topMargin = (int) top;
                }
                overlayLayoutParams.rightMargin = (int) btnData.getOverlay().getMarginRight();
                overlayLayoutParams.bottomMargin = (int) btnData.getOverlay().getMarginBottom();

                ImageView overlaySpace = new ImageView(context);
                overlaySpace.setImageDrawable(overlayDrawable);
                // A negative width means WRAP_CONTENT, so the image is shrunk by imageScale only
                // when no explicit size was given; imageScale 2 draws it at half size.
                if (overlayLayoutParams.width < 0) {
                    overlaySpace.setScaleX(1 / btnData.getOverlay().getImageScale());
                    overlaySpace.setScaleY(1 / btnData.getOverlay().getImageScale());
                }
                layout.addView(overlaySpace, overlayLayoutParams);
            }
        }, 100);
    }

    private int getButtonGap(LinearLayout layout, float scale) {
        // Every view after the first in a row gets a 10 dp gap, 30 px at density 3.0; an empty row
        // gets 0.
        return layout.getChildCount() > 0 ? (int) (10 * scale) : 0;
    }

    /**
     * Codes outside 0 to 3 add no rule.
     */
    private void addAlignRule(int alignRule, RelativeLayout.LayoutParams param, int btnId) {
        switch (alignRule) {
            case 0:
                param.addRule(RelativeLayout.ALIGN_LEFT, btnId);
                break;
            case 1:
                param.addRule(RelativeLayout.ALIGN_RIGHT, btnId);
                break;
            case 2:
                param.addRule(RelativeLayout.ALIGN_TOP, btnId);
                break;
            case 3:
                param.addRule(RelativeLayout.ALIGN_BOTTOM, btnId);
                break;
            default:
                break;
        }
    }

    private void showButtons(LinearLayout btnLayout, int position) {
        // Empty rows are not attached, so they take no space in mView.
        if (btnLayout.getChildCount() > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(position);
            mView.addView(btnLayout, layoutParams);
        }
    }

    private void addDivider(int dividerColor, int section) {
        View dividerView = new View(mView.getContext());
        // Only the low 24 bits are kept and formatted as six uppercase hex digits, so parseColor
        // yields an opaque color; for example, 0x1ABCDEF gives "#ABCDEF".
        dividerView.setBackgroundColor(Color.parseColor("#" + String.format("%06X", (0xFFFFFF & dividerColor))));

        // In the first section the divider goes below the content: it is aligned to an invisible
        // anchor that fills the parent and is pushed down by half the gap into a bottom padding of
        // one full gap. With a gap of 20 px, the divider sits 10 px into the 20 px padding. Other
        // sections put the divider along the top edge.
        if(section == 0) {
            View bottomAnchor = new View(mView.getContext());
            // The anchor needs an id for the ALIGN_BOTTOM rule to refer to.
            bottomAnchor.setId(25);
            bottomAnchor.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams anchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mView.addView(bottomAnchor, anchorLayoutParams);

            RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            dividerLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, bottomAnchor.getId());
            dividerLayoutParams.bottomMargin = -mController.getCellVerticalGap() / 2;
            mView.setPadding(0, 0, 0, mController.getCellVerticalGap());
            mView.addView(dividerView, dividerLayoutParams);
        } else {
            RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mView.setPadding(0, 0, 0, 0);
            mView.addView(dividerView, dividerLayoutParams);
        }
    }

    private LinearLayout getLinearLayout() {
        LinearLayout layout = new LinearLayout(mView.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setClipChildren(false);

        return layout;
    }

    /**
     * Either sign counts, with a tolerance of 0.0001, so -0.50005 is treated as one half.
     */
    private Boolean isOneHalf(final float value) {
        float absValue = Math.abs(value);
        return absValue > 0.4999f && absValue < 0.5001f;
    }
}
