/*
 * Replaces a list's own adapter with exactly one row. State 1 builds a loading view tinted with
 * the content text color; any other state builds a centered "Nothing to show" text styled from the
 * design.
 */
package com.jalvora.id_900129101837240019.views;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Units;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.graphics.LoadingView;

/**
 * Shows one row in place of a list's items: a loading wheel (state 1) or an empty notice (state 2).
 */
public class ListStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private JsonHelper.DesignHelper design;
    private int state;

    public ListStateAdapter(JsonHelper.DesignHelper design, int state) {
        this.design = design;
        this.state = state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The kind of view is fixed when the holder is created from state; only the constructor
        // sets state, so a holder never needs rebuilding for another state.
        if (state == 1) {
            view = LoadingView.getLoadingView(parent.getContext(), Color.parseColor(design.getContent().getColors().getText()));
        } else {
            view = new CustomTextView(parent.getContext());
        }
        // Twenty-four units through Units.pxToDp pad the row on every side, and the row's width
        // fills the list.
        int padding = Units.pxToDp(parent.getContext(), 24);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the text row needs binding, because the loading view is complete from
        // onCreateViewHolder; any state other than 1, not just 2, gets the text.
        if (state != 1) {
            CustomTextView text = (CustomTextView) holder.itemView;
            text.setGravity(Gravity.CENTER);
            text.setFontProperties(design.getContent().getFonts().getText());
            text.setColor(design.getContent().getColors().getText());
            text.setText("Nothing to show");
        }
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the state.
        return 1;
    }
}
