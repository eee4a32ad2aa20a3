package com.cydelor.advanceditor.editbase.effect;

import android.content.Context;

import com.cydelor.advanceditor.editbase.EditBaseManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Knows which effect resources can be used now: the ones bundled under the "filters" asset folder
 * and downloaded ones whose folder is on disk (those reported through
 * {@link #markUsable(EffectResFile)} are listed; any other downloaded folder that exists also
 * counts as contained in the list).
 */
public final class EffectResManager {
    /** Asset folder holding the bundled effects. */
    public static final String ASSET_DIR = "filters";

    private static final Set<EffectResFile> DOWNLOADED = new LinkedHashSet<>();
    private static List<String> builtinNames;

    private EffectResManager() {
    }

    private static synchronized List<String> builtinNames() {
        if (builtinNames == null) {
            Context context = EditBaseManager.getInstance().getContext();
            if (context == null) {
                return new ArrayList<>();
            }
            try {
                String[] names = context.getAssets().list(ASSET_DIR);
                builtinNames = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
            } catch (IOException e) {
                builtinNames = new ArrayList<>();
            }
        }
        return builtinNames;
    }

    /** Whether an effect of that name is bundled in the assets. */
    public static boolean isBuiltin(String name) {
        return name != null && builtinNames().contains(name);
    }

    /** Records a downloaded effect folder as usable. */
    public static synchronized void markUsable(EffectResFile file) {
        if (file != null) {
            DOWNLOADED.add(file);
        }
    }

    /** A list that also contains every downloaded effect folder present on disk. */
    private static final class UsableList extends ArrayList<EffectResFile> {
        @Override
        public boolean contains(Object o) {
            if (super.contains(o)) {
                return true;
            }
            return o instanceof EffectResFile && !((EffectResFile) o).isBuiltin() && ((EffectResFile) o).exists();
        }
    }

    /** Bundled effects first, then downloaded ones whose folder still exists. */
    public static synchronized List<EffectResFile> getUsableList() {
        List<EffectResFile> list = new UsableList();
        Context context = EditBaseManager.getInstance().getContext();
        for (String name : builtinNames()) {
            list.add(new EffectResFile(context, ASSET_DIR + "/" + name));
        }
        for (EffectResFile file : DOWNLOADED) {
            if (file.exists() && list.indexOf(file) < 0) {
                list.add(file);
            }
        }
        return list;
    }
}
