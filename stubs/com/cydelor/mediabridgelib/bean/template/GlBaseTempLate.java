/* Stand-in for the media bridge's GL template base bean. */
package com.cydelor.mediabridgelib.bean.template;

/**
 * A GL image template: its English name, resource path and the fragment shader that applies it
 * (a pass-through shader unless a subclass gives one). The shader samples "sTexture" at
 * "vTextureCoord".
 */
public class GlBaseTempLate {
    public static final String PASS_THROUGH_FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    protected String englishName;
    protected String path;

    public GlBaseTempLate() {
        this("Origin", null);
    }

    public GlBaseTempLate(String englishName, String path) {
        this.englishName = englishName;
        this.path = path;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getPath() {
        return path;
    }

    public String getFragmentShader() {
        return PASS_THROUGH_FRAGMENT;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + englishName + ", " + path + "}";
    }
}
