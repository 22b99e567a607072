// Stand-in for the native offline recognizer and grammar compiler (libtorsazo_recognizer behind
// recognizerJNI), which can't be had here. The compiler writes the grammar's words, slot by slot,
// into the word-symbol file; a model loads them back. "Recognition" takes the audio it is fed as
// the UTF-8 text of what was said and matches it against the grammar: a contact name gives CALL,
// an app OPEN_APP, a voice action VOICE_ACTIONS, a system command SYSTEM_CMD, anything else
// GARBAGE with confidence -1.
package com.torsazo.speech.stub;

import com.google.protobuf.nano.MessageNano;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.be.speech.recognizer.jni.CommandsMap;
import com.torsazo.be.speech.recognizer.jni.GrammarCompiler;
import com.torsazo.be.speech.recognizer.jni.ModelType;
import com.torsazo.be.speech.recognizer.jni.NonTerminalCode;
import com.torsazo.be.speech.recognizer.jni.OnlineRecognizer;
import com.torsazo.be.speech.recognizer.jni.RecognizerModel;
import com.torsazo.be.speech.recognizer.jni.StrVector;
import com.torsazo.be.speech.recognizer.jni.recognizerJNI;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.core.RecognizerOptions;

@Implements(recognizerJNI.class)
public class ShadowRecognizerJNI {
    static final AtomicLong handles = new AtomicLong(1);
    static final Map<Long, List<String>> vectors = new ConcurrentHashMap<>();
    static final Map<Long, Map<Integer, Long>> maps = new ConcurrentHashMap<>();
    /** model handle -> word -> slot code. */
    static final Map<Long, Map<String, Integer>> models = new ConcurrentHashMap<>();
    static final Map<Long, Long> recognizerModel = new ConcurrentHashMap<>();
    static final Map<Long, ByteArrayOutputStream> audio = new ConcurrentHashMap<>();
    static final Map<Long, Float> confidence = new ConcurrentHashMap<>();

    @Implementation
    protected static long new_StrVector__SWIG_0() {
        long handle = handles.getAndIncrement();
        vectors.put(handle, new ArrayList<String>());
        return handle;
    }

    @Implementation
    protected static void StrVector_add(long h, StrVector self, String word) {
        vectors.get(h).add(word);
    }

    @Implementation
    protected static long StrVector_size(long h, StrVector self) {
        return vectors.get(h).size();
    }

    @Implementation
    protected static boolean StrVector_isEmpty(long h, StrVector self) {
        return vectors.get(h).isEmpty();
    }

    @Implementation
    protected static String StrVector_get(long h, StrVector self, int i) {
        return vectors.get(h).get(i);
    }

    @Implementation
    protected static void StrVector_clear(long h, StrVector self) {
        vectors.get(h).clear();
    }

    @Implementation
    protected static long new_CommandsMap__SWIG_0() {
        long handle = handles.getAndIncrement();
        maps.put(handle, new LinkedHashMap<Integer, Long>());
        return handle;
    }

    @Implementation
    protected static void CommandsMap_set(long h, CommandsMap self, int slot, long vector, StrVector vectorObj) {
        maps.get(h).put(slot, vector);
    }

    @Implementation
    protected static long CommandsMap_size(long h, CommandsMap self) {
        return maps.get(h).size();
    }

    @Implementation
    protected static String GrammarUtil_GetActionCodeString(int code) {
        return ActionCodeType.swigToEnum(code).name();
    }

    @Implementation
    protected static String GrammarUtil_SerializeCompilerParams(String dict, String g2p, String phones, String model,
                                                                String tree, String cache, float fat, int level) {
        return dict + "\n" + model;
    }

    /** The stand-in keeps the word-symbol and graph paths (4th and 5th) and the model type on lines. */
    @Implementation
    protected static String GrammarUtil_SerializeCompilerResourceParams(String grammar, String garbage, String baseWords,
                                                                        String wordSymbols, String hclg, String cache,
                                                                        String precompiled, int modelType) {
        return wordSymbols + "\n" + hclg + "\n" + modelType;
    }

