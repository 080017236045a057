package com.dallaria.ledcontrol.utils;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * 给控件设置宽高
     *
     * @param view   要设置宽高的控件
     * @param width  宽
     * @param height 高
     */
    public static void resetViewWidthHeight(View view, int width, int height) {
        // The view must already have layout params, or this throws NullPointerException.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
        // Passing 0 means size 0 in UNSPECIFIED mode, so the measured size comes from the content.
        view.measure(0, 0);
    }

    /**
     * 通过反射将子视图移动到父容器中的指定位置
     */
    public static void bringChildTo(View child, int position) {
        ViewGroup parent = (ViewGroup) child.getParent();
        int index = parent.indexOfChild(child);
        int childCount = parent.getChildCount();
        // The position is applied after the child is removed, so it counts within a list one
        // shorter.
        if (index < 0 || position >= childCount) {
            return;
        }

        //移除
        Method method = ReflectionUtils.getDeclaredMethod(parent.getClass(),
                "removeFromArray", int.class);
        // Hidden ViewGroup array methods move the child without the normal remove and add path.
        ReflectionUtils.invoke(parent, method, index);

        //添加
        method = ReflectionUtils.getDeclaredMethod(parent.getClass(),
                "addInArray", View.class, int.class);
        ReflectionUtils.invoke(parent, method, child, position);

        //设置一些标志位
        ReflectionUtils.setFieldValue(child, "mParent", parent);

        parent.requestLayout();
        parent.invalidate();
    }
}
