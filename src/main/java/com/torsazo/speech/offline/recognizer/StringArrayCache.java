package com.torsazo.speech.offline.recognizer;

import java.io.Serializable;

/** The app names last given to the offline grammar, kept on disk between runs. */
public class StringArrayCache implements Serializable {
    private static final long serialVersionUID = 1L;

    public String[] names;
}