    @Implementation
    protected static long new_GrammarCompiler(String params) {
        return handles.getAndIncrement();
    }

    /**
     * Writes "<slot>\t<word>" lines to the word-symbol file and the graph; false without words. A
     * contacts-only model takes its one word list as contact names.
     */
    @Implementation
    protected static boolean GrammarCompiler_Compile(long h, GrammarCompiler self, long map, CommandsMap mapObj,
                                                     String params) {
        String[] lines3 = params.split("\n");
        boolean contactsOnly = Integer.parseInt(lines3[2]) == ModelType.kContactsOnlyModel.swigValue();
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<Integer, Long> slot : maps.get(map).entrySet()) {
            int code = contactsOnly ? NonTerminalCode.CONTACT.swigValue() : slot.getKey();
            for (String word : vectors.get(slot.getValue())) {
                lines.append(code).append('\t').append(word).append('\n');
            }
        }
        if (lines.length() == 0) {
            return false;
        }
        try {
            for (String path : new String[]{lines3[0], lines3[1]}) {
                Files.write(new File(path).toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /** Loads the words of the model's word-symbol file; 0 when it can't be read. */
    @Implementation
    protected static long new_RecognizerModel(byte[] options, int size) {
        Map<String, Integer> words = new LinkedHashMap<>();
        try {
            RecognizerOptions parsed = MessageNano.mergeFrom(new RecognizerOptions(), options, 0, size);
            for (String line : Files.readAllLines(new File(parsed.wordSymbolTable).toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t", 2);
                if (parts.length == 2) {
                    words.put(parts[1], Integer.parseInt(parts[0]));
                }
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        long handle = handles.getAndIncrement();
        models.put(handle, words);
        return handle;
    }

    @Implementation
    protected static long RecognizerModel_createRecognizer(long model, RecognizerModel self) {
        long handle = handles.getAndIncrement();
        recognizerModel.put(handle, model);
        audio.put(handle, new ByteArrayOutputStream());
        return handle;
    }

    @Implementation
    protected static void OnlineRecognizer_StartDecoding(long h, OnlineRecognizer self) {
        audio.get(h).reset();
    }

    @Implementation
    protected static void OnlineRecognizer_ReceiveFrames(long h, OnlineRecognizer self, byte[] frames, int samples) {
        audio.get(h).write(frames, 0, Math.min(frames.length, samples * 2));
    }

    @Implementation
    protected static void OnlineRecognizer_ReceiveFramesAsShort(long h, OnlineRecognizer self, short[] frames, int samples) {
        for (int i = 0; i < samples; i++) {
            audio.get(h).write(frames[i] & 0xff);
            audio.get(h).write((frames[i] >> 8) & 0xff);
        }
    }

    @Implementation
    protected static String OnlineRecognizer_FinishDecoding(long h, OnlineRecognizer self) {
        String text = new String(audio.get(h).toByteArray(), StandardCharsets.UTF_8).replace("\u0000", "").trim();
        JSONObject result = new JSONObject();
        try {
            result.put("query", text);
            result.put("action", ActionCodeType.GARBAGE.name());
            confidence.put(h, -1f);
            for (Map.Entry<String, Integer> word : models.get(recognizerModel.get(h)).entrySet()) {
                if (!word.getKey().isEmpty() && text.contains(word.getKey())) {
                    result.put("action", actionOf(NonTerminalCode.swigToEnum(word.getValue())).name());
                    result.put("param", new JSONObject().put("NAME", word.getKey()).toString());
                    confidence.put(h, 1f);
                    break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    @Implementation
    protected static float OnlineRecognizer_GetConfidenceScore(long h, OnlineRecognizer self) {
        Float value = confidence.get(h);
        return value == null ? -1f : value;
    }

    static ActionCodeType actionOf(NonTerminalCode slot) {
        switch (slot) {
            case CONTACT:
                return ActionCodeType.CALL;
            case APPS:
                return ActionCodeType.OPEN_APP;
            case VOICE_ACTION:
                return ActionCodeType.VOICE_ACTIONS;
            default:
                return ActionCodeType.SYSTEM_CMD;
        }
    }
}
