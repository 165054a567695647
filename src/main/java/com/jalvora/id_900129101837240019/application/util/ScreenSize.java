package com.jalvora.id_900129101837240019.application.util;

/**
 * Screen width (x) and height (y) in pixels.
 */
public class ScreenSize {

    private int x;
    private int y;

    public ScreenSize(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
