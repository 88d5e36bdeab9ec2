package com.branovex.onhdplayer.saxvideos.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The PIN field: once as many digits as the layout's maxLength (4 by default) are typed, the
 * listener gets the PIN. setError(true) shows the field in red until the next digit is typed.
 */
public class PlayerLockEditText extends AppCompatEditText {
    private static final int ERROR_COLOR = Color.RED;
    private int mMaxLength;
    private int mNormalColor;
    private boolean mError;
    private OnPinEnteredListener mOnPinEnteredListener;

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence pin);
    }

    public PlayerLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        mNormalColor = getCurrentTextColor();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mError && s.length() > 0) {
                    setError(false);
                }
                if (s.length() == mMaxLength && mOnPinEnteredListener != null) {
                    mOnPinEnteredListener.onPinEntered(s);
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        mOnPinEnteredListener = listener;
    }

    public void setError(boolean error) {
        mError = error;
        setTextColor(error ? ERROR_COLOR : mNormalColor);
    }
}
