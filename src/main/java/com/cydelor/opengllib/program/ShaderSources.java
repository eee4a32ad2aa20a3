/*
 * GLSL sources: a pass-through vertex and fragment pair, plus a vertex shader that multiplies
 * position and texture coordinate by two matrices.
 */
package com.cydelor.opengllib.program;

public final class ShaderSources {

	public static String VERTEX_SHADER = " attribute vec4 a_position;" +
			"attribute vec2 a_texcoord;" +
			"varying vec2 v_texcoord;" +
			"void main() {" +
			"   gl_Position = a_position;" +
			"   v_texcoord = a_texcoord;" +
			"}";

	public static String FRAGMENT_SHADER = " precision highp float;" +
			"varying vec2 v_texcoord;" +
			"uniform sampler2D u_texture;" +
			"void main() {" +
			"   gl_FragColor = texture2D(u_texture, v_texcoord);" +
			"}";

	/**
	 * a_texcoord is declared vec4 but is fed two components, so z becomes 0 and w becomes 1,
	 * letting vMatrix apply a translation.
	 */
	public static String VERTEX_SHADER_MATRIX = " attribute vec4 a_position;" +
			"attribute vec4 a_texcoord;" +
			"uniform mat4 uMatrix;" +
			"uniform mat4 vMatrix;" +
			"varying vec2 v_texcoord;" +
			"void main() {" +
			"   gl_Position = uMatrix*a_position;" +
			"   v_texcoord = (vMatrix*a_texcoord).xy;" +
			"}";

}
