/*
 * Picks and creates the BaseFragment that shows or edits an Element, based on the element's
 * integer type. The public constants give names to the type codes 0 to 10 used in the switch. Each
 * call builds a new fragment, and several codes can share one fragment class.
 */
package com.dallaria.ledcontrol.factory;

import com.dallaria.ledcontrol.base.BaseFragment;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.fragment.ClockFragment;
import com.dallaria.ledcontrol.fragment.DateFragment;
import com.dallaria.ledcontrol.fragment.HDMIFragment;
import com.dallaria.ledcontrol.fragment.MixtureFragment;
import com.dallaria.ledcontrol.fragment.QRCodeFragment;
import com.dallaria.ledcontrol.fragment.TxtFragment;
import com.dallaria.ledcontrol.fragment.WeatherFragment;
import com.dallaria.ledcontrol.fragment.WebPageFragment;

public class FragmentTypeFactory {

    /**
     * The values match the numbering in ElementFactory's switch-like chains, so adding a type
     * means updating both classes.
     */
    public static final int PIC = 0;            //图片
    public static final int VIDEO = 1;          //视频
    public static final int MIXTURE = 2;        //混合
    public static final int TXT = 3;            //文本
    public static final int DATE = 4;          //日期
    public static final int BACKGROUND_MUSIC = 5;  //背景音乐
    public static final int WEATHER = 6;        //天气
    public static final int WEBSITE = 7;        //网址
    public static final int HDMI = 8;          //HDMI
    public static final int QRCODE = 9;        //QRCODE
    public static final int DATE_CLOCK = 10;    //数字钟日期

    /**
     * If data is null, reading data.type throws a NullPointerException.
     */
    public static BaseFragment createByElementType(Element data) {
        // This stays null for any code that no case handles.
        BaseFragment baseFragment = null;
        int t = data.type;
        switch (t) {
            // HDMI (8) is the first case, but order has no effect because every case ends with
            // break.
            case FragmentTypeFactory.HDMI://HDMI
                baseFragment = new HDMIFragment();

                break;
            // Picture (0), video (1) and mixed (2) all fall through to a single MixtureFragment.
            case FragmentTypeFactory.PIC://图片
            case FragmentTypeFactory.VIDEO://视频
            case FragmentTypeFactory.MIXTURE://混合
                baseFragment = new MixtureFragment();
                break;
            case FragmentTypeFactory.TXT://文本
                baseFragment = new TxtFragment();
                break;
            case FragmentTypeFactory.WEATHER://天气
                baseFragment = new WeatherFragment();
                break;
            case FragmentTypeFactory.DATE://日期
                baseFragment = new DateFragment();
                break;
            case FragmentTypeFactory.WEBSITE://网址
                baseFragment = new WebPageFragment();
                break;
            case FragmentTypeFactory.QRCODE://二维码
                baseFragment = new QRCodeFragment();
                break;
            case FragmentTypeFactory.DATE_CLOCK://数字钟日期
                baseFragment = new ClockFragment();
                break;
        }
        // BACKGROUND_MUSIC (5) and any unknown code reach here with no fragment, so callers get
        // null and must handle it.
        return baseFragment;
    }
}
