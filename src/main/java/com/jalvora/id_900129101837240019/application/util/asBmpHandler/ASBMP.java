package com.jalvora.id_900129101837240019.application.util.asBmpHandler;

/**
 * How ASBmpHandler scales an image into its view.
 */
public class ASBMP {

    /** Fills the view's width and height, cropping the overflow. */
    public static final int FILL_WIDTH_HEIGHT = 0;

    /** Fits the whole image into the view, the view following the image's proportions. */
    public static final int FIT_WIDTH = 1;
}
