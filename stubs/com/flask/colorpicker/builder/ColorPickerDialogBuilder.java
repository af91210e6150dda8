// Stand-in for the colour-picker library (com.flask.colorpicker), which is only on JitPack and not served here.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/** Builds a dialog with one row of colour swatches, the initial colour first. */
public class ColorPickerDialogBuilder {

    private static final int[] SWATCHES = {
            0xFFF44336, 0xFF4CAF50, 0xFF2196F3, 0xFFFF9800, 0xFF9C27B0, 0xFF000000};

    private final AlertDialog.Builder builder;
    private int selectedColor;
    private OnColorSelectedListener onColorSelectedListener;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /** The stand-in has no wheel, so the type does not change the swatches. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /** The stand-in has no alpha slider, so the flag does not change the swatches. */
    public ColorPickerDialogBuilder showAlphaSlider(boolean showAlphaSlider) {
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text,
                                                      ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(dialog, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text,
                                                      DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Where the library draws a colour wheel, this stub builds one row of 48 dp swatches: the
     * initial colour, then each fixed colour not equal to it, so at density 2 each swatch is 96 px
     * tall.
     */
    public AlertDialog build() {
        Context context = builder.getContext();
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addSwatch(row, selectedColor, size);
        for (int color : SWATCHES) {
            if (color != selectedColor) {
                addSwatch(row, color, size);
            }
        }
        markSelected(row);
        builder.setView(row);
        return builder.create();
    }

    private void addSwatch(LinearLayout row, int color, int size) {
        View swatch = new View(row.getContext());
        swatch.setBackgroundColor(color);
        swatch.setOnClickListener(v -> {
            selectedColor = color;
            markSelected(row);
            if (onColorSelectedListener != null) {
                onColorSelectedListener.onColorSelected(color);
            }
        });
        row.addView(swatch, new LinearLayout.LayoutParams(0, size, 1f));
    }

    /** The selected swatch is fully opaque, the others are faded. */
    private void markSelected(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View swatch = row.getChildAt(i);
            boolean selected = ((ColorDrawable) swatch.getBackground()).getColor() == selectedColor;
            swatch.setAlpha(selected ? 1f : 0.4f);
        }
    }
}
