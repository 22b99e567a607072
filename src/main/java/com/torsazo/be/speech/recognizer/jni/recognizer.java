/*
 * Static entry points that pass argument strings to and from native code.
 */
package com.torsazo.be.speech.recognizer.jni;

public class recognizer {
  public static String[] get_args() {
    return recognizerJNI.get_args();
  }

  public static int print_args(String[] argv) {
    return recognizerJNI.print_args(argv);
  }

}
