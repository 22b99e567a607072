/*
 * Builds and maintains a MaterialButton's background from styled attributes and later setter
 * calls. loadFromAttributes must run first: it reads insets, stroke, corners, tints, colors,
 * checkable and elevation, installs the drawable from createBackground, and widens the padding by
 * the insets. On API 21+ the background is a RippleDrawable whose first layer insets a
 * LayerDrawable of checked overlay and main shape, plus a mask. Below 21 it is an inset-wrapped
 * LayerDrawable of overlay, main shape and tintable ripple shape. The getters find shapes by these
 * layer indexes, so the shape setters only store values until the background exists.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.google.android.material.button.MaterialButton;

public class MaterialButtonHelper {

    /**
     * Chosen once at class load; it decides between the RippleDrawable layout and the three-layer
     * fallback, both in createBackground and in the getters.
     */
    public static final boolean LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= 21;

    public final MaterialButton button;
    public int cornerRadius;
    /**
     * Null until createBackground runs. It holds the RippleDrawable on 21+, or the unwrapped
     * three-layer LayerDrawable below 21, and every shape getter indexes into it.
     */
    public LayerDrawable layerDrawable;
    public int strokeWidth;
    public ShapeAppearance shapeAppearance;
    public ColorStateList strokeColor;
    public ColorStateList backgroundTintList;
    /**
     * Not the main shape: on 21+ it is the ripple mask, and below 21 it is the tintable ripple
     * layer. updateMaskBounds sizes it.
     */
    public Drawable backgroundDrawable;
    public ColorStateList rippleColor;
    public PorterDuff.Mode backgroundTintMode;
    /**
     * Insets in pixels, zero until loadFromAttributes runs; they feed the InsetDrawable, the mask
     * bounds and the extra padding.
     */
    public int insetBottom = 0;
    public int insetLeft = 0;
    public int insetTop = 0;
    public int insetRight = 0;
    /**
     * Set only by updateBackgroundTint; nothing here clears it.
     */
    public boolean backgroundOverwritten = false;
    /**
     * Stays false until a stroke width comes from attributes or from setStrokeWidth, which lets
     * setStrokeWidth apply its first value even when it equals the current one.
     */
    public boolean hasStroke = false;
    public boolean checkable;
    public boolean checked = false;

    public MaterialButtonHelper(MaterialButton button, ShapeAppearance shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    public void loadFromAttributes(TypedArray typedArray) {
        insetLeft = typedArray.getDimensionPixelOffset(MaterialButtonAttrs.INSET_LEFT, 0);
        insetRight = typedArray.getDimensionPixelOffset(MaterialButtonAttrs.INSET_RIGHT, 0);
        insetTop = typedArray.getDimensionPixelOffset(MaterialButtonAttrs.INSET_TOP, 0);
        insetBottom = typedArray.getDimensionPixelOffset(MaterialButtonAttrs.INSET_BOTTOM, 0);
        int strokeWidthRes = MaterialButtonAttrs.STROKE_WIDTH;
        if (typedArray.hasValue(strokeWidthRes)) {
            // Runs before the background exists, so applyShapeAppearance finds no drawables and
            // only the stored shapeAppearance changes; createBackground then builds from it.
            strokeWidth = typedArray.getDimensionPixelSize(strokeWidthRes, -1);
            setShapeAppearance(shapeAppearance.withSize(strokeWidth));
            hasStroke = true;
        }

        cornerRadius = typedArray.getDimensionPixelSize(MaterialButtonAttrs.CORNER_RADIUS, 0);

        // The raw int value, or -1 when the attribute is absent, goes to TintModeParser with
        // SRC_IN as its fallback argument.
        backgroundTintMode = TintModeParser.parseTintMode(
                typedArray.getInt(MaterialButtonAttrs.BACKGROUND_TINT_MODE, -1), PorterDuff.Mode.SRC_IN);
        backgroundTintList = ColorStateParser.getColorStateList(
                button.getContext(), typedArray, MaterialButtonAttrs.BACKGROUND_TINT);

        strokeColor = ColorStateParser.getColorStateList(
                button.getContext(), typedArray, MaterialButtonAttrs.STROKE_COLOR);

        rippleColor = ColorStateParser.getColorStateList(
                button.getContext(), typedArray, MaterialButtonAttrs.RIPPLE_COLOR);
        checkable = typedArray.getBoolean(MaterialButtonAttrs.CHECKABLE, false);

        final int elevation = typedArray.getDimensionPixelSize(MaterialButtonAttrs.ELEVATION, 0);

        // Padding is read before the new background is installed, then re-applied below with the
        // insets added.
        final int buttonPaddingStart = ViewCompat.E(button);
        final int buttonPaddingTop = button.getPaddingTop();
        final int buttonPaddingEnd = ViewCompat.D(button);
        final int buttonPaddingBottom = button.getPaddingBottom();

        button.setInternalBackground(createBackground());

        MaterialShapeDrawable materialShapeDrawable = getMaterialShapeDrawable();
        if (materialShapeDrawable != null) {
            // The elevation goes only to the main shape, and only if the background was built.
            materialShapeDrawable.T(elevation);
        }

        // For example, a start padding of 16 with insetLeft 4 becomes 20, so the content keeps its
        // place inside the inset background.
        ViewCompat.u0(
                button,
                buttonPaddingStart + insetLeft,
                buttonPaddingTop + insetTop,
                buttonPaddingEnd + insetRight,
                buttonPaddingBottom + insetBottom);
    }

    /**
     * Pushes the model to the main, inner and outer shapes as located by layer index; any that
     * cannot be found is skipped.
     */
    public final void applyShapeAppearance(ShapeAppearance model) {
        if (getMaterialShapeDrawable() != null) {
            getMaterialShapeDrawable().setShapeAppearanceModel(model);
        }
        if (getInnerShapeDrawable() != null) {
            getInnerShapeDrawable().setShapeAppearanceModel(model);
        }
        if (getOuterShapeDrawable() != null) {
            getOuterShapeDrawable().setShapeAppearanceModel(model);
        }
    }

    /**
     * Note the height-then-width order. For example, height 48, width 200 and insets of left 4,
     * top 6, right 4 and bottom 6 give bounds (4, 6, 196, 42).
     */
    public void updateMaskBounds(int height, int width) {
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(insetLeft, insetTop, width - insetRight, height - insetBottom);
        }
    }

    /**
     * Tints only the main shape, and only once the background exists.
     */
    public void setBackgroundColor(int color) {
        if (getMaterialShapeDrawable() != null) {
            getMaterialShapeDrawable().setTint(color);

        }
    }

    /**
     * Hands the stored tint list and mode to the button itself and records that this has happened.
     */
    public void updateBackgroundTint() {
        backgroundOverwritten = true;
        button.setSupportBackgroundTintList(backgroundTintList);
        button.setSupportBackgroundTintMode(backgroundTintMode);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setStrokeWidth(int strokeWidth) {
        // Skips only a repeat of a width already applied; the new width is folded into the shape
        // appearance through withSize.
        if (hasStroke && this.strokeWidth == strokeWidth) {
            return;
        }
        this.strokeWidth = strokeWidth;
        hasStroke = true;
        setShapeAppearance(shapeAppearance.withSize(strokeWidth));

    }

    public void setRippleColor(ColorStateList rippleColor) {
        // Compares references, so an equal but distinct ColorStateList is still applied. On 21+
        // the color goes to a RippleDrawable background and below 21 to a
        // TintableBackgroundDrawable background; any other background leaves only the field
        // updated.
        if (this.rippleColor != rippleColor) {
            this.rippleColor = rippleColor;
            if (LOLLIPOP_OR_LATER && (button.getBackground() instanceof RippleDrawable)) {
                ((RippleDrawable) button.getBackground()).setColor(RippleColors.toRippleColor(rippleColor));
            } else if (!LOLLIPOP_OR_LATER && (button.getBackground() instanceof TintableBackgroundDrawable)) {
                ((TintableBackgroundDrawable) button.getBackground())
                        .setTintList(RippleColors.toRippleColor(rippleColor));
            }
        }
    }

    public void setShapeAppearance(ShapeAppearance shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        applyShapeAppearance(shapeAppearance);
    }


    public void setChecked(boolean checked) {
        // Refreshes the shapes even when the checked state is unchanged, because the inner shape's
        // color argument depends on it.
        this.checked = checked;
        updateStrokeAndCorner();

    }

    public void setStrokeColor(ColorStateList strokeColor) {
        // Uses a reference comparison, as setRippleColor does; an unchanged reference does no
        // work.
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            updateStrokeAndCorner();
        }
    }

    public void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            updateStrokeAndCorner();
        }
    }

    public void setBackgroundTintList(ColorStateList backgroundTintList) {
        // The new tint list reaches the main shape only when one exists; otherwise
        // createBackground picks it up later.
        if (this.backgroundTintList != backgroundTintList) {
            this.backgroundTintList = backgroundTintList;
            if (getMaterialShapeDrawable() != null) {
                DrawableCompat.o(
                        getMaterialShapeDrawable(), this.backgroundTintList);
            }
        }
    }

    public void setBackgroundTintMode(PorterDuff.Mode backgroundTintMode) {
        if (this.backgroundTintMode != backgroundTintMode) {
            this.backgroundTintMode = backgroundTintMode;
            // A null mode is stored but not pushed to the drawable.
            if (getMaterialShapeDrawable() != null && this.backgroundTintMode != null) {
                DrawableCompat.p(
                        getMaterialShapeDrawable(), this.backgroundTintMode);
            }
        }
    }

    /**
     * Passes cornerRadius and strokeColor to the main shape. The inner shape gets cornerRadius
     * with a color from ThemeAttrs.checkedColor when checked, or TRANSPARENT otherwise, and is
     * updated only when the main shape exists.
     */
    public final void updateStrokeAndCorner() {
        final MaterialShapeDrawable materialShapeDrawable = getMaterialShapeDrawable();
        final MaterialShapeDrawable innerDrawable = getInnerShapeDrawable();
        if (materialShapeDrawable != null) {
            materialShapeDrawable.b0(cornerRadius, strokeColor);
            if (innerDrawable != null) {
                innerDrawable.a0(
                        cornerRadius,
                        checked
                                ? MaterialColors.c(button, ThemeAttrs.checkedColor)
                                : Color.TRANSPARENT);
            }
        }
    }

    public final InsetDrawable wrapInset(Drawable drawable) {
        return new InsetDrawable(drawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    /**
     * Builds the main shape with the stored tint list, mode, corner radius and stroke color, and a
     * transparent-tinted overlay shape for the checked state; both come from the current
     * shapeAppearance.
     */
    public final Drawable createBackground() {
        final MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(shapeAppearance);
        backgroundDrawable.L(button.getContext());
        DrawableCompat.o(backgroundDrawable, backgroundTintList);

        if (backgroundTintMode != null) {
            DrawableCompat.p(backgroundDrawable, backgroundTintMode);
        }
        backgroundDrawable.b0(cornerRadius, strokeColor);

        final MaterialShapeDrawable checkedBackgroundDrawable = new MaterialShapeDrawable(shapeAppearance);
        checkedBackgroundDrawable.setTint(Color.TRANSPARENT);
        checkedBackgroundDrawable.a0(
                cornerRadius,
                checked
                        ? MaterialColors.c(button, ThemeAttrs.checkedColor)
                        : Color.TRANSPARENT);
        if (LOLLIPOP_OR_LATER) {
            this.backgroundDrawable = new MaterialShapeDrawable(shapeAppearance);
            DrawableCompat.n(
                    this.backgroundDrawable, -1);

            // Layer order matters: getShapeDrawable reads index 0 as the inner overlay and index 1
            // as the main shape.
            final InsetDrawable rippleDrawable = wrapInset(new LayerDrawable(new Drawable[]{checkedBackgroundDrawable, backgroundDrawable}));
            // The field keeps the RippleDrawable itself, whose layer 0 is this inset and whose
            // layer 1 is the mask.
            this.layerDrawable = new RippleDrawable(
                    RippleColors.toRippleColor(rippleColor), rippleDrawable, this.backgroundDrawable);
            return this.layerDrawable;
        } else {
            this.backgroundDrawable = new TintableBackgroundDrawable(shapeAppearance);
            DrawableCompat.o(this.backgroundDrawable, RippleColors.toRippleColor(rippleColor));
            // There are three layers here, so getOuterShapeDrawable returns index 2. The field
            // keeps the LayerDrawable unwrapped so the getters index it directly, while the button
            // gets the inset wrapper.
            this.layerDrawable = new LayerDrawable(new Drawable[]{checkedBackgroundDrawable,backgroundDrawable,this.backgroundDrawable});
            return wrapInset(this.layerDrawable);

        }
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public InnerShapeDrawable getOuterShapeDrawable() {
        // More than two layers means the pre-21 layout and returns layer 2. Exactly two returns
        // layer 1, which is the RippleDrawable's mask on 21+; otherwise the result is null.
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            if (layerDrawable.getNumberOfLayers() > 2) {
                return (InnerShapeDrawable) layerDrawable.getDrawable(2);
            } else {
                return (InnerShapeDrawable) layerDrawable.getDrawable(1);
            }
        }
        return null;
    }

    /**
     * Gets the button's MaterialShapeDrawable. This will either be the drawable on the 2nd layer
     * inside the RippleDrawable (for SDK 21+), or the drawable on layer 1 for below 21.
     */
    public MaterialShapeDrawable getMaterialShapeDrawable() {
        return getShapeDrawable(false);
    }

    /**
     * Gets the button's inset MaterialShapeDrawable. This will either be the drawable on the 1st layer
     * inside the RippleDrawable (for SDK 21+), or the drawable on layer 0 for below 21.
     */
    public final MaterialShapeDrawable getInnerShapeDrawable() {
        return getShapeDrawable(true);
    }

    /**
     * On 21+ it unwraps layer 0 of the RippleDrawable, the InsetDrawable, to reach the overlay and
     * main LayerDrawable; below 21 it indexes the stored LayerDrawable directly. A true inner
     * selects index 0, otherwise index 1.
     */
    public final MaterialShapeDrawable getShapeDrawable(boolean inner) {
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            if (LOLLIPOP_OR_LATER) {
                LayerDrawable rippleLayers =
                        (LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable();
                return (MaterialShapeDrawable) rippleLayers.getDrawable(inner ? 0 : 1);
            } else {
                return (MaterialShapeDrawable) layerDrawable.getDrawable(inner ? 0 : 1);
            }
        }
        return null;
    }

    public ColorStateList getRippleColor() {
        return rippleColor;
    }

    public ShapeAppearance getShapeAppearance() {
        return shapeAppearance;
    }

    public ColorStateList getStrokeColor() {
        return strokeColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public ColorStateList getBackgroundTintList() {
        return backgroundTintList;
    }

    public PorterDuff.Mode getBackgroundTintMode() {
        return backgroundTintMode;
    }

    public boolean isBackgroundOverwritten() {
        return backgroundOverwritten;
    }

    public boolean isCheckable() {
        return checkable;
    }
}
