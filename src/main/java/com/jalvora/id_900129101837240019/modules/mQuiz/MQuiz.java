package com.jalvora.id_900129101837240019.modules.mQuiz;

import android.view.View;

import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.modules.SimpleModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the module's questions one at a time, each with its choices as buttons; a choice equal to
 * the question's "answer" (an index) scores a point, and after the last question the score is
 * shown.
 */
public class MQuiz extends SimpleModule {

    private JSONArray questions;
    private int current;
    private int score;

    @Override
    protected View createView() {
        return createColumn();
    }

    @Override
    public void onRedrawView(APSModuleClasses moduleData) {
        try {
            JSONArray items = getItems(moduleData);
            // The module's refresh redraws it too: the quiz goes on where it was unless its questions changed.
            if (!items.toString().equals(String.valueOf(questions))) {
                questions = items;
                current = 0;
                score = 0;
            }
            showQuestion();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showQuestion() {
        column.removeAllViews();
        if (current == questions.length()) {
            addText(column, design.getFonts().getTitle(), design.getColors().getTitle(),
                    getString(R.string.quiz_score, score, questions.length()));
            return;
        }
        final JSONObject question = questions.optJSONObject(current);
        addText(column, design.getFonts().getTitle(), design.getColors().getTitle(), question.optString("question"));
        JSONArray choices = question.optJSONArray("choices");
        for (int i = 0; i < choices.length(); i++) {
            final int choice = i;
            addButton(choices.optString(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choice == question.optInt("answer")) score++;
                    current++;
                    showQuestion();
                }
            });
        }
    }
}
