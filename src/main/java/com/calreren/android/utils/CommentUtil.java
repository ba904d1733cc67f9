/*
 * Fills a card's comment box with up to max rows, one per comment; footprint and post comments are
 * both built by the same row helper.
 */
package com.calreren.android.utils;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreren.android.bean.MeiPaiItemBean;
import com.calreren.android.function.zuji.bean.CommentItemDataBean;

import java.util.List;

/**
 * Fills a card's comment box with its first comments, one "nick: content" row each.
 */
public class CommentUtil {

    public static void addZujiCommentRow(LinearLayout container, List<CommentItemDataBean> comments, int max) {
        // Clearing first lets a reused card be refilled without stacking old rows, and a null list
        // leaves the box empty. Example: 5 comments with max 3 give rows 0 to 2, and max 0 gives
        // none.
        container.removeAllViews();
        for (int i = 0; comments != null && i < comments.size() && i < max; i++) {
            addRow(container, comments.get(i).getUser_nick(), comments.get(i).getCmt_content());
        }
    }

    public static void addCommentRow(LinearLayout container, List<MeiPaiItemBean> comments, int max) {
        container.removeAllViews();
        for (int i = 0; comments != null && i < comments.size() && i < max; i++) {
            addRow(container, comments.get(i).getUser_nick(), comments.get(i).getCmt_content());
        }
    }

    private static void addRow(LinearLayout container, String nick, String content) {
        TextView row = new TextView(container.getContext());
        row.setText(nick + ": " + content);
        row.setMaxLines(2);
        container.addView(row);
    }
}
