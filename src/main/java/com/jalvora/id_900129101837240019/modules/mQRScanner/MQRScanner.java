/*
 * Builds a fixed column once in createView: an info line, a scan button and a result line. A
 * redraw only sets the info line from the first item's "text", so the last scanned result stays on
 * screen. The button starts an activity for a result with the scan action. onActivityResult checks
 * the request code and, on RESULT_OK, shows the returned "SCAN_RESULT" string.
 */
package com.jalvora.id_900129101837240019.modules.mQRScanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONException;

/**
 * Shows the module's text and a scan button, which asks a scanner app for a QR code through an
 * intent; the scanned text is shown below.
 */
public class MQRScanner extends SimpleModule {

    private static final int SCAN_REQUEST = 20747;
    private CustomTextView textInfo;
    private CustomTextView textResult;

    @Override
    protected View createView() {
        View view = createColumn();
        // Created here rather than in onRedrawView because SimpleModule calls createView before
        // super.onCreateView, which draws the module, so textInfo exists by the first redraw.
        textInfo = addText(column, design.getFonts().getText(), design.getColors().getText(), "");
        addButton(getString(R.string.qr_scan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), SCAN_REQUEST);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.qr_no_scanner, Toast.LENGTH_LONG).show();
                }
            }
        });
        textResult = addText(column, design.getFonts().getTitle(), design.getColors().getTitle(), "");
        return view;
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        try {
            textInfo.setText(getItems(moduleData).getJSONObject(0).getString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK) {
            textResult.setText(data.getStringExtra("SCAN_RESULT"));
        }
    }
}
