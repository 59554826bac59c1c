package com.prilalix.qdpayplugin;

import android.app.Application;

/**
 * 支付插件的Application，宿主应用的Application继承它
 */
public class QDPayPluginApp extends Application {
}
