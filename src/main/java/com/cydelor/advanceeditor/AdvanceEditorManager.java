package com.cydelor.advanceeditor;

import android.content.Context;

import com.cydelor.advanceditor.editbase.EditBaseManager;

/**
 * Entry point of the advanced editor library: set up once with the application context, it makes
 * sure the edit base shares that context.
 */
public class AdvanceEditorManager {
    private static volatile AdvanceEditorManager instance;

    private Context appContext;

    public static AdvanceEditorManager getInstance() {
        if (instance == null) {
            synchronized (AdvanceEditorManager.class) {
                if (instance == null) {
                    instance = new AdvanceEditorManager();
                }
            }
        }
        return instance;
    }

    /** Keeps the application context; later calls only fill what is still missing. */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        EditBaseManager base = EditBaseManager.getInstance();
        if (base.appContext == null) {
            base.setContext(appContext);
        }
    }

    public Context getContext() {
        return appContext;
    }

    public boolean isInitialized() {
        return appContext != null;
    }
}
