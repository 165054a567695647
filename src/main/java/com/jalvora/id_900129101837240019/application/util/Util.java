package com.jalvora.id_900129101837240019.application.util;

import android.content.Context;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    /**
     * The colour at fraction (0..1) of the way from colorFrom to colorTo.
     */
    public static int getFractionBetweenColors(String colorFrom, String colorTo, float fraction) {
        int from = Color.parseColor(colorFrom);
        int to = Color.parseColor(colorTo);
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    /**
     * The file name in the app's own folder of the private files.
     */
    public static File getFile(Context context, String appId, String name) {
        File dir = new File(context.getFilesDir(), appId);
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * The content of the file, or "" when it cannot be read.
     */
    public static String getStringFromFile(File file) {
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the file's content with text (UTF-8).
     */
    public static void writeFile(File file, String text) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public static boolean isColorDark(String color) {
        int c = Color.parseColor(color);
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) < 128;
    }

    /**
     * The colour with its brightness (HSV value) scaled by factor: above 1 lighter, below 1 darker.
     */
    public static int hueColor(String color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        hsv[2] = Math.min(1f, hsv[2] * factor);
        return Color.HSVToColor(hsv);
    }
}
