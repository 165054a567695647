/*
 * Parses the module's items into MTopicContent objects, sorts them, and shows one title-and-author
 * row per topic. A tapped row's position indexes the same sorted list to pick the HTML to show.
 */
package com.jalvora.id_900129101837240019.modules.mTopics;

import android.view.View;
import android.widget.AdapterView;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the module's topics by title and author, newest first; a tap shows the topic's HTML.
 */
public class MTopics extends SimpleModule implements AdapterView.OnItemClickListener {

    private final ArrayList<MTopicContent> topics = new ArrayList<>();

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        // The quoted 'Z' is matched as a literal character, so the format sets no zone and times
        // are read in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // Cleared on each redraw so new content replaces the old list instead of adding to it; if
        // a JSON or date error stops the loop, the topics read before it are still shown.
        topics.clear();
        try {
            JSONArray items = getItems(moduleData);
            for (int i = 0; i < items.length(); i++) {
                JSONObject topic = items.getJSONObject(i);
                topics.add(new MTopicContent(topic.getString("title"), topic.optString("image"),
                        topic.optString("author"), topic.optBoolean("push"), topic.getString("html"),
                        format.parse(topic.getString("created_at")), format.parse(topic.getString("updated_at"))));
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        Collections.sort(topics);
        // Rows are built after sorting and in the same order as topics, which onItemClick relies
        // on when it uses the tapped position as an index.
        ArrayList<String[]> rows = new ArrayList<>();
        for (MTopicContent topic : topics) {
            rows.add(new String[]{topic.getTitle(), topic.getAuthor()});
        }
        showRows(rows, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showHtml(topics.get(position).getHtml());
    }
}
