/*
 * A composite input control: a caption TextView and an EditText inflated from a layout into this
 * RelativeLayout. Each constructor runs init, which calls inflateLayout and then findChildViews.
 * Both are protected so a subclass can supply another layout and rebind the two fields. Because
 * they run inside the superclass constructor, overrides execute before any subclass field
 * initializers. The setters then delegate to the bound children, so they need findChildViews to
 * have found both views.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.utility.SystemServiceUtil;

/**
 * 输入控件<br>
 * 由标题和输入框组成
 */
public class InputWidget extends RelativeLayout {

    protected EditText mInputEdit;
    protected TextView mCaptionView;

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
        // Inflation must come first; otherwise findViewById finds no children and every setter
        // fails.
        inflateLayout();
        findChildViews();
    }

    protected void inflateLayout() {
        SystemServiceUtil.inflate(R.layout.input_widget, getContext(), this);
    }

    protected void findChildViews() {
        mInputEdit = (EditText) findViewById(R.id.input_widget_value);
        mCaptionView = (TextView) findViewById(R.id.input_widget_caption);
    }

    public void setCaption(String caption) {
        mCaptionView.setText(caption);
    }

    public void setInputMaxLength(int len) {
        // setFilters replaces any filters already on the field with this single length limit.
        InputFilter[] filters = { new InputFilter.LengthFilter(len) };
        mInputEdit.setFilters(filters);
    }

    public void setInputType(int inputType) {
        mInputEdit.setInputType(inputType);
    }

    public void setInputNumberType() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setInputPasswordType() {
        // The class and the variation flags are combined, because the password variation alone
        // does not select text input.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setHint(String hint) {
        mInputEdit.setHint(hint);
    }

    public void setHint(int resId) {
        mInputEdit.setHint(resId);
    }

    /**
     * 获取输入框的值
     * @参数 trim 表示是否需要trim,即trim是true时，返回的结果就是去掉左右空格的结果了
     * @类型 String
     */
    public String getValue(boolean trim) {
        // trim removes only leading and trailing whitespace: "  ab c " becomes "ab c".
        return trim ? mInputEdit.getText().toString().trim() : mInputEdit.getText().toString();
    }

    public void setValue(String value) {
        // Null clears the field rather than being passed on to setText.
        if (value != null) {
            mInputEdit.setText(value);
        }
        else {
            mInputEdit.setText("");
        }
    }
}
