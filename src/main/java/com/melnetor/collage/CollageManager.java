package com.melnetor.collage;

import android.content.Context;

import com.cydelor.mediabridgelib.bean.Collage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The collage layouts the app offers: the folders under the "collage" assets, or the built-in
 * list when the assets hold none. Layout names read "frameH_frameW_columns_rows".
 */
public class CollageManager {
    /** Asset folder of the layouts. */
    public static final String ASSET_DIR = "collage";
    private static final List<String> BUILT_IN = Arrays.asList(
            "1_1_1_1", "4_3_1_1", "16_9_1_1", "4_3_1_2", "4_3_2_1", "1_1_1_2", "1_1_2_1",
            "2_1_2_1", "1_2_1_2", "3_1_3_1", "1_3_1_3", "4_3_2_2", "1_1_2_2", "4_3_3_3", "1_1_3_3");

    private static volatile CollageManager instance;

    private final Context context;
    private List<Collage> all;

    private CollageManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CollageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CollageManager.class) {
                if (instance == null) {
                    instance = new CollageManager(context);
                }
            }
        }
        return instance;
    }

    private List<String> layoutNames() {
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            if (names != null && names.length > 0) {
                List<String> list = new ArrayList<>(Arrays.asList(names));
                Collections.sort(list);
                return list;
            }
        } catch (IOException ignored) {
            // fall back to the built-in layouts
        }
        return BUILT_IN;
    }

    /** Every layout, in a stable order. */
    public synchronized List<Collage> getAllCollages() {
        if (all == null) {
            all = new ArrayList<>();
            for (String name : layoutNames()) {
                all.add(new Collage(context, ASSET_DIR + "/" + name));
            }
        }
        return new ArrayList<>(all);
    }

    /** The layouts with a single cell (plain frames of different shapes). */
    public List<Collage> getSingleCellCollages() {
        List<Collage> single = new ArrayList<>();
        for (Collage collage : getAllCollages()) {
            if (collage.getCellsCount() == 1) {
                single.add(collage);
            }
        }
        return single;
    }
}
