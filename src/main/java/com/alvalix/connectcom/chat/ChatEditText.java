/*
 * Provides a chat input field that forwards keyboard events to its hosting context: a touch-down
 * asks it to show the keyboard, Back asks it to hide the keyboard, and Menu is swallowed.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ChatEditText extends EditText {
    private KeyboardListener keyboardListener;

    public interface KeyboardListener {
        public void showKeyboard(boolean isKeyboardAlreadyUp);

        public boolean hideKeyboard();
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflating context must implement KeyboardListener, or construction fails on this
        // cast.
        keyboardListener = (KeyboardListener) context;
        setOnTouchListener(inputTextListener());
    }

    private OnTouchListener inputTextListener() {
        return new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    keyboardListener.showKeyboard(false);
                }
                // Returning false lets the EditText still handle the touch, including focus and
                // cursor placement.
                return false;
            }
        };
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only if the listener reports that it hid the keyboard; otherwise
            // the IME handles it normally.
            return keyboardListener.hideKeyboard();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
