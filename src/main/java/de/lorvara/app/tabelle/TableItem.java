/*
 * A mutable holder for one league table row, filled by TableJSONParser and read back unchanged.
 */
package de.lorvara.app.tabelle;

/**
 * One row of the league table.
 */
public class TableItem {

    /**
     * The rank as the source states it; the rows are not re-sorted by it here.
     */
    private int position;
    private String teamName;
    private int matchesPlayed;
    /**
     * The goal record kept as the source's text, such as "21:8", not as two numbers.
     */
    private String goals;
    private int points;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getMatchesPlayed() {
        return matchesPlayed;
    }

    public void setMatchesPlayed(int matchesPlayed) {
        this.matchesPlayed = matchesPlayed;
    }

    public String getGoals() {
        return goals;
    }

    public void setGoals(String goals) {
        this.goals = goals;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
