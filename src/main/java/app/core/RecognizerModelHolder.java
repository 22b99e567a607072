/*
 * Builds a native RecognizerModel from serialized RecognizerOptions and creates and deletes
 * recognizers through it.
 */
package app.core;

import com.google.protobuf.nano.MessageNano;
import com.torsazo.be.speech.recognizer.jni.OnlineRecognizer;
import com.torsazo.be.speech.recognizer.jni.RecognizerModel;

public class RecognizerModelHolder
{
    public RecognizerModel model = null;

    public RecognizerModelHolder(RecognizerOptions options)
    {
        // text, languageTag, grammarName and audioConfig.format must all be non-null. audioConfig
        // itself is dereferenced here, so it must be present too.
        if ((options.text == null) || (options.audioConfig.format == null)
            || (options.languageTag == null) || (options.grammarName == null))
        {
            throw new RuntimeException("Init RecognizerModel Fail!");
        }

        // The model receives the protobuf bytes together with their length from getSerializedSize.
        byte[] arrayOfByte = MessageNano.toByteArray(options);
        this.model = new RecognizerModel(arrayOfByte, options.getSerializedSize());
    }

    public OnlineRecognizer createRecognizer()
    {
        return this.model.createRecognizer();
    }

    public void deleteRecognizer(OnlineRecognizer recognizer)
    {
        this.model.deleteRecognizer(recognizer);
    }

    @Override
    public void finalize()
    {
        // After finalize the model reference is null.
        this.model = null;
        SpeechLogger.debug("[SpeechSDK]SpeechRecognizerModel", "Finalize everything in speech recognizer model!");
    }
}
