/*
 * Keeps one shared list of change listeners and fans a change signal out to them on the main
 * thread. notifyDataChange posts a CHANGE message to a Handler bound to the main looper, and
 * handleMessage then calls onChange on every subscriber in registration order. Callers may notify
 * from any thread, but the listeners always run on the UI thread.
 */
package com.dallaria.ledcontrol.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * apf 需求需要 观察者单例类，主要功能：通知 订阅监听变化列表 是否有变化事件
 */
public class ApfConfigObserver {
    private static ApfConfigObserver instance = new ApfConfigObserver();

    public static ApfConfigObserver getInstance() {
        return instance;
    }

    private final int CHANGE = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == CHANGE) {
                // Each notify posts its own message, so three quick calls run every listener three
                // times. A listener that adds or removes subscribers inside onChange makes this
                // for-each throw ConcurrentModificationException.
                for (OnChangeListener onChangeListener : subscriberList) {
                    onChangeListener.onChange();
                }
            }
        }
    };

    public ApfConfigObserver() {
        subscriberList = new ArrayList<>();
    }


    /**
     * 通知 订阅列表 数据有变化
     */
    public void notifyDataChange() {
        mHandler.obtainMessage(CHANGE).sendToTarget();
    }

    private final List<OnChangeListener> subscriberList;

    /**
     * 订阅者监听接口
     */
    public interface OnChangeListener {
        void onChange();
    }

    /**
     * 添加订阅者到订阅者列表
     */
    public void addSubscriber(OnChangeListener subscriber) {
        subscriberList.add(subscriber);
    }

    /**
     * 从订阅者列表移除订阅者
     */
    public void removeSubscriber(OnChangeListener subscriber) {
        subscriberList.remove(subscriber);
    }
}
