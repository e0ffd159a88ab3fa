/*
 * A base screen with a title, a close control and a radio group whose buttons subclasses supply.
 * When the user checks a button, onRadioButtonCheckedChanged is called with that button and its
 * position, and a true return closes the screen. onCreate runs initSpaceBetweenItems, then
 * onCreateFirst before any view exists, then inflates and wires the views, then onCreateSecond,
 * where buttons are normally added through addRadioButton.
 */
package com.bribemex.corpcamera.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.my.androidlib.utility.ConvertUtil;
import com.bribemex.corpcamera.R;

import java.util.ArrayList;

public class RadioGroupActivity extends BaseActivity {
    protected View mCloseView;
    protected TextView mTitleView;
    protected RadioGroup mRadioGroup;
    protected int mSpaceBetweenItems;
    /**
     * While true, the listener ignores every check change, so subclasses can set it around checks
     * they make in code.
     */
    protected boolean mCheckChangedInvalide;
    /**
     * Buttons in the order they were added. A button's index here is the index passed to
     * onRadioButtonCheckedChanged, so only buttons added through addRadioButton are reported.
     */
    protected ArrayList<RadioButton> mRadioButtons = new ArrayList<RadioButton>();


    /**
     * Runs before onCreateFirst, so an override can set the spacing before any items are built.
     */
    protected void initSpaceBetweenItems(){
        mSpaceBetweenItems = ConvertUtil.dip2px(this, 15);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSpaceBetweenItems();
        // This runs before setContentView, so every view field is still null inside onCreateFirst.
        onCreateFirst(savedInstanceState);

        setContentView(R.layout.activity_radio_group);

        mCloseView = findViewById(R.id.activity_radio_group_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) findViewById(R.id.activity_radio_group_title);
        mRadioGroup = (RadioGroup) findViewById(R.id.activity_radio_group_container);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // NO_ID arrives when the group's check is cleared, and no button matches it.
                if(mCheckChangedInvalide || checkedId == View.NO_ID){
                    return;
                }

                int index;
                // A linear search matches the checked id against each added button. If ids repeat,
                // the first match wins.
                for(index = 0; index < mRadioButtons.size(); index++){
                    RadioButton button = mRadioButtons.get(index);
                    if(checkedId == button.getId()){
                        if(onRadioButtonCheckedChanged(button, index)){
                            finish();
                        }
                        return;
                    }
                }
            }
        });

        // All views and the listener exist by now, so this is where subclasses add their buttons.
        onCreateSecond(savedInstanceState);
    }

    protected void onCreateFirst(Bundle savedInstanceState){

    }

    protected void onCreateSecond(Bundle savedInstanceState){

    }

    /**
     * The id must be unique within the group, or the listener's search by id reports the wrong
     * index.
     */
    protected RadioButton newRadioButton(String radioText, int id){
        RadioButton radioButton = new RadioButton(this);
        radioButton.setId(id);
        radioButton.setText(radioText);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        radioButton.setTextColor(getResources().getColor(R.color.app_black_textcolor));
        return radioButton;
    }

    protected RadioGroup.LayoutParams newRadioButtonLayoutParams(){
        RadioGroup.LayoutParams lps = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        return lps;
    }

    /**
     * The default returns false, so the screen stays open after a choice.
     */
    protected boolean onRadioButtonCheckedChanged(RadioButton radioButton, int radioButtonIndex){
        return false;
    }

    /**
     * Adds the button to both the group and the list, so list positions follow the order in which
     * buttons were added.
     */
    protected void addRadioButton(RadioButton button, ViewGroup.LayoutParams layoutParams){
        mRadioGroup.addView(button, layoutParams);
        mRadioButtons.add(button);
    }
}
