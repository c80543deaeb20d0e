// A small stand-in for the ActiveAndroid ORM, written for this project.
package com.activeandroid.app;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.activeandroid.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the database named by the AA_DB_NAME meta-data and creates the tables of the AA_MODELS
 * classes (comma-separated).
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Bundle meta = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            List<Class<?>> models = new ArrayList<>();
            for (String name : meta.getString("AA_MODELS", "").split(",")) {
                if (!name.trim().isEmpty()) {
                    models.add(Class.forName(name.trim(), true, getClassLoader()));
                }
            }
            Schema.open(this, meta.getString("AA_DB_NAME", "Application.db"), models);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onTerminate() {
        Schema.close();
        super.onTerminate();
    }
}
