/*
 * Wraps an Android TextToSpeech engine built on the application context, and applies the model's
 * language and a slowed rate once init reports a non-error status. The constructor stores itself
 * as the static instance that getInstance returns, so the most recently constructed handler is the
 * one shared. speak sets a locale for each utterance.
 */
package net.fenrilix.traceletters;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TextToSpeechHandler implements  TextToSpeech.OnInitListener {
	private TextToSpeech mTTS;
    private static TextToSpeechHandler instance = null;
    private Model.Language language = Model.Language.en;

    String[] ok = {"Bravissimo", "Wonderful", "Super", "", "", ""};
    String[] bad = {"Non è esatto", "Not right", "Schlecht", "", "", ""};

    public TextToSpeechHandler(Context c) {
        instance = this;
        // The anonymous listener gets the init callback, not this class's own onInit.
        mTTS = new TextToSpeech(MyApplication.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    setLanguage(MyApplication.getModel().getLanguage());
                    mTTS.setSpeechRate(0.6f);
                }
            }
        });
    }

    void speak(String ttsString, Locale loc) {
        mTTS.setLanguage(loc);
        // QUEUE_FLUSH drops whatever is still queued or speaking.
        mTTS.speak(ttsString, TextToSpeech.QUEUE_FLUSH, null);
    }

    void shutdown() {
        mTTS.shutdown();
    }

    void setLanguage(Model.Language lang) {
        language = lang;
        // Only en and it change the engine locale; any other language updates the field but keeps
        // the previous locale.
        if(language == Model.Language.en)
            mTTS.setLanguage(Locale.ENGLISH);
        else if(language == Model.Language.it)
            mTTS.setLanguage(Locale.ITALIAN);
    }

    @Override
    public void onInit(int status) {
    }

    public static TextToSpeechHandler getInstance() {
        return instance;
    }
}
