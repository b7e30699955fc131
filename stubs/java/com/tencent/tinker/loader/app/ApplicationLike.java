/*
 * Stand-in for Tinker's ApplicationLike (no version of the Tinker library resolves from a
 * registry): it wraps the running Application.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;

public class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
