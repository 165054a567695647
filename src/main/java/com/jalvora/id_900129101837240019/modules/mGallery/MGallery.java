/*
 * Lays out the module's images in a scrolling column, one item after another. For each item a
 * fixed-height image view is added to the column. An ASBmpHandler builder is then given that view,
 * the item's "url" and the height, and loads the picture into the view. Each redraw empties the
 * column and builds every view again.
 */
package com.jalvora.id_900129101837240019.modules.mGallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvora.id_900129101837240019.application.util.APSImageView;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBMP;
import com.jalvora.id_900129101837240019.application.util.asBmpHandler.ASBmpHandler;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the module's images ("url" of each item) one under the other, each a third of the screen
 * high.
 */
public class MGallery extends SimpleModule {

    @Override
    protected View createView() {
        return createColumn();
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        column.removeAllViews();
        // One third of the screen's Y size by integer division, for example 1920 / 3 = 640. The
        // same value sets each view's layout height and the size passed to the loader.
        int height = Units.getScreenSize(getActivity()).getY() / 3;
        try {
            JSONArray images = getItems(moduleData);
            for (int i = 0; i < images.length(); i++) {
                APSImageView imageView = new APSImageView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A bottom padding of 10 from pxToDp leaves a gap between one image and the next.
                imageView.setPadding(0, 0, 0, Units.pxToDp(getActivity(), 10));
                // The view is placed in the column before its load is started, so the loader is
                // handed a view that is already in the layout.
                column.addView(imageView);
                new ASBmpHandler.Builder(getActivity(), getAppId())
                        .intoImageView(imageView)
                        .setImageScaling(ASBMP.FIT_WIDTH)
                        .withDimensions(height)
                        .withUrl(images.getJSONObject(i).getString("url"))
                        .build();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
