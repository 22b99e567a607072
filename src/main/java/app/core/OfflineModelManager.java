/*
 * Manages offline speech recognition models kept under one directory. It compiles grammar graphs
 * through the native GrammarCompiler from contacts, app names, voice actions, system commands,
 * keywords or page words, and registers recognizer option sets for those graphs by name. Compiling
 * is serialized under compileLock and model registration under modelLock. needsRebuild and
 * isGraphChanged decide whether the general graph must be recompiled by comparing an MD5 of the
 * word lists with the one stored in md5sum.txt. A successful compile records its words so that
 * hasGrammarWord and isWordInPageGrammar can answer lookups later.
 */
package app.core;

import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import com.torsazo.be.speech.recognizer.jni.CommandsMap;
import com.torsazo.be.speech.recognizer.jni.GrammarCompiler;
import com.torsazo.be.speech.recognizer.jni.GrammarUtil;
import com.torsazo.be.speech.recognizer.jni.ModelType;
import com.torsazo.be.speech.recognizer.jni.NonTerminalCode;
import com.torsazo.be.speech.recognizer.jni.StrVector;
import com.torsazo.speech.offline.recognizer.StringArrayCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfflineModelManager {

    private static final String TAG = "[SpeechSDK]OfflineModelManager";
    /**
     * Created lazily by getInstance; setModelDir writes the directory through this field.
     */
    public static OfflineModelManager instance;

    /**
     * Holds the normalized voice action and system command words from the last successful general
     * compile; guarded by synchronizing on the set itself.
     */
    public final Set<String> grammarWords = new HashSet<>();
    /**
     * Maps each page grammar name to the normalized words it was compiled from; guarded by
     * synchronizing on the map.
     */
    public final Map<String, Set<String>> pageGrammarWords = new HashMap<>();

    /**
     * modelLock guards models; compileLock guards compiling and the deletion of the compiler's
     * cache files.
     */
    public final Object modelLock = new Object();
    public final Object compileLock = new Object();

    /**
     * MD5 of the word lists last compiled into the general graph; null until isGraphChanged reads
     * it from md5sum.txt or writes a new one.
     */
    public byte[] lastHash = null;
    public String modelDir;
    /**
     * Recognizer option holders keyed by recognizer name; loading again under the same name
     * replaces the earlier holder.
     */
    public Map<String, RecognizerModelHolder> models;
    /**
     * Replaced by a new GrammarCompiler on every compileGrammar call.
     */
    public GrammarCompiler compiler = null;

    /**
     * modelDir always ends with the separator, because every path here is built by plain
     * concatenation, e.g. "<storage>/torsazo_recognizer/" + "HCLG.fst".
     */
    public OfflineModelManager() {
        modelDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + System.getProperty("file.separator") + "torsazo_recognizer" + System.getProperty("file.separator");
        models = new HashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OfflineModelManager getInstance() {
        if (instance == null) {
            instance = new OfflineModelManager();
        }
        return instance;
    }

    public boolean hasGrammarWord(String word) {
        synchronized (grammarWords) {
            return grammarWords.contains(word);
        }
    }

    /**
     * Registers the recognizer that decodes with contacts.fst, the graph written by
     * compileContacts, and throws RuntimeException if that file is missing. In English mode it
     * returns without doing anything.
     */
    public void loadContactsModel() {
        if (SpeechConfig.isEnglish()) {
            return;
        }
        synchronized (modelLock) {
            RecognizerOptions option = new RecognizerOptions();
            String localModelDir = modelDir;
            option.finalModelPath = getFinalModelPath();
            AudioConfig audioConfig = new AudioConfig();
            audioConfig.fstPath = localModelDir + "contacts.fst";
            if (!new File(audioConfig.fstPath).exists()) {
                throw new RuntimeException(audioConfig.fstPath + "not exist!");
            }
            audioConfig.resourceName = "HclgDecoderResource";
            audioConfig.modelPath = getFinalModelPath();
            option.audioConfig = audioConfig;
            option.wordSymbolTable = localModelDir + "contacts.words.symb";
            option.modelName = getNnetType();
            option.nnetConfig = localModelDir + "nnet_config";
            option.userName = getContactRecognizerName();
            option.cmvnPath = localModelDir + "cmvn_train.ark";
            option.vadConfig = localModelDir + "vad.config";
            option.maxWorker = 2;
            option.enableProfanityFilter = false;
            option.enablePunctuation = true;
            option.confidenceModel = "";
            EndpointConfig config = new EndpointConfig();
            // The endpoint chain holds a single semantic processor, chosen by language.
            config.processors = new String[] {
                    getDeviceSemanticProcessor() };
            option.endpointConfig = config;
            models.put(option.userName, new RecognizerModelHolder(option));
            // Integer division truncates to whole megabytes, so 52,428,800 bytes logs as 50 MB.
            SpeechLogger.debug(TAG, "getNativeHeapAllocatedSize "
                + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " MB");
            SpeechLogger.debug(TAG, "==================" + getContactRecognizerName() + " Loaded================");
        }
    }

    /**
     * Unlike the other loaders this also runs in English mode, and it registers HCLG.fst and
     * words.symb without checking that they exist.
     */
    public void loadGeneralModel() {
        synchronized (modelLock) {
            RecognizerOptions option = new RecognizerOptions();
            String localModelDir = modelDir;
            option.finalModelPath = getFinalModelPath();
            AudioConfig audioConfig = new AudioConfig();
            audioConfig.fstPath = localModelDir + "HCLG.fst";
            audioConfig.resourceName = "HclgDecoderResource";
            audioConfig.modelPath = getFinalModelPath();
            option.audioConfig = audioConfig;
            option.wordSymbolTable = localModelDir + "words.symb";
            option.modelName = getNnetType();
            option.nnetConfig = localModelDir + "nnet_config";
            option.userName = getGeneralRecognizerName();
            option.cmvnPath = localModelDir + "cmvn_train.ark";
            option.vadConfig = localModelDir + "vad.config";
            option.maxWorker = 2;
            option.enableProfanityFilter = false;
            option.enablePunctuation = true;
            option.confidenceModel = getConfidenceModelPath();
            EndpointConfig config = new EndpointConfig();
            config.processors = new String[] {
                    getDeviceSemanticProcessor() };
            option.endpointConfig = config;
            models.put(option.userName, new RecognizerModelHolder(option));
            SpeechLogger.debug(TAG, "getNativeHeapAllocatedSize "
                + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " MB");
            SpeechLogger.debug(TAG, "==================" + getGeneralRecognizerName() + " Loaded================");
        }
    }

    /**
     * Registers a recognizer for a keyword grammar compiled by compileMultiKeyword, so keywords
     * must equal that grammarName; for example, "wake" reads wake.HCLG.fst and wake.words.symb.
     * Only the symbol table is checked for existence. It uses its own nnet and VAD config files, a
     * fixed confidence model file and threshold, and no endpoint config.
     */
    public void loadMultiKeywordModel(String keywords) {
        if (SpeechConfig.isEnglish()) {
            return;
        }
        synchronized (modelLock) {
            RecognizerOptions option = new RecognizerOptions();
            String localModelDir = modelDir;
            option.finalModelPath = getFinalModelPath();
            AudioConfig audioConfig = new AudioConfig();
            audioConfig.fstPath = localModelDir + getHclgFileName(keywords);
            audioConfig.resourceName = "HclgDecoderResource";
            audioConfig.modelPath = getFinalModelPath();
            option.audioConfig = audioConfig;
            option.wordSymbolTable = localModelDir + getWordsSymbFileName(keywords);
            if (!new File(option.wordSymbolTable).exists()) {
                throw new RuntimeException(option.wordSymbolTable + "not exist!");
            }
            option.modelName = getNnetType();
            option.nnetConfig = localModelDir + "nnet_config_multikeyword";
            option.userName = keywords;
            option.cmvnPath = localModelDir + "cmvn_train.ark";
            option.vadConfig = localModelDir + "vad.config.multikeywords";
            option.maxWorker = 2;
            option.enableProfanityFilter = false;
            option.enablePunctuation = true;
            option.confidenceModel = localModelDir + "confidence_model.logistic";
            option.audioSourceType = 1;
            option.confidenceThreshold = 0.2f;
            models.put(option.userName, new RecognizerModelHolder(option));
            SpeechLogger.debug(TAG, "getNativeHeapAllocatedSize "
                + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " MB");
            SpeechLogger.debug(TAG, "==================" + option.userName + " Loaded================");
        }
    }

    /**
     * Registers a recognizer for a page grammar built by compilePageSpecific under the same name.
     * Both the graph and the symbol table must exist, or RuntimeException is thrown.
     */
    public void loadPageModel(String forbidWords) {
        if (SpeechConfig.isEnglish()) {
            return;
        }
        synchronized (modelLock) {
            RecognizerOptions option = new RecognizerOptions();
            String localModelDir = modelDir;
            option.finalModelPath = getFinalModelPath();
            AudioConfig audioConfig = new AudioConfig();
            audioConfig.fstPath = localModelDir + getHclgFileName(forbidWords);
            if (!new File(audioConfig.fstPath).exists()) {
                throw new RuntimeException(audioConfig.fstPath + "not exist!");
            }
            audioConfig.resourceName = "HclgDecoderResource";
            audioConfig.modelPath = getFinalModelPath();
            option.audioConfig = audioConfig;
            option.wordSymbolTable = localModelDir + getWordsSymbFileName(forbidWords);
            if (!new File(option.wordSymbolTable).exists()) {
                throw new RuntimeException(option.wordSymbolTable + "not exist!");
            }
            option.modelName = getNnetType();
            option.nnetConfig = localModelDir + "nnet_config";
            option.userName = forbidWords;
            option.cmvnPath = localModelDir + "cmvn_train.ark";
            option.vadConfig = localModelDir + "vad.config";
            option.maxWorker = 2;
            option.enableProfanityFilter = false;
            option.enablePunctuation = true;
            option.confidenceModel = getConfidenceModelPath();
            models.put(option.userName, new RecognizerModelHolder(option));
            SpeechLogger.debug(TAG, "getNativeHeapAllocatedSize "
                + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " MB");
            SpeechLogger.debug(TAG, "==================" + forbidWords + " Loaded================");
        }
    }

    public boolean needsRebuild(String[] contactNames, String[] appNames, String[] voiceActions,
                                String[] sysCommands, boolean pathCleared) {
        // Returns false when all four lists are null or empty, even if the graph files are
        // missing; system commands count only toward this test and are not hashed.
        if ((contactNames == null || contactNames.length == 0)
                && (appNames == null || appNames.length == 0)
                && (voiceActions == null || voiceActions.length == 0)
                && (sysCommands == null || sysCommands.length == 0)) {
            return false;
        }
        // If the fst file is missing, request a graph rebuild.
        String fstPath = modelDir + "HCLG.fst";
        String symbPath = modelDir + "words.symb";
        // isGraphChanged is evaluated first, so the stored hash is refreshed whenever the lists
        // differ, whatever pathCleared or the file state.
        return isGraphChanged(modelDir + "md5sum.txt", contactNames, appNames, voiceActions)
                || pathCleared || !new File(fstPath).exists() || !new File(symbPath).exists();
    }

    /**
     * Saves the given app names to the cache file, or loads them from it when none are given.
     */
    public final String[] syncAppNames(String fileName, String[] appNames) {
        // If loading fails, the result stays the given array, which is then null or empty.
        String[] ret = appNames;
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        ObjectOutputStream out = null;
        // Null or empty input means load, returning the names saved last time; compileGeneral
        // relies on this when no apps are passed.
        if (appNames == null || appNames.length == 0) {
            SpeechLogger.debug(TAG, "Load " + fileName);
            try {
                fileIn = new FileInputStream(fileName);
                in = new ObjectInputStream(fileIn) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        // Only the cache class, String arrays and Strings may be resolved; any
                        // other class in the stream aborts the read with InvalidClassException,
                        // which the catch below logs.
                        String name = desc.getName();
                        if (!name.equals(StringArrayCache.class.getName())
                                && !name.equals(String[].class.getName())
                                && !name.equals(String.class.getName())) {
                            throw new InvalidClassException(name, "Unexpected class in app name cache");
                        }
                        return super.resolveClass(desc);
                    }
                };
                StringArrayCache arrayCache = (StringArrayCache) in.readObject();
                ret = arrayCache.names;
            }  catch (Exception e) {
                // Any error, including a missing file, is only logged.
                SpeechLogger.debug(TAG, e.toString());
            } finally {
                // Closing the object stream also closes the file stream beneath it; the file
                // stream is closed directly only when the object stream could not be built.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                } else if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            SpeechLogger.debug(TAG, "Update " + fileName);
            try {
                // Overwrites the cache file with the new names; write errors are logged and the
                // given names are still returned.
                out = new ObjectOutputStream(new FileOutputStream(fileName));
                StringArrayCache arrayCache = new StringArrayCache();
                arrayCache.names = appNames;
                out.writeObject(arrayCache);
            } catch (Exception e) {
                SpeechLogger.debug(TAG, e.toString());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Compares the md5sum of the contacts, apps and voice actions with the stored one.
     *
     * @return true if there are new contacts, new apps or new voice actions
     */
    public final boolean isGraphChanged(String md5sumPath, String[] contactNames, String[] appNames,
                                   String[] voiceActions) {
        // The stored hash is read from disk once; later calls reuse the in-memory copy.
        if (lastHash == null && new File(md5sumPath).exists()) {
            lastHash = FileUtil.readBytes(md5sumPath);
        }
        byte[] newHash = digestWords(contactNames, appNames, voiceActions);
        boolean graphChanged = true;
        // Null on either side or a length mismatch counts as changed. For example, on a first run
        // with no md5sum.txt, lastHash stays null, so the result is true and the new hash is
        // written.
        if (lastHash != null && newHash != null &&  newHash.length == lastHash.length) {
            graphChanged = false;
            for (int i = 0; i < newHash.length; ++i) {
                if (newHash[i] != lastHash[i]) {
                    graphChanged = true;
                }
            }
        }
        // Storing the new hash both on disk and in memory makes a repeated call with the same
        // lists return false.
        if (graphChanged) {
            FileUtil.writeBytes(newHash, md5sumPath);
            lastHash = newHash;
            SpeechLogger.debug(TAG, "new contact or new app or new voice actions is found, rebuild the graph");
        }
        return graphChanged;
    }

    public final boolean checkFileExists(String filepath) {
        File file = new File(filepath);
        if (!file.exists()) {
            SpeechLogger.error(TAG, filepath + " doesn't exist!");
            return false;
        }
        return true;
    }

    /**
     * Runs under compileLock so that the cache files are not removed while compileGrammar is using
     * them.
     */
    public void clearCache() {
        synchronized (compileLock) {
            String localModelDir = modelDir;
            // Clear the cached word prons and the md5sum on the file system.
            File w2pCache = new File(localModelDir + "w2p.cache");
            if (w2pCache.exists()) {
                w2pCache.delete();
            }
            File md5sum = new File(localModelDir + "md5sum.txt");
            if (md5sum.exists()) {
                md5sum.delete();
            }
        }
    }

    /**
     * Builds a contacts-only graph into contacts.fst and contacts.words.symb, which
     * loadContactsModel reads. In English mode it returns true without compiling.
     */
    public boolean compileContacts(String[] contactNames) {
        SpeechLogger.debug(TAG, "compileContactsGrammar");
        if (SpeechConfig.isEnglish()) {
            return true;
        }
        String localModelDir = modelDir;
        String grammarFstPath = localModelDir + "grammar.fst";
        String garbageFstPath = getGarbageFstPath();
        String localHclgFstPath = localModelDir + "contacts.fst";
        String localWordSymbolPath = localModelDir + "contacts.words.symb";

        // Outside English mode this merges the given names with ContactsManager.contactNames and
        // normalizes them with priority 5.
        StrVector contactsSeq = toStrVector(contactNames, SpeechConfig.isEnglish() ? null : ContactsManager.contactNames,
                SpeechConfig.isEnglish() ? 1 : 5);
        SpeechLogger.debug(TAG, "compileContactsGrammar " + contactsSeq.size());
        boolean succ = compileGrammar(null, null, contactsSeq, null, localHclgFstPath,
                localWordSymbolPath, grammarFstPath, garbageFstPath, ModelType.kContactsOnlyModel,
                getModelLevel(), localModelDir);
        return succ;
    }

    /**
     * Compiles the main graph into HCLG.fst and words.symb from contacts, app names, voice actions
     * and system commands. On success it replaces grammarWords with the normalized voice action
     * and system command words.
     */
    public boolean compileGeneral(String[] contactNames, String[] appNames, String[] voiceActions) {
        SpeechLogger.debug(TAG, "compileGeneralGrammar");
        String garbageFstPath = getGarbageFstPath();
        String localModelDir = modelDir;
        String grammarFstPath = localModelDir + "grammar.fst";
        String localHclgFstPath = localModelDir + "HCLG.fst";
        String localWordSymbolPath = localModelDir + "words.symb";

        // Voice action labels from ContactsManager, plus all app names when apps are enabled, are
        // merged with the given voice actions.
        Set<String> voiceActionLabels = new HashSet<>();
        voiceActionLabels.addAll(ContactsManager.voiceActions.keySet());

        if (SpeechConfig.hasApps()) {
            voiceActionLabels.addAll(AppsManager.getAppNames());
        }
        StrVector contactsVec = toStrVector(contactNames,
                SpeechConfig.isEnglish() ? null : ContactsManager.contactNames,
                SpeechConfig.isEnglish() ? 1 : 5);
        // Empty appNames reuses the names saved in apps.synced, while non-empty ones are saved
        // there first; app names are normalized with priority 0.
        StrVector appsVec = toStrVector(
                syncAppNames(localModelDir + "apps.synced", appNames), null, 0);
        StrVector voiceActionVec = toStrVector(voiceActions, voiceActionLabels, 0);
        // System commands come only from the keys of ContactsManager.sysCommands.
        StrVector sysCommandsVec = toStrVector(null, ContactsManager.sysCommands.keySet(),
                SpeechConfig.isEnglish() ? 1 : 5);
        SpeechLogger.debug(TAG, "compileGeneralGrammar " + contactsVec.size()
                + " " + appsVec.size() + " " + voiceActionVec.size() + " " + sysCommandsVec.size());

        boolean succ = compileGrammar(contactsVec, appsVec, voiceActionVec, sysCommandsVec,
                localHclgFstPath, localWordSymbolPath, grammarFstPath, garbageFstPath, getModelType(),
                getModelLevel(), localModelDir);
        if (succ) {
            // Cleared and refilled under the set's lock, so hasGrammarWord never sees a half-built
            // set.
            synchronized (grammarWords) {
                grammarWords.clear();
                for (String s : voiceActionVec) {
                    grammarWords.add(s);
                }
                for (String s : sysCommandsVec) {
                    grammarWords.add(s);
                }
            }
            SpeechLogger.info(TAG, "true");
        } else {
            SpeechLogger.info(TAG, "false");
        }
        return succ;
    }

    /**
     * Builds a GrammarCompiler from the shared model files in localModelDir and compiles the given
     * word lists into hclgFstPath and wordSymbolPath. Null lists are left out of the commands map,
     * so each caller fills only the nonterminals its model type uses. Returns false without
     * compiling when a required model file is missing, and false when compilation fails.
     */
    public final boolean compileGrammar(StrVector contactsSeq, StrVector appsSeq,
            StrVector voiceActionSeq, StrVector sysCommandSeq, String hclgFstPath,
            String wordSymbolPath, String grammarFstPath, String garbageFstPath, ModelType modelType,
            int modelLevel, String localModelDir) {

        synchronized (compileLock) {
            SpeechLogger.debug(TAG, "compileGrammar");
            SpeechLogger.debug(TAG, localModelDir);
            String localFinalModelPath = getFinalModelPath();
            String localBaseWordPath = localModelDir + "base_words";
            SpeechLogger.debug(TAG, localBaseWordPath);
            String localPhoneticPath = localModelDir + "phones";
            String localGraphemePath = localModelDir + "g2p.fst";
            String localDictPath = localModelDir + "dict";
            String localTreePath = localModelDir + "tree";
            String precompiledPath = localModelDir + "precompiled";

            // The model files must exist before compiling the grammar.
            boolean good = checkFileExists(localFinalModelPath)
                    && checkFileExists(localBaseWordPath)
                    && checkFileExists(localPhoneticPath)
                    && checkFileExists(localGraphemePath)
                    && checkFileExists(localDictPath)
                    && checkFileExists(localTreePath);
            // The && chain stops at the first missing file, so only that one is logged.
            if (!good) {
                return false;
            }

            // Word prons are cached in w2p.cache.
            String w2pCachePath = localModelDir + "w2p.cache";
            SpeechLogger.debug(TAG, "Load word pron cache from file " + w2pCachePath);
            String constructCompilerParams = GrammarUtil.SerializeCompilerParams(localDictPath,
                    localGraphemePath, localPhoneticPath, localFinalModelPath, localTreePath,
                    w2pCachePath, 0.1f, modelLevel);
            compiler = new GrammarCompiler(constructCompilerParams);

            if (SpeechLogger.debugEnabled) {
                compiler.SetVlogLevel(1);
            }

            // Timing covers building the commands map and Compile, not constructing the compiler.
            long start = System.currentTimeMillis();
            CommandsMap commandsMap = new CommandsMap();
            if  (contactsSeq != null) {
                commandsMap.set(NonTerminalCode.CONTACT, contactsSeq);
            }
            if  (appsSeq != null) {
                commandsMap.set(NonTerminalCode.APPS, appsSeq);
            }
            if  (voiceActionSeq != null) {
                commandsMap.set(NonTerminalCode.VOICE_ACTION, voiceActionSeq);
            }
            if  (sysCommandSeq != null) {
                commandsMap.set(NonTerminalCode.SYSCMD, sysCommandSeq);
            }
            String compileParams = GrammarUtil.SerializeCompilerResourceParams(
                    grammarFstPath, garbageFstPath, localBaseWordPath, wordSymbolPath,
                    hclgFstPath, w2pCachePath, precompiledPath, modelType);
            boolean succ = compiler.Compile(commandsMap, compileParams);
            SpeechLogger.debug(TAG, "Compile new grammar take " + (System.currentTimeMillis() - start) + " ms");
            if (!succ) {
                SpeechLogger.debug(TAG, "Failed to compile grammar, probably because none of the contacts, apps and voice actions are usable.");
            }

            return succ;
        }
    }

    /**
     * Compiles keywords into grammarName.HCLG.fst and grammarName.words.symb with the
     * multi-keyword garbage graph; loadMultiKeywordModel reads those files when given the same
     * name. In English mode it returns true without compiling.
     */
    public boolean compileMultiKeyword(String grammarName, String[] keywords) {
        SpeechLogger.debug(TAG, "compileMultiKeywordsGrammar");
        if (SpeechConfig.isEnglish()) {
            return true;
        }

        String localModelDir = modelDir;
        String grammarFstPath = localModelDir + "grammar.fst";
        String garbageFstPath = localModelDir + "garbage.fst.multikeywords";
        String localHclgFstPath = localModelDir + getHclgFileName(grammarName);
        String localWordSymbolPath = localModelDir + getWordsSymbFileName(grammarName);

        StrVector keywordVec = toStrVector(keywords, null,
                SpeechConfig.isEnglish() ? 1 : 5);
        SpeechLogger.debug(TAG, "compileMultiKeywordsGrammar " + keywordVec.size());

        boolean succ = compileGrammar(null, null, keywordVec, null, localHclgFstPath,
                localWordSymbolPath, grammarFstPath, garbageFstPath, ModelType.kMultiKeywordModel,
                getModelLevel(), localModelDir);

        return succ;
    }

    /**
     * Compiles page words into files named after grammarName using the general model type. On
     * success it records the normalized words under grammarName for isWordInPageGrammar. In
     * English mode it returns true without compiling.
     */
    public boolean compilePageSpecific(String grammarName, String[] forbidWords) {
        SpeechLogger.debug(TAG, "compilePageSpecificGrammer");
        if (SpeechConfig.isEnglish()) {
            return true;
        }
        String localModelDir = modelDir;
        String grammarFstPath = localModelDir + "grammar.fst";
        String garbageFstPath = getGarbageFstPath();
        String localHclgFstPath = localModelDir + getHclgFileName(grammarName);
        String localWordSymbolPath = localModelDir + getWordsSymbFileName(grammarName);

        StrVector forbidVec = toStrVector(forbidWords, null,
                SpeechConfig.isEnglish() ? 1 : 5);

        boolean succ = compileGrammar(null, null, forbidVec, null, localHclgFstPath,
                localWordSymbolPath, grammarFstPath, garbageFstPath, ModelType.kGeneralModel,
                getModelLevel(), localModelDir);

        if (succ) {
            synchronized (pageGrammarWords) {
                // A fresh set replaces any words stored earlier under this grammar name.
                pageGrammarWords.put(grammarName, new HashSet<String>());
                for (String word : forbidVec) {
                    pageGrammarWords.get(grammarName).add(word);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates all words in array order, skipping null arrays, and hashes the result with MD5
     * over the platform default charset. The same words in a different order give a different
     * hash. Returns null if MD5 is unavailable.
     */
    public final byte[] digestWords(String[] contactNames, String[] appNames, String[] voiceActions) {
        StringBuilder sb = new StringBuilder();
        if (contactNames != null) {
            for (String x : contactNames) {
                sb.append(x);
            }
        }
        if (appNames != null) {
            for (String x : appNames) {
                sb.append(x);
            }
        }
        if (voiceActions != null) {
            for (String x : voiceActions) {
                sb.append(x);
            }
        }
        byte[] md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md5 = md.digest(sb.toString().getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    public boolean isLoaded(String userName) {
        synchronized (modelLock) {
            return models.containsKey(userName);
        }
    }

    /**
     * Merges the set and the array into a HashSet, so duplicates collapse and order is lost, then
     * normalizes each word with the given priority and drops null or empty results. For example,
     * words ["Ann","Bob"] and set {"Bob"} give two entries before normalization.
     */
    public final StrVector toStrVector(String[] words, Set<String> contacts, int prio) {
        Set<String> toSet = new HashSet<>();
        if (contacts != null) {
            toSet.addAll(contacts);
        }
        if (words != null) {
            List<String> learning = Arrays.asList(words);
            toSet.addAll(learning);
        }
        StrVector vec = new StrVector();
        for (String contact : toSet) {
            String normed = WordNormalizer.normalize(contact, prio);
            if (!TextUtils.isEmpty(normed)) {
                vec.add(normed);
            }
        }
        return vec;
    }

    public final String getFinalModelPath() {
        return modelDir + "final.mdl";
    }

    public final String getConfidenceModelPath() {
        if (SpeechConfig.isEnglish()) {
            return "";
        }
        return modelDir + "confidence.model";
    }

    public String getContactRecognizerName() {
        if (SpeechConfig.isEnglish()) {
            return "";
        }
        return "torsazo_contact_recognizer";
    }

    public final String getGarbageFstPath() {
        if (SpeechConfig.isEnglish()) {
            return "";
        }
        String garbageFstPath = modelDir + "garbage.fst";
        return garbageFstPath;
    }

    public String getGeneralRecognizerName() {
        if (SpeechConfig.isEnglish()) {
            return "english_general_recognizer";
        }
        return "torsazo_general_recognizer";
    }

    /**
     * For example, "nav" gives "nav.HCLG.fst".
     */
    public String getHclgFileName(String prefix) {
        return prefix + ".HCLG.fst";
    }

    public RecognizerModelHolder getModel(String userName) {
        synchronized (modelLock) {
            return models.get(userName);
        }
    }

    public final ModelType getModelType() {
        if (SpeechConfig.isEnglish()) {
            return ModelType.kEnglishModel;
        }
        return ModelType.kGeneralModel;
    }

    public final int getModelLevel() {
        if (SpeechConfig.isEnglish()) {
            return 2;
        }
        return 3;
    }

    public final String getDeviceSemanticProcessor() {
        if (SpeechConfig.isEnglish()) {
            return "EnglishDeviceSemanticProcessor";
        }
        return "ChineseDeviceSemanticProcessor";
    }

    public final String getNnetType() {
        return "kNnet3";
    }

    public String getWordsSymbFileName(String prefix) {
        return prefix + ".words.symb";
    }

    /**
     * Appends the separator when it is missing, so "/data/models" becomes "/data/models/", and
     * stores the result on the shared instance.
     */
    public synchronized void setModelDir(String modelDir) {
        if (!modelDir.endsWith(File.separator)) {
            modelDir = modelDir + File.separatorChar;
        }
        instance.modelDir = modelDir;
    }

    /**
     * Returns true if any compiled page grammar holds the word; stored words are normalized, so a
     * word that was not normalized may not match.
     */
    public boolean isWordInPageGrammar(String word) {
        synchronized (pageGrammarWords) {
            if (pageGrammarWords.values() == null) {
                return false;
            }
            for (Set<String> grammar : pageGrammarWords.values()) {
                if (grammar.contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }
}
