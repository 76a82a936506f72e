/*
 * Builds four number-only EditText boxes in code and routes every text change through
 * onBoxChanged, which keeps each box to at most one character, moves focus forward and reports the
 * joined text of all boxes. A key listener handles backspace on an empty box by clearing the
 * previous box and focusing it. Because setText inside onBoxChanged runs the watcher again, a
 * multi-digit entry cascades through the boxes by recursion.
 */
package com.syvevex.app.ui.weight.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 4 格验证码输入：每格一位数字，输入后跳到下一格，删除时退回上一格；
 * 一格收到多位（粘贴）时依次填入后面的格子。每次变化回调 onTextChange，4 格填满回调 onComplete。
 */
public class VerificationCodeView extends LinearLayout {
    private static final int COUNT = 4;
    private final EditText[] boxes = new EditText[COUNT];
    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Boxes are 48dp square with a margin of one sixth of that: at density 3 this gives 144px
        // boxes, 24px side margins, a 7px border and 12px corners.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int margin = size / 6;
        for (int i = 0; i < COUNT; i++) {
            EditText box = new EditText(context);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(margin / 4 + 1, Color.parseColor("#CCCCCC"));
            border.setCornerRadius(margin / 2f);
            box.setBackground(border);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#222222"));
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
            boxes[i] = box;
            // Captured so each watcher and key listener knows which box it belongs to.
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(index, s.toString());
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Only a key-down on an already empty box steps back, and returning true consumes
                // that key. Backspace in a box that holds a digit deletes normally, and focus
                // stays in that box.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].length() == 0 && index > 0) {
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            });
        }
    }

    private void onBoxChanged(int index, String text) {
        // Pasting 12345 into the first box: it keeps 1 and hands 2345 on, and each box repeats
        // this until the last box keeps 4. The 5 is dropped because there is no fifth box.
        if (text.length() > 1) {
            // 多位：本格留第一位，其余依次交给后面的格子
            boxes[index].setText(text.substring(0, 1));
            if (index + 1 < COUNT) {
                boxes[index + 1].setText(text.substring(1));
            }
            // The outer call reports nothing itself, because the nested single-character calls
            // already did.
            return;
        }
        // Focus advances only from a box that now holds exactly one character; clearing a box
        // leaves focus where it is.
        if (text.length() == 1 && index + 1 < COUNT) {
            boxes[index + 1].requestFocus();
        }
        StringBuilder content = new StringBuilder();
        for (EditText box : boxes) {
            content.append(box.getText());
        }
        if (onCodeFinishListener != null) {
            onCodeFinishListener.onTextChange(this, content.toString());
            // Four characters means every box is filled, since each box holds at most one; during
            // a paste only the last nested call reaches this.
            if (content.length() == COUNT) {
                onCodeFinishListener.onComplete(this, content.toString());
            }
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }
}
