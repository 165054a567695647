/*
 * Each Builder collects a target view, a size, a scaling mode, a URL and a final visibility, and
 * build hands it to a shared pool. On the pool, load downloads the whole image into memory, reads
 * its bounds, picks a sample size and decodes a second time. The bitmap is then posted to the main
 * thread, where the scale type for the mode is set before the bitmap and the visibility. A failed
 * load is logged and leaves the view untouched.
 */
package com.jalvora.id_900129101837240019.application.util.asBmpHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.application.util.Util;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the web into image views: downloaded off the main thread, decoded at about
 * the asked size, set on the main thread.
 */
public class ASBmpHandler {

    /**
     * At most three downloads run at once; later builds queue in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static class Builder {

        private String tag;
        private APSImageView imageView;
        private int width;
        private int height;
        private int scaling = ASBMP.FILL_WIDTH_HEIGHT;
        private String url;
        private int visibility = View.VISIBLE;

        /**
         * The context is not kept; only the tag is stored, for the failure log.
         */
        public Builder(Context context, String tag) {
            this.tag = tag;
        }

        public Builder intoImageView(APSImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder withDimensions(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The same size for width and height.
         */
        public Builder withDimensions(int size) {
            return withDimensions(size, size);
        }

        public Builder setImageScaling(int scaling) {
            this.scaling = scaling;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The visibility the image view gets once the image is set (visible by default).
         */
        public Builder setImageViewVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        /**
         * Must follow intoImageView and withUrl, because load opens url and the main-thread step
         * writes to imageView.
         */
        public void build() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = load();
                    // Nothing is posted on failure, so the view keeps its earlier image and
                    // visibility.
                    if (bitmap == null) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (scaling == ASBMP.FIT_WIDTH) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                imageView.setAdjustViewBounds(true);
                            } else {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(visibility);
                        }
                    });
                }
            });
        }

        /**
         * Downloads the image and decodes it at the largest power-of-two reduction that still
         * covers the asked size. Null when it cannot be loaded.
         */
        private Bitmap load() {
            try {
                byte[] data = Util.readBytes(new URL(url).openStream());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                // Example: a 2000x1500 image asked at 300x300 first tries 1000x750 (sample 2),
                // then 500x375 (sample 4). At 250x187 it falls below 300, so the loop stops at 4
                // and decodes 500x375. A width or height of 0 counts as 1, so that side never
                // limits the reduction. If the bounds cannot be read, outWidth is -1, the loop
                // does not run and the final decode returns null.
                while (options.outWidth / (sample * 2) >= Math.max(width, 1)
                        && options.outHeight / (sample * 2) >= Math.max(height, 1)) {
                    sample *= 2;
                }
                // The second pass decodes the pixels, now with the chosen reduction.
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (IOException e) {
                Log.e(tag, "image not loaded: " + url + " (" + e + ")");
                return null;
            }
        }
    }
}
