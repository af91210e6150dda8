// Stand-in for the colour-picker library (com.flask.colorpicker), which is only on JitPack and not served here.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
