/*
 * Holds the current IReadConfig in a static field. Both methods are synchronized, so init and the
 * lazy build in getInstance never interleave.
 */
package com.lordalio.config;

import com.ixneren.reader.utils.AppContextHolder;
import com.lordalio.application.config.TangYuanReadConfig;

/**
 * 当前阅读配置的持有者。init 之前 getInstance 也可用：按已保存的设置建一份默认配置。
 */
public class ReaderConfig {

    private static IReadConfig config;

    private ReaderConfig() {
    }

    /** 设置变更后重建配置；传 null 则下次 getInstance 重新按设置生成 */
    public static synchronized void init(IReadConfig readConfig) {
        config = readConfig;
    }

    public static synchronized IReadConfig getInstance() {
        if (config == null) {
            // Built from the context that AppContextHolder returns, using the settings saved at
            // that moment.
            config = new TangYuanReadConfig(AppContextHolder.getContext());
        }
        return config;
    }
}
