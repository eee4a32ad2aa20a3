/* Stand-in for the media bridge's filter drawing program, written with plain GLES20 calls. */
package com.cydelor.mediabridgelib.gles.program;

import android.opengl.GLES20;

import com.cydelor.mediabridgelib.bean.template.GlBaseTempLate;
import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Draws the image texture through a template's fragment shader onto the bound frame buffer.
 * Subclasses bind the vertex attributes in setVetextAttribs.
 */
public abstract class FilterProgram extends Program {
    private final GlBaseTempLate filter;
    private Texture imageTexture;

    public FilterProgram(GlBaseTempLate filter) {
        super(PASS_THROUGH_VERTEX, filter == null ? GlBaseTempLate.PASS_THROUGH_FRAGMENT
                : filter.getFragmentShader());
        this.filter = filter;
    }

    protected FilterProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        this.filter = null;
    }

    public GlBaseTempLate getFilter() {
        return filter;
    }

    public void setImageTexture(Texture texture) {
        imageTexture = texture;
    }

    public Texture getImageTexture() {
        return imageTexture;
    }

    protected abstract void setVetextAttribs();

    /**
     * Hook for subclasses that bind more textures or uniforms.
     */
    protected void onBindExtras() {
    }

    public void draw() {
        if (programId == 0 || imageTexture == null) {
            return;
        }
        GLES20.glUseProgram(programId);
        setVetextAttribs();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture.getTexName());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "sTexture"), 0);
        onBindExtras();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
