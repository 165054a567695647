package com.jalvora.id_900129101837240019.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.font.CustomTextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the plain modules: a list (or a scrolling column) in the design's colours, filled from the
 * module's content array, with HTML shown in a {@link GenericWebFragment} over the module.
 */
public abstract class SimpleModule extends MainFragment {

    protected JsonHelper.Content design;
    protected ListView listView;
    protected LinearLayout column;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        design = getLayoutHelper().getContent();
        // Built before super, which draws the stored module at once.
        View view = createView();
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * The module's view: a list, unless the module returns {@link #createColumn()}.
     */
    protected View createView() {
        listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.parseColor(design.getColors().getBackground()));
        return listView;
    }

    protected View createColumn() {
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setBackgroundColor(Color.parseColor(design.getColors().getBackground()));
        column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = Units.pxToDp(getActivity(), 15);
        column.setPadding(padding, padding, padding, padding);
        scrollView.addView(column);
        return scrollView;
    }

    protected CustomTextView addText(LinearLayout parent, JsonHelper.Font font, String color, String text) {
        CustomTextView textView = new CustomTextView(getActivity());
        textView.setFontProperties(font);
        textView.setColor(color);
        textView.setText(text);
        parent.addView(textView);
        return textView;
    }

    protected void addButton(String label, View.OnClickListener listener) {
        CustomTextView button = addText(column, design.getFonts().getButton(), design.getColors().getButtonText(), label);
        int padding = Units.pxToDp(getActivity(), 12);
        ((LinearLayout.LayoutParams) button.getLayoutParams()).topMargin = padding;
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.parseColor(design.getColors().getButtonBackground()));
        button.setOnClickListener(listener);
    }

    /**
     * The module's items: its content array named by the module's entry class in {@link ModulesList}.
     */
    protected JSONArray getItems(APSModuleClasses moduleData) throws JSONException {
        String entry = ModulesList.getInstance().getModuleForTypeID(moduleData.getModuleTypeID()).getEntryClass();
        return moduleData.getModuleClasses().getJSONArray(entry);
    }

    /**
     * Rows of each item's "title" and, when it has one, its textKey value.
     */
    protected ArrayList<String[]> getRows(JSONArray items, String textKey) throws JSONException {
        ArrayList<String[]> rows = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            rows.add(new String[]{item.getString("title"), item.optString(textKey, null)});
        }
        return rows;
    }

    /**
     * Lists the rows: a title and, unless null, a line of text under it.
     */
    protected void showRows(ArrayList<String[]> rows, AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
        listView.setAdapter(new ArrayAdapter<String[]>(getActivity(), 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.VERTICAL);
                int padding = Units.pxToDp(getActivity(), 12);
                row.setPadding(padding, padding, padding, padding);
                String[] item = getItem(position);
                addText(row, design.getFonts().getTitle(), design.getColors().getTitle(), item[0]);
                if (item[1] != null) {
                    addText(row, design.getFonts().getText(), design.getColors().getText(), item[1]);
                }
                return row;
            }
        });
    }

    /**
     * Opens the HTML in a web page over the module; back returns to the module.
     */
    protected void showHtml(String html) {
        Bundle arguments = new Bundle();
        arguments.putString("url", "data:text/html;charset=utf-8;base64,"
                + Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        GenericWebFragment webFragment = new GenericWebFragment();
        webFragment.setArguments(arguments);
        switchFragmentInContainer(webFragment, getTag(), true);
    }
}
