/*
 * Inflates an input row holding an icon, a label and an edit field, and keeps references to the
 * three views. Callers use it to set the icon and label and to read what the user typed. The
 * public init(int, String) must be called after construction for the icon and label to be set.
 */
package com.bribemex.corpcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.androidlib.utility.SystemServiceUtil;
import com.bribemex.corpcamera.R;

/**
 * Input text
 *
 */
public class InputWidget extends FrameLayout {

    private ImageView mIconImageView;
    private TextView mLableView;
    private EditText mUserInputView;

    public InputWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public InputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputWidget(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The three lookups below depend on the ids in the inflated layout; a missing id would
        // leave its field null.
        SystemServiceUtil.inflate(R.layout.widget_input, getContext(), this);

        mIconImageView = (ImageView)findViewById(R.id.widget_input_icon);
        mLableView = (TextView)findViewById(R.id.widget_input_label);
        mUserInputView = (EditText)findViewById(R.id.widget_input_content);
    }

    /**
     * init
     * @param iconResId
     * @param lableText
     */
    public void init(int iconResId, String lableText) {
        // Takes a drawable resource id and plain label text. The label is shown exactly as passed,
        // with no trimming.
        mIconImageView.setImageResource(iconResId);
        mLableView.setText(lableText);
    }

    /**
     * get EditText of value of  input
     * @return EditText
     */
    public EditText getUserInputView() {
        return mUserInputView;
    }

    /**
     * Returns the typed text with leading and trailing whitespace removed, so input made only of
     * spaces yields an empty string. getUserInputView gives access to the raw EditText instead.
     */
    public String getUserInputValue() {
        return mUserInputView.getText().toString().trim();
    }
}
