/*
 * Holds fixed integer identifiers for XML resources as public static constants; the private
 * constructor keeps the class from being instantiated.
 */
package com.cydelor.album;

public final class R$xml {
    public static final int file_paths = 0x7f150000;
    /**
     * Identifiers ascend but are not contiguous, jumping from 0x7f150000 to 0x7f150004 here.
     */
    public static final int standalone_badge = 0x7f150004;
    public static final int standalone_badge_gravity_bottom_end = 0x7f150005;
    public static final int standalone_badge_gravity_bottom_start = 0x7f150006;
    public static final int standalone_badge_gravity_top_start = 0x7f150007;
    public static final int standalone_badge_offset = 0x7f150008;
    public static final int ttad_file_paths = 0x7f150009;
    public static final int vungle_backup_rule = 0x7f15000a;

    private R$xml() {
    }
}
