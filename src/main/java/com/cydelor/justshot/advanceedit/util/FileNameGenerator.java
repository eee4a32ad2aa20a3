package com.cydelor.justshot.advanceedit.util;

import com.cydelor.util.AppSettings;

/**
 * Where an edited photo is saved.
 */
public class FileNameGenerator {

    /**
     * &lt;album&gt;/EFCT_yyyyMMdd_HHmmss.jpg for the given time in ms.
     */
    public static String generate(long time) {
        return AppSettings.getEffectJpgPath(time);
    }
}
