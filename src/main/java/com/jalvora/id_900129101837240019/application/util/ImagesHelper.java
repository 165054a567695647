package com.jalvora.id_900129101837240019.application.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks an image URL out of an array of sizes, each {"url": ..., "width": ..., "height": ...}.
 */
public class ImagesHelper {

    /**
     * The smallest image at least width wide (and height high when fitHeight), else the largest;
     * null when there is none.
     */
    public String getAppropriateURL(int width, int height, JSONArray images, boolean fitHeight) {
        String best = null;
        long bestArea = 0;
        boolean bestFits = false;
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            int w = image.optInt("width");
            int h = image.optInt("height");
            long area = (long) w * h;
            boolean fits = w >= width && (!fitHeight || h >= height);
            if (best == null || (fits && (!bestFits || area < bestArea)) || (!fits && !bestFits && area > bestArea)) {
                best = image.optString("url");
                bestArea = area;
                bestFits = fits;
            }
        }
        return best;
    }

    public String getAppropriateURLX(int width, JSONArray images) {
        return getAppropriateURL(width, 0, images, false);
    }
}
