// Stand-in for the colour-picker library (com.flask.colorpicker), which is only on JitPack and not served here.
package com.flask.colorpicker;

/** Holds only the wheel-type enum; the stand-in dialog shows swatches instead of a wheel. */
public final class ColorPickerView {

    private ColorPickerView() {
    }

    public enum WHEEL_TYPE {
        /**
         * The library also offers FLOWER; here only CIRCLE.
         */
        CIRCLE
    }
}
