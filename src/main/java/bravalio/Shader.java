/*
 * Compiles a vertex and a fragment shader from classpath text, links them into one GL program, and
 * gives out uniform locations and setters for that program. The constructor compiles both stages
 * before it creates and links the program. Compile and link failures are printed and not thrown,
 * so a Shader is still built when its program did not link. The setters act on whichever program
 * is current, so bind has to come before them.
 */
package bravalio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * One GLSL program, built from name + ".vert" and name + ".frag" on the classpath. The setters
 * must run while the program is bound.
 */
public class Shader {
	
	/**
	 * GL name of the program, made once in the constructor and used by bind and by every location
	 * lookup.
	 */
	private int program;
	
	public Shader(String name){
		int vertex = compile(GL20.GL_VERTEX_SHADER, name + ".vert");
		int fragment = compile(GL20.GL_FRAGMENT_SHADER, name + ".frag");
		
		this.program = GL20.glCreateProgram();
		GL20.glAttachShader(this.program, vertex);
		GL20.glAttachShader(this.program, fragment);
		GL20.glLinkProgram(this.program);
		// A link failure only prints the log, cut to 4096 characters, and the failed program id is
		// kept.
		if(GL20.glGetProgrami(this.program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE){
			System.out.println("Shader: linking " + name + " failed:");
			System.out.println(GL20.glGetProgramInfoLog(this.program, 4096));
		}
	}
	
	private int compile(int type, String path){
		// Stays empty when the resource is missing or reading fails; the empty text still goes to
		// GL, and the compile-status check below reports it.
		String source = "";
		// The path resolves against Shader's class, so a leading "/", as in
		// "/shader/default.vert", makes it absolute on the classpath.
		try (InputStream in = Shader.class.getResourceAsStream(path)) {
			if(in == null) System.out.println("Shader: " + path + " is not on the classpath");
			else source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		if(GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE){
			System.out.println("Shader: compiling " + path + " failed:");
			System.out.println(GL20.glGetShaderInfoLog(shader, 4096));
		}
		return shader;
	}
	
	/**
	 * The four init methods make the same glGetUniformLocation call, and -1 means the name is not
	 * an active uniform of the linked program.
	 */
	public int initValue1f(String name){
		return GL20.glGetUniformLocation(this.program, name);
	}
	
	public int initValueVec3f(String name){
		return GL20.glGetUniformLocation(this.program, name);
	}
	
	public int initValueMat3f(String name){
		return GL20.glGetUniformLocation(this.program, name);
	}
	
	public int initValueMat4f(String name){
		return GL20.glGetUniformLocation(this.program, name);
	}
	
	public void setValue1f(int location, float value){
		GL20.glUniform1f(location, value);
	}
	
	public void setValueVec3f(int location, float x, float y, float z){
		GL20.glUniform3f(location, x, y, z);
	}
	
	/**
	 * matrix is row-major (SceneObject's rotation), so GL transposes it.
	 */
	public void setValueMat3f(int location, float[] matrix){
		// Exactly 9 floats are copied, so a shorter array throws. flip sets position 0 and limit 9
		// so that GL reads all of them.
		FloatBuffer buffer = BufferUtils.createFloatBuffer(9);
		buffer.put(matrix, 0, 9);
		buffer.flip();
		GL20.glUniformMatrix3(location, true, buffer);
	}
	
	/**
	 * matrix is row-major (CameraFPS's view and projection), so GL transposes it.
	 */
	public void setValueMat4f(int location, FloatBuffer matrix){
		// The buffer goes to GL as given, and GL reads from its position to its limit, so the
		// caller must pass 16 values ready to read.
		GL20.glUniformMatrix4(location, true, matrix);
	}
	
	public void bind(){
		GL20.glUseProgram(this.program);
	}
	
	public void unbind(){
		// Program 0 leaves no program in use, so later immediate-mode drawing does not run through
		// this one.
		GL20.glUseProgram(0);
	}
}
