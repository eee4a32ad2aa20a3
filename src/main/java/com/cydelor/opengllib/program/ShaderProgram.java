/*
 * Compiles and links a vertex and fragment shader pair into a GL program, then uses it to draw a
 * texture over a full-screen quad. initialize must succeed first. setTextureId and setFlipped then
 * choose what draw samples and which way the texture coordinates run, and release deletes the
 * program. Every GL call here needs a context current on the calling thread.
 */
package com.cydelor.opengllib.program;

import static android.opengl.GLES20.*;

import com.cydelor.common.utils.LogUtils;
import com.cydelor.opengllib.util.GlErrorChecker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShaderProgram {

	/**
	 * Four x,y corners in clip space: bottom-left, bottom-right, top-left, top-right. This is the
	 * order a four-vertex triangle strip needs to cover the screen.
	 */
	public static float[] VERTEX_POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
	/**
	 * Maps the bottom-left corner to t=1, so the image runs upside down compared with
	 * FLIPPED_TEXTURE_COORDS, which maps that corner to t=0.
	 */
	public static float[] TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

	protected int programId;
	protected int textureId;
	protected boolean flipped;

	public static FloatBuffer toFloatBuffer(float[] data) {
		// glVertexAttribPointer reads client arrays from direct, native-order storage. A float is
		// 4 bytes, so 8 floats take 32 bytes, and position is reset so GL starts at the first
		// value.
		final ByteBuffer bb = ByteBuffer.allocateDirect(data.length * 4);
		bb.order(ByteOrder.nativeOrder());
		final FloatBuffer buf = bb.asFloatBuffer();
		buf.put(data);
		buf.position(0);
		return buf;
	}

	public static int compileShader(int shaderType, String source) {
		final int[] compiled = new int[1];
		int shader = glCreateShader(shaderType);
		if (shader == 0 || shader == GL_INVALID_ENUM) {
			LogUtils.logFormat("UFProgram", "Failed to create shader %d", shaderType);
			return 0;
		}
		glShaderSource(shader, source);
		glCompileShader(shader);
		glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			LogUtils.logFormat("UFProgram", "Failed to compile shader:%s", glGetShaderInfoLog(shader));
			glDeleteShader(shader);
			shader = 0;
		}
		return shader;
	}

	public static boolean validateProgram(int programId) {
		final int[] validateStatus = new int[1];
		glValidateProgram(programId);
		glGetProgramiv(programId, GL_VALIDATE_STATUS, validateStatus, 0);
		if (validateStatus[0] == 0) {
			LogUtils.logFormat("UFProgram", "Failed to validate program %d", programId);
			return false;
		}
		return true;
	}

	/**
	 * Any failed compile, link or validate step returns false with programId reset to 0. On
	 * success the attached shaders are deleted, which GL defers until the program goes, and the
	 * program is left current.
	 */
	public boolean initialize(String vertexShader, String fragmentShader) {
		this.programId = glCreateProgram();

		int vs = compileShader(GL_VERTEX_SHADER, vertexShader);
		if (vs == 0) {
			glDeleteShader(vs);
			glDeleteProgram(programId);
			programId = 0;
			return false;
		}
		int fs = compileShader(GL_FRAGMENT_SHADER, fragmentShader);
		if (fs == 0) {
			glDeleteShader(vs);
			glDeleteShader(fs);
			glDeleteProgram(programId);
			programId = 0;
			return false;
		}

		glAttachShader(programId, vs);
		glAttachShader(programId, fs);
		glLinkProgram(programId);

		int[] linked = new int[1];
		glGetProgramiv(programId, GL_LINK_STATUS, linked, 0);
		if (linked[0] == 0) {
			LogUtils.logFormat("UFProgram", "gl Failed to link program %d", programId);
			glDeleteShader(vs);
			glDeleteShader(fs);
			glDeleteProgram(programId);
			programId = 0;
			return false;
		}

		boolean valid = validateProgram(programId);
		if (valid) {
			LogUtils.log("UFProgram", "gl setup GL program success");
			glUseProgram(programId);
			glDeleteShader(vs);
			glDeleteShader(fs);
		} else {
			glDeleteShader(vs);
			glDeleteShader(fs);
			glDeleteProgram(programId);
			programId = 0;
		}

		return valid;
	}

	public void release() {
		if (programId > 0) {
			glDeleteProgram(programId);
			programId = 0;
		}
	}

	public void draw() {
		glUseProgram(programId);

		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, textureId);
		setUniform1i(programId, "u_texture", 0);

		setVertexAttrib(programId, "a_position", VERTEX_POSITIONS);
		setVertexAttrib(programId, "a_texcoord", flipped ? FLIPPED_TEXTURE_COORDS : TEXTURE_COORDS);

		glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

		glBindTexture(GL_TEXTURE_2D, 0);
		glUseProgram(0);
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public float[] FLIPPED_TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

	public void setTextureId(int textureId) {
		this.textureId = textureId;
	}

	public void setUniform1i(int programId, String name, int value) {
		// The program is bound first because glUniform writes to the current program. A location
		// of -1 means the name is absent or unused in the shader, so the value is skipped.
		glUseProgram(programId);
		int location = glGetUniformLocation(programId, name);
		if (location > -1) {
			glUniform1i(location, value);
		}
		GlErrorChecker.check("setUniform1i");
	}

	public void setVertexAttribPointer(int programId, String attr, int size, int stride, float[] data) {
		glUseProgram(programId);
		int location = glGetAttribLocation(programId, attr);
		if (location > -1) {
			glEnableVertexAttribArray(location);
			// A new direct buffer is allocated on every call; stride 0 means the values are
			// tightly packed.
			glVertexAttribPointer(location, size, GL_FLOAT, false, stride, toFloatBuffer(data));
		}
		GlErrorChecker.check("setVertexAttribPointer");
	}

	public void setVertexAttrib(int programId, String attr, float[] data) {
		setVertexAttribPointer(programId, attr, 2, 0, data);
	}
}
