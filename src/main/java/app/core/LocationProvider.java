package app.core;

import com.torsazo.speech.location.SpeechLocation;

/**
 * 提供位置信息的Provider.
 */

public interface LocationProvider {


    /**
     * 添加监听器，以便获得位置更新.
     *
     * @param listener 自定义位置更新处理监听器
     */
    void addListener(LocationListener listener);

    /**
     * 移除监听器.
     *
     * @param listener 自定义位置更新处理监听器
     */
    void removeListener(LocationListener listener);

    /**
     * 释放位置更新监听器.
     */
    void release();

    /**
     * 获取位置信息.
     *
     * @return 位置信息
     */
    SpeechLocation getLocation();
}
