/*
 * Backs the settings declared in AppPrefs with one Android SharedPreferences file. For each key,
 * the outer class gives a read field that returns the stored value or the interface's default. The
 * nested editor gives a write field per key, and its changes reach storage when the editor is
 * applied. Reads and writes meet only through the shared key strings, so each key must be spelled
 * identically in the reader, the editor and AppPrefs, and each default must match its annotation
 * there.
 */
package de.lorvara.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Final and built on SharedPreferencesHelper, which holds the preferences object and turns each
 * key and default into a typed field.
 */
public final class AppPrefs_
        extends SharedPreferencesHelper {

    /**
     * MODE_PRIVATE keeps the file readable only by this app. The name AppPrefs must stay fixed: a
     * new name would start an empty file, and every setting would fall back to its default.
     */
    public AppPrefs_(Context context) {
        super(context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call returns a new editor over the same store. Nothing it stages is written until that
     * editor is applied, so changes made through two editors are written separately.
     */
    public AppPrefsEditor_ edit() {
        return new AppPrefsEditor_(getSharedPreferences());
    }

    /**
     * The first argument is the stored key and the second is the value returned while the key is
     * absent. Here that is true, so tracking reads as on until something writes false.
     */
    public BooleanPrefField allowTracking() {
        return booleanField("allowTracking", true);
    }

    /**
     * Reads zero on a fresh store. Incrementing takes a read here and a write through the editor,
     * and the two together are not atomic.
     */
    public IntPrefField numberOfStarts() {
        return intField("numberOfStarts", 0);
    }

    public BooleanPrefField hasRated() {
        return booleanField("hasRated", false);
    }

    public BooleanPrefField neverRemind() {
        return booleanField("neverRemind", false);
    }

    /**
     * This default must equal the DefaultString on AppPrefs.hashtagForWall; otherwise the
     * interface and this class report different values for an unset key.
     */
    public StringPrefField hashtagForWall() {
        return stringField("hashtagForWall", "sgdynamo");
    }

    /**
     * Reads true on every launch until some caller writes false through the editor.
     */
    public BooleanPrefField firstStart() {
        return booleanField("firstStart", true);
    }

    public BooleanPrefField allowPush() {
        return booleanField("allowPush", true);
    }

    public BooleanPrefField useExternalBrowser() {
        return booleanField("useExternalBrowser", false);
    }

    /**
     * An empty default means no flush time has been stored, so callers must treat that value as
     * unset before parsing it.
     */
    public StringPrefField lastTimeCacheFlushed() {
        return stringField("lastTimeCacheFlushed", "");
    }

    /**
     * Unlike the other string keys, this one defaults to a fixed timestamp, so a caller can parse
     * it before anything is stored.
     */
    public StringPrefField lastChangeDate() {
        return stringField("lastChangeDate", "2013-12-23T15:37:17.753");
    }

    /**
     * Empty until something is written; the value is kept as plain text, not as a Uri object.
     */
    public StringPrefField ringtoneUri() {
        return stringField("ringtoneUri", "");
    }

    public BooleanPrefField enableNewPushSound() {
        return booleanField("enableNewPushSound", true);
    }

    /**
     * An int with a zero default; nothing here bounds it to any table size.
     */
    public IntPrefField tableLastSelectedItem() {
        return intField("tableLastSelectedItem", 0);
    }

    /**
     * All six news-source keys default to true, so a fresh store shows every source until one is
     * switched off.
     */
    public BooleanPrefField receiveDnnNews() {
        return booleanField("receiveDnnNews", true);
    }

    public BooleanPrefField receiveDynamoNews() {
        return booleanField("receiveDynamoNews", true);
    }

    public BooleanPrefField receiveLiga3News() {
        return booleanField("receiveLiga3News", true);
    }

    public BooleanPrefField receiveKickerNews() {
        return booleanField("receiveKickerNews", true);
    }

    public BooleanPrefField receiveMopoNews() {
        return booleanField("receiveMopoNews", true);
    }

    public BooleanPrefField receiveSzoNews() {
        return booleanField("receiveSzoNews", true);
    }

    /**
     * The push keys pair with the news keys above, but all except receiveDynamoPush default to
     * false.
     */
    public BooleanPrefField receiveDnnPush() {
        return booleanField("receiveDnnPush", false);
    }

    /**
     * The only push key that reads true on a fresh store.
     */
    public BooleanPrefField receiveDynamoPush() {
        return booleanField("receiveDynamoPush", true);
    }

    public BooleanPrefField receiveLiga3Push() {
        return booleanField("receiveLiga3Push", false);
    }

    public BooleanPrefField receiveKickerPush() {
        return booleanField("receiveKickerPush", false);
    }

    public BooleanPrefField receiveMopoPush() {
        return booleanField("receiveMopoPush", false);
    }

    public BooleanPrefField receiveSzoPush() {
        return booleanField("receiveSzoPush", false);
    }

    /**
     * All ten fan-project keys default to true, like the news keys.
     */
    public BooleanPrefField receiveFanprojektNews() {
        return booleanField("receiveFanprojektNews", true);
    }

    public BooleanPrefField receiveFangemeinschaftDynamoNews() {
        return booleanField("receiveFangemeinschaftDynamoNews", true);
    }

    public BooleanPrefField receiveDynamoFanabteilungNews() {
        return booleanField("receiveDynamoFanabteilungNews", true);
    }

    public BooleanPrefField receiveJokersRadebergnNews() {
        return booleanField("receiveJokersRadebergnNews", true);
    }

    public BooleanPrefField receiveOstdeutscheJungsNews() {
        return booleanField("receiveOstdeutscheJungsNews", true);
    }

    public BooleanPrefField receiveStreetartNews() {
        return booleanField("receiveStreetartNews", true);
    }

    public BooleanPrefField receiveLebenslangNews() {
        return booleanField("receiveLebenslangNews", true);
    }

    public BooleanPrefField receiveDynamicYouthNews() {
        return booleanField("receiveDynamicYouthNews", true);
    }

    public BooleanPrefField receiveKBlockNews() {
        return booleanField("receiveKBlockNews", true);
    }

    /**
     * This is a separate setting from receiveOstdeutscheJungsNews, with its own key and default.
     */
    public BooleanPrefField receiveOstdeutscheJungsInstaNews() {
        return booleanField("receiveOstdeutscheJungsInstaNews", true);
    }

    /**
     * The follow keys for three networks start here, and every one defaults to true.
     */
    public BooleanPrefField followDynamoFb() {
        return booleanField("followDynamoFb", true);
    }

    public BooleanPrefField followTekerciFb() {
        return booleanField("followTekerciFb", true);
    }

    public BooleanPrefField followKreuzerFb() {
        return booleanField("followKreuzerFb", true);
    }

    /**
     * The key contains a non-ASCII letter; SharedPreferences stores it as written, and the editor
     * must write under the identical string.
     */
    public BooleanPrefField followDürholtzFb() {
        return booleanField("followDürholtzFb", true);
    }

    public BooleanPrefField followWiegersFb() {
        return booleanField("followWiegersFb", true);
    }

    public BooleanPrefField followStefaniakFb() {
        return booleanField("followStefaniakFb", true);
    }

    public BooleanPrefField followTestroetFb() {
        return booleanField("followTestroetFb", true);
    }

    public BooleanPrefField followEilersFb() {
        return booleanField("followEilersFb", true);
    }

    public BooleanPrefField followBlaswichFb() {
        return booleanField("followBlaswichFb", true);
    }

    /**
     * The keys ending in Insta, eight in all, each default to true.
     */
    public BooleanPrefField followDynamoInsta() {
        return booleanField("followDynamoInsta", true);
    }

    public BooleanPrefField followEilersInsta() {
        return booleanField("followEilersInsta", true);
    }

    public BooleanPrefField followTeixeiraInsta() {
        return booleanField("followTeixeiraInsta", true);
    }

    public BooleanPrefField followKutschkeInsta() {
        return booleanField("followKutschkeInsta", true);
    }

    public BooleanPrefField followKreuzerInsta() {
        return booleanField("followKreuzerInsta", true);
    }

    public BooleanPrefField followStefaniakInsta() {
        return booleanField("followStefaniakInsta", true);
    }

    public BooleanPrefField followMollInsta() {
        return booleanField("followMollInsta", true);
    }

    public BooleanPrefField followWiegersInsta() {
        return booleanField("followWiegersInsta", true);
    }

    /**
     * The keys ending in Youtube, five in all, each default to true and close the read fields.
     */
    public BooleanPrefField followElbkaidaYoutube() {
        return booleanField("followElbkaidaYoutube", true);
    }

    public BooleanPrefField followJokersRadebergYoutube() {
        return booleanField("followJokersRadebergYoutube", true);
    }

    public BooleanPrefField followDynamoTVYoutube() {
        return booleanField("followDynamoTVYoutube", true);
    }

    public BooleanPrefField followDynamoFanYoutube() {
        return booleanField("followDynamoFanYoutube", true);
    }

    public BooleanPrefField followDynamo69Youtube() {
        return booleanField("followDynamo69Youtube", true);
    }

    /**
     * The editor passes itself as its own type argument, so each setter on a returned field hands
     * back this editor. That lets calls be chained before one final apply.
     */
    public static final class AppPrefsEditor_
            extends EditorHelper<AppPrefsEditor_> {

        /**
         * Package-private, so code outside this package gets an editor only through edit().
         */
        AppPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor fields take only the key and no default: they only write, so defaults live only
         * in the outer class.
         */
        public BooleanPrefEditorField<AppPrefsEditor_> allowTracking() {
            return booleanField("allowTracking");
        }

        /**
         * Writing here replaces the stored count; it does not add to the value the reader
         * returned.
         */
        public IntPrefEditorField<AppPrefsEditor_> numberOfStarts() {
            return intField("numberOfStarts");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> hasRated() {
            return booleanField("hasRated");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> neverRemind() {
            return booleanField("neverRemind");
        }

        /**
         * Writing any string, empty or not, replaces the hashtag; only removing the key brings
         * back the reader's default.
         */
        public StringPrefEditorField<AppPrefsEditor_> hashtagForWall() {
            return stringField("hashtagForWall");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> firstStart() {
            return booleanField("firstStart");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> allowPush() {
            return booleanField("allowPush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> useExternalBrowser() {
            return booleanField("useExternalBrowser");
        }

        public StringPrefEditorField<AppPrefsEditor_> lastTimeCacheFlushed() {
            return stringField("lastTimeCacheFlushed");
        }

        public StringPrefEditorField<AppPrefsEditor_> lastChangeDate() {
            return stringField("lastChangeDate");
        }

        public StringPrefEditorField<AppPrefsEditor_> ringtoneUri() {
            return stringField("ringtoneUri");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> enableNewPushSound() {
            return booleanField("enableNewPushSound");
        }

        /**
         * Accepts any int; nothing in this class checks it against a range.
         */
        public IntPrefEditorField<AppPrefsEditor_> tableLastSelectedItem() {
            return intField("tableLastSelectedItem");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveDnnNews() {
            return booleanField("receiveDnnNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveDynamoNews() {
            return booleanField("receiveDynamoNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveLiga3News() {
            return booleanField("receiveLiga3News");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveKickerNews() {
            return booleanField("receiveKickerNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveMopoNews() {
            return booleanField("receiveMopoNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveSzoNews() {
            return booleanField("receiveSzoNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveDnnPush() {
            return booleanField("receiveDnnPush");
        }

        /**
         * Push write fields are independent of the news keys, so turning off a news source leaves
         * its push key unchanged.
         */
        public BooleanPrefEditorField<AppPrefsEditor_> receiveDynamoPush() {
            return booleanField("receiveDynamoPush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveLiga3Push() {
            return booleanField("receiveLiga3Push");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveKickerPush() {
            return booleanField("receiveKickerPush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveMopoPush() {
            return booleanField("receiveMopoPush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveSzoPush() {
            return booleanField("receiveSzoPush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveFanprojektNews() {
            return booleanField("receiveFanprojektNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveFangemeinschaftDynamoNews() {
            return booleanField("receiveFangemeinschaftDynamoNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveDynamoFanabteilungNews() {
            return booleanField("receiveDynamoFanabteilungNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveJokersRadebergnNews() {
            return booleanField("receiveJokersRadebergnNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveOstdeutscheJungsNews() {
            return booleanField("receiveOstdeutscheJungsNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveStreetartNews() {
            return booleanField("receiveStreetartNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveLebenslangNews() {
            return booleanField("receiveLebenslangNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveDynamicYouthNews() {
            return booleanField("receiveDynamicYouthNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveKBlockNews() {
            return booleanField("receiveKBlockNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveOstdeutscheJungsInstaNews() {
            return booleanField("receiveOstdeutscheJungsInstaNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followDynamoFb() {
            return booleanField("followDynamoFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followTekerciFb() {
            return booleanField("followTekerciFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followKreuzerFb() {
            return booleanField("followKreuzerFb");
        }

        /**
         * This key string must match the reader's followDürholtzFb exactly, including the
         * non-ASCII letter, or writes land under a different key.
         */
        public BooleanPrefEditorField<AppPrefsEditor_> followDürholtzFb() {
            return booleanField("followDürholtzFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followWiegersFb() {
            return booleanField("followWiegersFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followStefaniakFb() {
            return booleanField("followStefaniakFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followTestroetFb() {
            return booleanField("followTestroetFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followEilersFb() {
            return booleanField("followEilersFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followBlaswichFb() {
            return booleanField("followBlaswichFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followDynamoInsta() {
            return booleanField("followDynamoInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followEilersInsta() {
            return booleanField("followEilersInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followTeixeiraInsta() {
            return booleanField("followTeixeiraInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followKutschkeInsta() {
            return booleanField("followKutschkeInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followKreuzerInsta() {
            return booleanField("followKreuzerInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followStefaniakInsta() {
            return booleanField("followStefaniakInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followMollInsta() {
            return booleanField("followMollInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followWiegersInsta() {
            return booleanField("followWiegersInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followElbkaidaYoutube() {
            return booleanField("followElbkaidaYoutube");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followJokersRadebergYoutube() {
            return booleanField("followJokersRadebergYoutube");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followDynamoTVYoutube() {
            return booleanField("followDynamoTVYoutube");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followDynamoFanYoutube() {
            return booleanField("followDynamoFanYoutube");
        }

        /**
         * Last editor field. A new setting needs a key here, a read field with its default above,
         * and an annotated method in AppPrefs.
         */
        public BooleanPrefEditorField<AppPrefsEditor_> followDynamo69Youtube() {
            return booleanField("followDynamo69Youtube");
        }

    }
}
