package com.jalvora.id_900129101837240019.application.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks an image URL out of an array of sizes, each {"url": ..., "width": ..., "height": ...}
 * (a plain string element is a URL of unknown size).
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
            String url = image != null ? image.optString("url") : images.optString(i);
            int w = image != null ? image.optInt("width") : 0;
            int h = image != null ? image.optInt("height") : 0;
            long area = (long) w * h;
            boolean fits = w >= width && (!fitHeight || h >= height);
            if (best == null || (fits && (!bestFits || area < bestArea)) || (!fits && !bestFits && area > bestArea)) {
                best = url;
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
