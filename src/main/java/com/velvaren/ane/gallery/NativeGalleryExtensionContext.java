/*
 * The gallery's AIR context. It maps every function name to an FREFunction and holds at most one
 * controller, which init creates. Functions reach the controller through the static getController,
 * cast to the type they expect. Until init runs, getController returns null. dispose tears down
 * the controller and clears it, and init calls dispose first, so calling init again replaces the
 * gallery with a fresh one.
 */
package com.velvaren.ane.gallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.velvaren.ane.gallery.functions.AddCellImageBackground;
import com.velvaren.ane.gallery.functions.AddCellImageOverlay;
import com.velvaren.ane.gallery.functions.FadeIn;
import com.velvaren.ane.gallery.functions.FadeInCellImageOverlayAt;
import com.velvaren.ane.gallery.functions.FadeOut;
import com.velvaren.ane.gallery.functions.GetCurrentBannerIndex;
import com.velvaren.ane.gallery.functions.GetScrollPositionY;
import com.velvaren.ane.gallery.functions.Hide;
import com.velvaren.ane.gallery.functions.Init;
import com.velvaren.ane.gallery.functions.InsertCellAt;
import com.velvaren.ane.gallery.functions.Invalidate;
import com.velvaren.ane.gallery.functions.RemoveCellAt;
import com.velvaren.ane.gallery.functions.ScrollToNextBanner;
import com.velvaren.ane.gallery.functions.ScrollToNextPage;
import com.velvaren.ane.gallery.functions.SetBackgroundColor;
import com.velvaren.ane.gallery.functions.SetBanners;
import com.velvaren.ane.gallery.functions.SetCellHorizontalGap;
import com.velvaren.ane.gallery.functions.SetCellImagePadding;
import com.velvaren.ane.gallery.functions.SetCellImagePlaceholder;
import com.velvaren.ane.gallery.functions.SetCellImageRatio;
import com.velvaren.ane.gallery.functions.SetCellVerticalGap;
import com.velvaren.ane.gallery.functions.SetColumnsPhone;
import com.velvaren.ane.gallery.functions.SetColumnsTablet;
import com.velvaren.ane.gallery.functions.SetCoverOverlayVisible;
import com.velvaren.ane.gallery.functions.SetCustomCellContentAt;
import com.velvaren.ane.gallery.functions.SetData;
import com.velvaren.ane.gallery.functions.SetFooter;
import com.velvaren.ane.gallery.functions.SetHeader;
import com.velvaren.ane.gallery.functions.SetHeight;
import com.velvaren.ane.gallery.functions.SetLabelTextFormat;
import com.velvaren.ane.gallery.functions.SetLabelsInsideCells;
import com.velvaren.ane.gallery.functions.SetOverlay;
import com.velvaren.ane.gallery.functions.SetPadding;
import com.velvaren.ane.gallery.functions.SetScrollPositionY;
import com.velvaren.ane.gallery.functions.SetViewFrame;
import com.velvaren.ane.gallery.functions.SetWidth;
import com.velvaren.ane.gallery.functions.SetX;
import com.velvaren.ane.gallery.functions.SetY;
import com.velvaren.ane.gallery.functions.Show;
import com.velvaren.ane.gallery.functions.UpdateCellImageOverlayAt;
import com.velvaren.ane.gallery.functions.UpdateCellImageOverlayAtIndices;
import com.velvaren.ane.gallery.functions.UpdateDataForCellAt;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the gallery's controller, which the init function creates, and maps each controller
 * operation the host calls to a function of the same name.
 */
public class NativeGalleryExtensionContext extends FREContext {
    /**
     * Null before init and after dispose.
     */
    private BaseGalleryController mController;

    public BaseGalleryController getController() {
        return mController;
    }

