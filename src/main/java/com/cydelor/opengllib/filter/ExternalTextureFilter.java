/*
 * initProgram must run where a GL context is current, before draw. It pairs the shared matrix
 * vertex shader with a fragment shader that reads a samplerExternalOES, and setTransform then
 * hands a matrix to that program.
 */
package com.cydelor.opengllib.filter;

import static android.opengl.GLES20.*;

import android.opengl.GLES11Ext;

import com.cydelor.opengllib.program.ShaderProgramBase;
import com.cydelor.opengllib.program.ShaderSources;

/**
 * Draws an external OES texture using position and texture matrices.
 */

public class ExternalTextureFilter extends BaseFilter {

	private class ExternalProgram extends ShaderProgramBase {

		/**
		 * Binds to the external OES target instead of GL_TEXTURE_2D, sets both matrix uniforms,
		 * and always uses the flipped coordinate table.
		 */
		@Override
		public void draw() {
			glUseProgram(programId);

			glActiveTexture(GL_TEXTURE0);
			glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
			setUniform1i(programId, "u_texture", 0);

			setVertexAttrib(programId, "a_position", VERTEX_POSITIONS);
			setVertexAttrib(programId, "a_texcoord", FLIPPED_TEXTURE_COORDS);

			setUniformMatrix4(programId, "uMatrix", uMatrix);
			setUniformMatrix4(programId, "vMatrix", vMatrix);

			glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

			glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
			glUseProgram(0);
		}
	}

	public boolean initProgram() {

		// Once program is set, later calls return true without compiling again.
		if (program == null) {
			program = new ExternalProgram();
			// The extension line ends in a newline because a GLSL directive must stand alone on
			// its line.
			String fs = "" +
					"#extension GL_OES_EGL_image_external : require\n" +
					"precision mediump float;" +
					"varying vec2 v_texcoord;" +
					"uniform samplerExternalOES u_texture;" +
					"void main() {" +
					"  gl_FragColor = texture2D(u_texture, v_texcoord);" +
					"}";
			boolean ret = program.initialize(ShaderSources.VERTEX_SHADER_MATRIX, fs);
			program.setFlipped(true);
			return ret;
		}

		return true;
	}

	public void setTransform(float[] transform) {
		if (program != null) {
			((ShaderProgramBase) program).setMatrix(transform);
		}
	}


}
