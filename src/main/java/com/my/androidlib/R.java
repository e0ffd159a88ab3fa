package com.my.androidlib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int circleColor=0x7f010000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int input_field_caption_length=0x7f050002;
        public static final int input_field_caption_textsize=0x7f050003;
        public static final int input_field_horizontal_padding=0x7f050005;
        public static final int input_field_textsize=0x7f050004;
        public static final int input_field_vertical_padding=0x7f050006;
        public static final int validate_code_image_height=0x7f050008;
        public static final int validate_code_image_width=0x7f050007;
        public static final int wait_widget2_padding=0x7f05000b;
        public static final int wait_widget_horizontal_padding=0x7f050009;
        public static final int wait_widget_vertical_padding=0x7f05000a;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020049;
        public static final int wait_widget2_bg=0x7f02006a;
        public static final int wait_widget_bg=0x7f02006b;
    }
    public static final class id {
        public static final int action_settings=0x7f0a00e6;
        public static final int input_widget_caption=0x7f0a00a2;
        public static final int input_widget_value=0x7f0a00a3;
        public static final int validate_input_widget_caption=0x7f0a00a4;
        public static final int validate_input_widget_image=0x7f0a00a5;
        public static final int validate_input_widget_value=0x7f0a00a6;
        public static final int wait_widget2_progressbar=0x7f0a00a9;
        public static final int wait_widget_progressbar=0x7f0a00a7;
        public static final int wait_widget_prompt=0x7f0a00a8;
    }
    public static final class layout {
        public static final int activity_main=0x7f030007;
        public static final int input_widget=0x7f03001b;
        public static final int validate_input_widget=0x7f03001c;
        public static final int wait_widget=0x7f03001d;
        public static final int wait_widget2=0x7f03001e;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        /** Attributes that can be used with a PercentCircle.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PercentCircle_circleColor com.my.androidlib:circleColor}</code></td><td></td></tr>
           </table>
           @see #PercentCircle_circleColor
         */
        public static final int[] PercentCircle = {
            0x7f010000
        };
        /** Index of the circleColor attribute in {@link #PercentCircle}. */
        public static final int PercentCircle_circleColor = 0;
    }
}
