/*
 * Declares the app's stored settings as an annotated interface. Each method names one key, and its
 * annotation gives the value returned while nothing has been stored. AppPrefs_ reads and writes
 * these keys under the same names and defaults, so a key or default changed here must be changed
 * there too. The settings cover general app state, news sources to show, sources that may push,
 * fan-project sources, and accounts to follow on three social networks.
 */
package de.lorvara.app.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope keeps all these keys in one file named after the interface; AppPrefs_ opens it as
 * AppPrefs in private mode.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface AppPrefs {

    // Allgemeine Prefs
    @DefaultBoolean(true)
    boolean allowTracking();

    /**
     * A plain counter with no built-in increment: callers read it, add to it and write it back.
     */
    @DefaultInt(0)
    int numberOfStarts();

    @DefaultBoolean(false)
    boolean hasRated();

    @DefaultBoolean(false)
    boolean neverRemind();

    @DefaultString("sgdynamo")
    String hashtagForWall(); // für den Socialwall

    /**
     * Reads true until something writes false, so it tells apart only the launches before that
     * write.
     */
    @DefaultBoolean(true)
    boolean firstStart();

    @DefaultBoolean(true)
    boolean allowPush();

    @DefaultBoolean(false)
    boolean useExternalBrowser();

    /**
     * Nothing is stored here until the first write, so readers get the default back and must
     * handle it before treating it as a time.
     */
    @DefaultString("")
    String lastTimeCacheFlushed();

    /**
     * Defaults to a fixed timestamp instead of an empty string, so a reader can parse it before
     * anything has been written.
     */
    @DefaultString("2013-12-23T15:37:17.753")
    String lastChangeDate();

    @DefaultString("")
    String ringtoneUri();

    @DefaultBoolean(true)
    boolean enableNewPushSound();

    @DefaultInt(0)
    int tableLastSelectedItem();

    // Nachrichtenprefs
    @DefaultBoolean(true)
    boolean receiveDnnNews();

    @DefaultBoolean(true)
    boolean receiveDynamoNews();

    @DefaultBoolean(true)
    boolean receiveLiga3News();

    @DefaultBoolean(true)
    boolean receiveKickerNews();

    @DefaultBoolean(true)
    boolean receiveMopoNews();

    @DefaultBoolean(true)
    boolean receiveSzoNews();

    // Nachrichtenprefs für Push
    @DefaultBoolean(false)
    boolean receiveDnnPush();

    /**
     * Of the six push switches only this one defaults to true, while all six matching news
     * switches default to true.
     */
    @DefaultBoolean(true)
    boolean receiveDynamoPush();

    @DefaultBoolean(false)
    boolean receiveLiga3Push();

    @DefaultBoolean(false)
    boolean receiveKickerPush();

    @DefaultBoolean(false)
    boolean receiveMopoPush();

    @DefaultBoolean(false)
    boolean receiveSzoPush();

    // Fanprojektprefs
    @DefaultBoolean(true)
    boolean receiveFanprojektNews();

    @DefaultBoolean(true)
    boolean receiveFangemeinschaftDynamoNews();

    @DefaultBoolean(true)
    boolean receiveDynamoFanabteilungNews();

    @DefaultBoolean(true)
    boolean receiveJokersRadebergnNews();

    @DefaultBoolean(true)
    boolean receiveOstdeutscheJungsNews();

    @DefaultBoolean(true)
    boolean receiveStreetartNews();

    @DefaultBoolean(true)
    boolean receiveLebenslangNews();

    @DefaultBoolean(true)
    boolean receiveDynamicYouthNews();

    @DefaultBoolean(true)
    boolean receiveKBlockNews();

    @DefaultBoolean(true)
    boolean receiveOstdeutscheJungsInstaNews();

    // Socialfolloweprefs Facebook
    @DefaultBoolean(true)
    boolean followDynamoFb();

    @DefaultBoolean(true)
    boolean followTekerciFb();

    @DefaultBoolean(true)
    boolean followKreuzerFb();

    @DefaultBoolean(true)
    boolean followDürholtzFb();

    @DefaultBoolean(true)
    boolean followWiegersFb();

    @DefaultBoolean(true)
    boolean followStefaniakFb();

    @DefaultBoolean(true)
    boolean followTestroetFb();

    @DefaultBoolean(true)
    boolean followEilersFb();

    @DefaultBoolean(true)
    boolean followBlaswichFb();

    // Socialfolloweprefs Instagram
    @DefaultBoolean(true)
    boolean followDynamoInsta();

    @DefaultBoolean(true)
    boolean followEilersInsta();

    @DefaultBoolean(true)
    boolean followTeixeiraInsta();

    @DefaultBoolean(true)
    boolean followKutschkeInsta();

    @DefaultBoolean(true)
    boolean followKreuzerInsta();

    @DefaultBoolean(true)
    boolean followStefaniakInsta();

    @DefaultBoolean(true)
    boolean followMollInsta();

    @DefaultBoolean(true)
    boolean followWiegersInsta();

    // Socialfolloweprefs Youtube
    @DefaultBoolean(true)
    boolean followElbkaidaYoutube();

    @DefaultBoolean(true)
    boolean followJokersRadebergYoutube();

    @DefaultBoolean(true)
    boolean followDynamoTVYoutube();

    @DefaultBoolean(true)
    boolean followDynamoFanYoutube();

    @DefaultBoolean(true)
    boolean followDynamo69Youtube();
}
