/*
 * Reads one feed address from the first item of the module's content array and requests it with
 * code 53318 on each redraw. When the reply for that code has status 200, its body is parsed as
 * XML. The parser keeps the latest "title" and "link" texts, and each closing item tag stores them
 * as one row and one link. The rows are listed as titles only, and a tap opens the link at the
 * same position with ACTION_VIEW.
 */
package com.jalvora.id_900129101837240019.modules.mRSSFeed;

import android.content.Intent;
import android.net.Uri;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.modules.SimpleModule;
import com.jalvora.id_900129101837240019.networking.Rest;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Fetches the RSS feed at the module's address and lists its items by title; a tap opens the
 * item's link in another app.
 */
public class MRSSFeed extends SimpleModule implements AdapterView.OnItemClickListener {

    /**
     * Parallel to the listed rows: the link at index i belongs to row i.
     */
    private final ArrayList<String> links = new ArrayList<>();

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        try {
            String url = getItems(moduleData).getJSONObject(0).getString("url");
            // Request code 53318 must match the check in onRestRequestCallback.
            restRequest(new Rest.Builder(getActivity(), url, getAppId()), getTag(), 53318);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
        if (requestCode == 53318 && responses.get(0).getResponseCode() == 200) {
            ArrayList<String[]> rows = new ArrayList<>();
            // Cleared before parsing so that the positions of a new reply never mix with those of
            // an earlier one.
            links.clear();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(responses.get(0).getBody()));
                String title = null;
                String link = null;
                // The channel's own title and link come first; each item's replace them.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    // nextText reads the element's text and leaves the parser on its end tag.
                    if (event == XmlPullParser.START_TAG && parser.getName().equals("title")) {
                        title = parser.nextText();
                    } else if (event == XmlPullParser.START_TAG && parser.getName().equals("link")) {
                        link = parser.nextText();
                    } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                        rows.add(new String[]{title, null});
                        links.add(link);
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
            // Outside the try, so the rows parsed before an XML or read error are still listed.
            showRows(rows, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))));
    }
}
