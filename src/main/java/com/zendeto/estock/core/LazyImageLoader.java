package com.zendeto.estock.core;

/**
 * 图片延迟加载器，应用启动时创建
 */
public class LazyImageLoader {
}
