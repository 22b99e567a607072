/*
 * Manages hotword model files: bundled defaults extracted from an app resource, and hot-updated
 * copies kept under the app's files directory, named by MD5 hash and type. A lookup prefers one
 * verified updated file for a type and falls back to the bundled one, and the chosen path is
 * pushed into SpeechConfig. A read-write lock guards the update directory: copying and deleting
 * take the write lock, while lookups and model switching take the read lock. initHotwordModels
 * must run first, because it sets the default model path and the version set that default lookups
 * and getVersions depend on.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArraySet;

import com.torsazo.be.speech.hotword.jni.HotwordController;
import com.torsazo.speech.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HotwordModelManager {
    /**
     * Process-wide shared instance; initHotwordModels itself reads the current type through it.
     */
    public static final HotwordModelManager instance = new HotwordModelManager();
    /**
     * The read lock is reentrant, so setModelType can reach getUpdatedModelPath while already
     * holding it.
     */
    public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * This is the type last passed to setModelType; copyModelFile reloads the model when an update
     * arrives for this type.
     */
    public volatile String currentType;
    /**
     * Directory of bundled models, set by copyDefaultModel. It stays empty until then, which makes
     * default lookups and version loading throw.
     */
    public volatile String modelPath;
    /**
     * Version prefixes of the bundled models; null until loadModelVersions completes.
     */
    public Set<String> versions;

    public static HotwordModelManager getInstance() {
        return instance;
    }

    public String getCurrentModelType(Context context) {
        // The context is unused; the type comes from the current SpeechConfig.
        return SpeechConfig.modelType(SpeechConfig.current());
    }

    public String getModelPath(Context context, String type) {
        // An updated file wins. Null (no directory, no single match, or a failed hash check) falls
        // back to the bundled model, which throws if it is absent.
        String path = getUpdatedModelPath(context, type);
        return path == null ? getDefaultModelPath(type) : path;
    }

    public void setModelType(Context context, String type) throws FileNotFoundException {
        Lock readLock = this.readWriteLock.readLock();
        readLock.lock();
        try {
            this.currentType = type;
            // The type is recorded before loading, so it stays set even when loadModel throws
            // FileNotFoundException.
            loadModel(getModelPath(context, type));
        } finally {
            readLock.unlock();
        }
    }

    public void updateModel(Context context, String type, File newModelFile) throws IOException {
        Lock writeLock = this.readWriteLock.writeLock();
        writeLock.lock();
        try {
            File modelDir = getModelDir(context);
            if (modelDir == null) {
                throw new FileNotFoundException("Can not get hotword model dir");
            }
            // The destination is named from the new file's MD5, so identical content lands on the
            // same name.
            copyModelFile(newModelFile, type, modelDir);
        } finally {
            writeLock.unlock();
        }
    }

    public Set<String> getVersions() {
        if (this.versions != null) {
            // Returns a copy, so callers cannot alter the stored set.
            return new ArraySet<>(this.versions);
        }
        Logger.error("HotwordModelMgr", "Can not find default models, pls initDefaultHotwordModels first");
        throw new IllegalStateException("Can not find default models, pls init first");
    }

    public boolean isModelSupported(File testFile) {
        // A fresh controller built with a null argument is used only to query support for this
        // path.
        return new HotwordController(null).IsModelSupported(testFile.getAbsolutePath());
    }

    public void deleteModels(Context context, final String type) throws IOException {
        Lock writeLock = this.readWriteLock.writeLock();
        writeLock.lock();
        try {
            File modelDir = getModelDir(context);
            if (modelDir == null) {
                throw new FileNotFoundException("Can not get hotword model dir.");
            }
            // Matches every name ending with the type string, with no dot required before it.
            File[] files = modelDir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(type);
                }
            });
            // An empty or unlistable directory is not an error; nothing is deleted.
            if (files == null || files.length == 0) {
                Logger.debug("HotwordModelMgr", "Can not find file in list : " + Arrays.toString(files));
                return;
            }
            for (File f : files) {
                Logger.debug("HotwordModelMgr", "File deleted: " + f);
                FileUtil.delete(f);
            }
        } finally {
            writeLock.unlock();
        }
    }

    public void initHotwordModels(Context context, String localDataPath) {
        // Defaults must be extracted and versioned before setModelType, because
        // getDefaultModelPath throws while modelPath is empty.
        copyDefaultModel(context, localDataPath);
        String defaultType = getInstance().getCurrentModelType(context);
        try {
            setModelType(context, defaultType);
        } catch (Throwable throwable) {
            SpeechLogger.errorWithThrowable("HotwordModelMgr", "setHotwordModelType failed ", throwable);
        }
    }

    public final void copyDefaultModel(Context context, String localDataPath) {
        try {
            // modelPath is set before extraction, so it stays set even if extraction or version
            // loading fails and only gets logged.
            this.modelPath = new File(localDataPath, "hotword").getAbsolutePath();
            ResourceExtractor.extract(context, R.raw.hotword, this.modelPath);
            loadModelVersions();
        } catch (Exception e) {
            SpeechLogger.errorWithThrowable("HotwordModelMgr", "set default hotword model fail", e);
        }
    }

    public final void loadModel(String path) throws FileNotFoundException {
        // Only existence is checked here; hash verification of updated files happens in
        // findUpdatedModel.
        if (new File(path).exists()) {
            SpeechConfig.setModelPath(path);
            SpeechLogger.info("HotwordModelMgr", "hotword model " + SpeechConfig.modelPath());
            return;
        }
        throw new FileNotFoundException("no such model " + path + " found!");
    }

    public final void loadModelVersions() {
        String defaultHotwordPath = this.modelPath;
        if (TextUtils.isEmpty(defaultHotwordPath)) {
            Logger.error("HotwordModelMgr", "Can not find default model path, pls initDefaultHotwordModels first");
            throw new IllegalStateException("Can not find default model path, pls init first");
        }
        Lock readLock = this.readWriteLock.readLock();
        readLock.lock();
        try {
            HotwordController verifier = new HotwordController(null);
            Set<String> versions = new ArraySet<>();
            // Hidden files and subdirectories are skipped; a null listing leaves an empty version
            // set.
            File[] allFile = new File(defaultHotwordPath).listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return pathname.isFile() && !pathname.isHidden();
                }
            });
            if (allFile != null) {
                for (File verify : allFile) {
                    String version = verifier.GetModelVersion(verify.getAbsolutePath());
                    // Files that report no version are logged and skipped, so parseVersion never
                    // receives an empty string from this loop.
                    if (TextUtils.isEmpty(version)) {
                        Logger.warn("HotwordModelMgr", "No version in model = " + verify.getName());
                    } else {
                        versions.add(parseVersion(version));
                    }
                }
            }
            // The whole set is replaced rather than merged with earlier versions.
            this.versions = versions;
        } finally {
            readLock.unlock();
        }
    }

    public final String parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            Logger.error("HotwordModelMgr", "version str is empty ");
            throw new IllegalArgumentException("version str is empty ");
        }
        // Keeps the text before the first underscore: 'v2_b' gives 'v2'. split drops trailing
        // empty strings, so '_' yields an empty array and the exception below, while '_x' yields
        // an empty prefix.
        String[] strSplits = version.split("_");
        if (strSplits != null && strSplits.length != 0) {
            return strSplits[0];
        }
        Logger.error("HotwordModelMgr", "version str is empty ");
        throw new IllegalArgumentException("version str is empty ");
    }

    public final String getDefaultModelPath(String type) {
        String defaultHotwordPath = this.modelPath;
        if (!TextUtils.isEmpty(defaultHotwordPath)) {
            // The name is the type, an underscore and the configured suffix: type 'a' with suffix
            // 's' gives 'a_s' inside modelPath.
            File file = new File(defaultHotwordPath, type + '_' + SpeechConfig.modelSuffix(SpeechConfig.current()));
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            Logger.error("HotwordModelMgr", "Can not find default hotword model for: " + type);
            throw new IllegalStateException("Can not find default hotword model for: " + type);
        }
        Logger.error("HotwordModelMgr", "Can not find default model path, pls initDefaultHotwordModels first");
        throw new IllegalStateException("Can not find default model path, pls init first");
    }

    public final String getUpdatedModelPath(Context context, String type) {
        Lock lock = this.readWriteLock.readLock();
        lock.lock();
        try {
            File modelDir = getModelDir(context);
            // A null directory means no update is usable, so getModelPath falls back to the
            // default.
            if (modelDir == null) {
                Logger.warn("HotwordModelMgr", "Can not get hotword model dir");
                return null;
            }
            return findUpdatedModel(modelDir, type);
        } finally {
            lock.unlock();
        }
    }

    public final File getModelDir(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            Logger.warn("HotwordModelMgr", "Can not get file dir");
            return null;
        }
        // The directory is not created here; copyModelFile creates it on the first update.
        return new File(filesDir, "hotword_hotupdate_models");
    }

    public final String findUpdatedModel(File dir, final String type) {
        String tag = "HotwordModelMgr";
        Logger.debugFormat(tag, "getUpdatedHotwordPath, dir = %s, type = %s", dir, type);
        if (dir.exists()) {
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return file.getName().endsWith(type);
                }
            });
            // Exactly one match is required. Zero or several matches return null, so the bundled
            // model is used instead.
            if (files == null || files.length != 1) {
                Logger.debug(tag, "Can not find file in list : " + Arrays.toString(files));
                Logger.debug(tag, "This dir has : " + Arrays.toString(dir.list()));
                return null;
            }
            File file = files[0];
            // A file whose name prefix no longer equals its MD5 is ignored, not deleted.
            if (verifyModelFile(file)) {
                return file.getAbsolutePath();
            }
            Logger.warn(tag, "Verify file failed: " + file);
            return null;
        }
        Logger.debug(tag, "The dir not exists");
        return null;
    }

    public final void copyModelFile(File newModelFile, String type, File toDir) throws IOException {
        Logger.debugFormat("HotwordModelMgr", "updateModelFile, from %s, to %s", newModelFile, toDir);
        // The source must be an existing regular file; otherwise FileNotFoundException is thrown.
        if (newModelFile.exists() && newModelFile.isFile()) {
            String toFileName = genModelName(newModelFile, type);
            // A null name means hashing failed in genModelName.
            if (toFileName == null) {
                throw new IllegalArgumentException("Can not get File name");
            }
            if (!toDir.exists()) {
                toDir.mkdirs();
            }
            File toFile = new File(toDir, toFileName);
            FileUtil.copy(newModelFile, toFile);
            // Only the active type is reloaded; other types take effect at their next
            // setModelType. Older files for this type stay unless they have the same name, and
            // findUpdatedModel accepts only a single match.
            if (type.equals(this.currentType)) {
                loadModel(toFile.getAbsolutePath());
                return;
            }
            return;
        }
        throw new FileNotFoundException("fromFilePath is illegal");
    }

    public final String genModelName(File file, String type) {
        try {
            // A file hashing to h with type 't' becomes 'h.t'; hashing errors give null.
            return FileHashing.md5(file) + "." + type;
        } catch (NoSuchAlgorithmException | IOException e) {
            Logger.errorWithThrowable("HotwordModelMgr", "genHotwordModelName failed ", e);
            return null;
        }
    }

    // Updated model files are named "<md5>.<type>"; the prefix must match the file's hash.
    public final boolean verifyModelFile(File file) {
        String fileName = file.getName();
        int pos = fileName.lastIndexOf(".");
        // Rejects names with no dot or with a leading dot, such as '.t'.
        if (pos == -1 || pos <= 0) {
            return false;
        }
        // The prefix is everything before the last dot, so 'h.t' gives 'h'.
        String filePrex = fileName.substring(0, pos);
        try {
            if (filePrex.equals(FileHashing.md5(file))) {
                return true;
            }
            return false;
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.errorWithThrowable("HotwordModelMgr", "Get md5 failed ", e);
            return false;
        }
    }
}
