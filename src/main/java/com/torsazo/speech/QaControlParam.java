package com.torsazo.speech;

import java.util.HashMap;

/** Question-answering controls sent with a recognition ("qa_control_param"), key to value. */
public class QaControlParam extends HashMap<String, Object> {
}
