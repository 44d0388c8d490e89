package com.lannoren.appmakerstorenative.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A quantity field between a minus and a plus button. The quantity never goes below 1, nor over
 * the maximum unless the quantity is not limited; typed values are brought back into that range.
 */
public class QuantityPicker extends LinearLayout {
    private final EditText mEditText;
    private int mMaxQuantity = Integer.MAX_VALUE;
    private boolean mQuantityNotLimited;

    public QuantityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("\u2212");
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setEms(3);
        mEditText.setGravity(Gravity.CENTER);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(mEditText);
        addView(plus);

        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(allowed(getQuantity() - 1));
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(allowed(getQuantity() + 1));
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * Replacing the text here runs every watcher again with the corrected value, so the
             * last value the other watchers see is the one in range. An empty field is left to
             * the user.
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                int quantity = getQuantity();
                if (allowed(quantity) != quantity) {
                    s.replace(0, s.length(), String.valueOf(allowed(quantity)));
                }
            }
        });
    }

    public void setMaxQuantity(int maxQuantity) {
        mMaxQuantity = maxQuantity;
    }

    public void setQuantityNotLimited(boolean quantityNotLimited) {
        mQuantityNotLimited = quantityNotLimited;
    }

    public void setQuantity(int quantity) {
        mEditText.setText(String.valueOf(quantity));
    }

    public EditText getEditText() {
        return mEditText;
    }

    private int allowed(int quantity) {
        return Math.max(1, mQuantityNotLimited ? quantity : Math.min(quantity, mMaxQuantity));
    }

    /**
     * The shown quantity; 0 for an empty field, and the largest int for a number too long to read.
     */
    private int getQuantity() {
        String text = mEditText.getText().toString();
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
