package com.cydelor.justshot.filter;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.mediabridgelib.bean.Filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The camera/editor filters bundled in the app: one filter per folder under the assets folder
 * {@value #ASSET_DIR}, in name order. The list is read once.
 */
public final class FilterManager {

    /** Assets folder holding one sub-folder per filter. */
    public static final String ASSET_DIR = "filters";

    private static volatile FilterManager instance;

    private final Context context;
    private List<Filter> filters;

    private FilterManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FilterManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager(context);
                }
            }
        }
        return instance;
    }

    private synchronized List<Filter> load() {
        if (filters == null) {
            List<Filter> list = new ArrayList<>();
            try {
                String[] names = context.getAssets().list(ASSET_DIR);
                if (names != null) {
                    Arrays.sort(names);
                    // Some asset managers list the files inside the folders ("name/config.json"):
                    // each folder counts once.
                    java.util.Set<String> folders = new java.util.LinkedHashSet<>();
                    for (String name : names) {
                        int slash = name.indexOf('/');
                        folders.add(slash > 0 ? name.substring(0, slash) : name);
                    }
                    for (String name : folders) {
                        list.add(new Filter(context, ASSET_DIR + "/" + name));
                    }
                }
            } catch (IOException e) {
                // No bundled filters: the list stays empty.
            }
            filters = Collections.unmodifiableList(list);
        }
        return filters;
    }

    /** A new, modifiable list of the filters (callers remove entries they do not show). */
    public List<Filter> getFilters() {
        return new ArrayList<>(load());
    }

    /**
     * The filter whose English name or folder name equals {@code name} (ignoring case), or null.
     * The instance returned is the one held in the lists from {@link #getFilters()}.
     */
    public Filter findFilter(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (Filter filter : load()) {
            String path = filter.getPath();
            String folder = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
            if (name.equalsIgnoreCase(filter.getEnglishName()) || name.equalsIgnoreCase(folder)) {
                return filter;
            }
        }
        return null;
    }
}
