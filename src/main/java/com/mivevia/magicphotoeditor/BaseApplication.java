/*
 * Application subclass that, at startup, stores itself in the static instance field and then
 * creates an AppOpenManager for this application.
 */
package com.mivevia.magicphotoeditor;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.mivevia.magicphotoeditor.view.AppOpenManager;

public class BaseApplication  extends MultiDexApplication {
    public static Context instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new AppOpenManager(this);
    }
}
