/*
 * Holds one recorded match as plain fields: the two user ids, a score kept as text, start and end
 * dates as java.sql.Date, and the id of the user who retired. No field is checked or derived, and
 * each setter stores its argument as given.
 */
package com.melvitec.chronball.dao;

import java.sql.Date;

public class LogMatch {
    private int fkidUser1;
    private int fkidUser2;
    private String score;
    private Date dateStart;
    private Date dateEnd;
    private int fkidUserRetire;

    /**
     * Defaults are 0 for both user ids, an empty score and null for both dates. The retire id is
     * -1, which keeps it apart from the 0 used for the player ids.
     */
    public LogMatch(){
        this.fkidUser1 = 0;
        this.fkidUser2 = 0;
        this.score = "";
        this.dateStart=null;
        this.dateEnd = null;
        this.fkidUserRetire = -1;
    }

    /**
     * Stores every argument unchanged and accepts null for the score and both dates.
     */
    public LogMatch(int fkidUser1, int fkidUser2, String score, Date dateStart,
                    Date dateEnd, int fkidUserRetire) {
        this.fkidUser1 = fkidUser1;
        this.fkidUser2 = fkidUser2;
        this.score = score;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.fkidUserRetire = fkidUserRetire;
    }

    public int getFkidUser1() {
        return fkidUser1;
    }

    public void setFkidUser1(int fkidUser1) {
        this.fkidUser1 = fkidUser1;
    }

    public int getFkidUser2() {
        return fkidUser2;
    }

    public void setFkidUser2(int fkidUser2) {
        this.fkidUser2 = fkidUser2;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public int getFkidUserRetire() {
        return fkidUserRetire;
    }

    public void setFkidUserRetire(int fkidUserRetire) {
        this.fkidUserRetire = fkidUserRetire;
    }
}
