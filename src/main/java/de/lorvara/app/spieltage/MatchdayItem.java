/*
 * A mutable holder for one game, filled by MatchdayJSONParser; the result and halftime fields are
 * display text, not numbers.
 */
package de.lorvara.app.spieltage;

import org.joda.time.DateTime;

/**
 * One game of a matchday.
 */
public class MatchdayItem {

    private DateTime date;
    private String homeTeam;
    private String awayTeam;
    /**
     * The final score as "home:away", or "-:-" when the parser found no final result.
     */
    private String result;
    /**
     * The half-time score in brackets, such as "(1:0)", or an empty string.
     */
    private String halftime;

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getHalftime() {
        return halftime;
    }

    public void setHalftime(String halftime) {
        this.halftime = halftime;
    }
}
