/*
 * Holds one filter's shader program and output frame buffer, passing draw and texture calls to the
 * program only when one exists; release frees both, while releaseBuffer frees just the buffer.
 */
package com.cydelor.opengllib.filter;

import com.cydelor.opengllib.buffer.FrameBuffer;
import com.cydelor.opengllib.program.ShaderProgram;

public class BaseFilter {

	protected ShaderProgram program;
	protected FrameBuffer outputBuffer;

	public void release() {
		if (program != null) {
			program.release();
		}
		releaseBuffer();
	}

	public void releaseBuffer() {
		if (outputBuffer != null) {
			outputBuffer.destroy();
			outputBuffer = null;
		}
	}

	public void draw() {
		if (program != null) {
			program.draw();
		}
	}

	public void setTextureId(int id) {
		if (program != null) {
			program.setTextureId(id);
		}
	}

}