    /**
     * The context's controller as the type the calling function needs; a function of the other
     * gallery kind fails with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseGalleryController> T getController(FREContext context) {
        // The context must be a NativeGalleryExtensionContext. Because of erasure, the cast to T
        // is not checked here, so a controller of the wrong kind fails with a ClassCastException
        // where the caller assigns the result.
        return (T) ((NativeGalleryExtensionContext) context).getController();
    }

    /**
     * Disposes any previous controller and creates a horizontal gallery when true, else a vertical
     * one.
     */
    public void init(boolean horizontal) {
        // The old controller is disposed before the new one takes its place.
        dispose();
        // true creates a HorizontalGalleryController and false a NativeGalleryController.
        mController = horizontal ? new HorizontalGalleryController(this) : new NativeGalleryController(this);
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // Each call builds a new map with new function objects. AirHost asks for it once.
        Map<String, FREFunction> functions = new HashMap<>();
        // Every name is registered whichever gallery kind init later creates. A function meant for
        // the other kind fails when it casts the controller.
        functions.put("init", new Init());
        functions.put("show", new Show());
        functions.put("hide", new Hide());
        functions.put("fadeIn", new FadeIn());
        functions.put("fadeOut", new FadeOut());
        functions.put("invalidate", new Invalidate());
        functions.put("setX", new SetX());
        functions.put("setY", new SetY());
        functions.put("setWidth", new SetWidth());
        functions.put("setHeight", new SetHeight());
        functions.put("setViewFrame", new SetViewFrame());
        functions.put("setPadding", new SetPadding());
        functions.put("setBackgroundColor", new SetBackgroundColor());
        functions.put("setCoverOverlayVisible", new SetCoverOverlayVisible());
        functions.put("setCellImagePlaceholder", new SetCellImagePlaceholder());
        functions.put("addCellImageOverlay", new AddCellImageOverlay());
        functions.put("addCellImageBackground", new AddCellImageBackground());
        functions.put("setColumnsPhone", new SetColumnsPhone());
        functions.put("setColumnsTablet", new SetColumnsTablet());
        functions.put("setCellHorizontalGap", new SetCellHorizontalGap());
        functions.put("setCellVerticalGap", new SetCellVerticalGap());
        functions.put("setCellImageRatio", new SetCellImageRatio());
        functions.put("setCellImagePadding", new SetCellImagePadding());
        functions.put("setLabelTextFormat", new SetLabelTextFormat());
        functions.put("setLabelsInsideCells", new SetLabelsInsideCells());
        functions.put("setData", new SetData());
        functions.put("getScrollPositionY", new GetScrollPositionY());
        functions.put("setScrollPositionY", new SetScrollPositionY());
        // Vertical gallery only
        functions.put("updateDataForCellAt", new UpdateDataForCellAt());
        functions.put("insertCellAt", new InsertCellAt());
        functions.put("removeCellAt", new RemoveCellAt());
        functions.put("updateCellImageOverlayAt", new UpdateCellImageOverlayAt());
        functions.put("updateCellImageOverlayAtIndices", new UpdateCellImageOverlayAtIndices());
        functions.put("fadeInCellImageOverlayAt", new FadeInCellImageOverlayAt());
        functions.put("setCustomCellContentAt", new SetCustomCellContentAt());
        functions.put("setHeader", new SetHeader());
        functions.put("setFooter", new SetFooter());
        functions.put("setBanners", new SetBanners());
        functions.put("scrollToNextBanner", new ScrollToNextBanner());
        functions.put("getCurrentBannerIndex", new GetCurrentBannerIndex());
        functions.put("setOverlay", new SetOverlay());
        // Horizontal gallery only
        functions.put("scrollToNextPage", new ScrollToNextPage());

        return functions;
    }

    @Override
    public void dispose() {
        if (mController != null) {
            try {
                // Any failure while disposing is printed and swallowed, so the field is still
                // cleared and init can go ahead.
                mController.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field makes a second dispose do nothing.
            mController = null;
        }
    }
}
