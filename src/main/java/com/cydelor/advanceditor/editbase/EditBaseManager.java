package com.cydelor.advanceditor.editbase;

import android.content.Context;
import android.util.TypedValue;

/**
 * Process-wide settings of the photo editor library: the application context, the host package,
 * the current edit mode and the margins and panel sizes the editor screens lay themselves out with.
 */
public class EditBaseManager {
    private static volatile EditBaseManager instance;

    /** Application context; {@link #init(Context)} and {@link #setContext(Context)} fill it. */
    public Context appContext;
    /** Context the editor views use; hosts may set it directly when it is still empty. */
    public Context context;

    private String packageName;
    private boolean debug;
    private String countryCode;
    private int editMode = -1;
    private int switchMode;
    private int topMargin;
    private int bottomMargin;
    private int panelWidth;
    private int panelHeight;
    private int barHeight = -1;
    private EditorConfig config;

    public static EditBaseManager getInstance() {
        if (instance == null) {
            synchronized (EditBaseManager.class) {
                if (instance == null) {
                    instance = new EditBaseManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appContext = app;
        this.context = app;
    }

    public Context getContext() {
        return context != null ? context : appContext;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugMode(boolean debug) {
        setDebug(debug);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setPanelWidth(int panelWidth) {
        this.panelWidth = panelWidth;
    }

    public int getPanelWidth() {
        return panelWidth;
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    /**
     * Height of the bar under an editor panel (the cancel/confirm row): the panel height when one
     * was set, otherwise 48 dp.
     */
    public int getBarHeight() {
        if (barHeight >= 0) {
            return barHeight;
        }
        if (panelHeight > 0) {
            return panelHeight;
        }
        Context c = getContext();
        if (c == null) {
            return 0;
        }
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                c.getResources().getDisplayMetrics()));
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setConfig(EditorConfig config) {
        this.config = config;
    }

    public void setEditorConfig(EditorConfig config) {
        setConfig(config);
    }

    /** The configuration set by the host, or a default one. */
    public EditorConfig getConfig() {
        if (config == null) {
            config = new EditorConfig();
        }
        return config;
    }
}
