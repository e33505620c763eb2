/*
 * Stand-in for ImagePicker (com.lzy.imagepicker): only the crop frame's shape, which the picker's
 * settings name. The app always turns cropping off, so the stand-in has no crop view.
 */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
