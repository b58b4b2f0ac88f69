/*
 * Loads shader source text from raw resources and compiles and links it into an OpenGL ES 2.0
 * program, returning 0, the GL null handle, when any step fails.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;

import app.util.AppLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class has shader utils.
 */
public class ShaderUtils {
  private static final String TAG = "ShaderUtil";

  /**
   * Converts a raw shader file into a string.
   *
   * @param resourceId The resource ID of the raw text file about to be turned into a shader.
   * @return The contents of the text file; what was read so far in case of error.
   */
  public static String readRawResource(Context context, int resourceId) {
    final InputStream inputStream = context.getResources().openRawResource(resourceId);
    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

    String nextLine;
    final StringBuilder body = new StringBuilder();

    // readLine strips line terminators, so '\n' is appended back; the lines "a" and "b" become
    // "a\nb\n", keeping a GLSL directive on its own line.
    try {
      while ((nextLine = bufferedReader.readLine()) != null) {
        body.append(nextLine);
        body.append('\n');
      }
        bufferedReader.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return body.toString();
  }

  /**
   * Returns a linked program handle, or 0 when either shader fails to compile, the program cannot
   * be created or linking fails; the details are only logged.
   */
  public static int createProgram(String vertexStr, String fragmentStr) {
    int vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexStr);
    if (vertex == 0) {
      return 0;
    }
    int frag = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentStr);
    if (frag == 0) {
      // The vertex shader is deleted here because this path returns before the shared cleanup
      // below.
      GLES20.glDeleteShader(vertex);
      return 0;
    }
    int program = GLES20.glCreateProgram();
    if (program != 0) {
      GLES20.glAttachShader(program, vertex);
      GLES20.glAttachShader(program, frag);
      GLES20.glLinkProgram(program);

      int[] status = new int[1];
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
      if (status[0] != GLES20.GL_TRUE) {
        AppLog.verbose(TAG, "link program error");
        GLES20.glDeleteProgram(program);
        program = 0;
      }
    }
    // Reached on every path once both shaders compiled; attached shaders are only flagged for
    // deletion and stay alive with the program until it is deleted.
    GLES20.glDeleteShader(vertex);
    GLES20.glDeleteShader(frag);
    return program;
  }

  /**
   * Returns the compiled shader handle, or 0 when creation or compilation fails, deleting a shader
   * that failed to compile so no handle is left behind.
   */
  private static int compileShader(int shaderType, String shaderSource) {
    int shader = GLES20.glCreateShader(shaderType);
    if (shader != 0) {
      GLES20.glShaderSource(shader, shaderSource);
      GLES20.glCompileShader(shader);
      int[] status = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
      if (status[0] != GLES20.GL_TRUE) {
        AppLog.verbose(TAG, "shader compile error!");
        GLES20.glDeleteShader(shader);
        shader = 0;
      }
    }
    return shader;
  }
}
