/* Stand-in for the camera library's flash option. */
package com.lanrovo.camerabase.options;

/**
 * Flash mode of the camera, named by the values the settings store ("off", "on", "auto",
 * "torch").
 */
public enum Flash {
    OFF("off"),
    ON("on"),
    AUTO("auto"),
    TORCH("torch");

    private final String value;

    Flash(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches the value or the constant name, ignoring case; anything else gives OFF.
     */
    public static Flash fromValue(String value) {
        if (value != null) {
            for (Flash flash : values()) {
                if (flash.value.equalsIgnoreCase(value) || flash.name().equalsIgnoreCase(value)) {
                    return flash;
                }
            }
        }
        return OFF;
    }
}
