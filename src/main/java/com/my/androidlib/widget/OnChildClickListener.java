package com.my.androidlib.widget;

import android.view.View;

/**
 * 子控件被点击的监听者接口,<b>只适用于外层是ViewGroup，里面的子孩子View</b>
 */
public interface OnChildClickListener {

    /**
    * 传进来的参数是：小孩，和小孩所属的父亲，要的时候就
    * 可以拿出来用了
    * @参数 parent
    * @参数 child 原始点击的View，也就是位于父View下的一个子child
    * @参数 position
    * @类型 void
    */
    public void onClick(View parent, View child, int position);

}
