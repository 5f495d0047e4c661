/*
 * Holds the state of one match in progress as plain fields: the two user ids, the score and
 * remaining time kept as text, the start date, the id of the user whose turn it is, and an int
 * notify value. Values are stored and returned as given, and the text fields are never parsed.
 */
package com.melvitec.chronball.dao;

import java.sql.Date;

public class Match {

    private int fkidUser1;
    private int fkidUser2;
    private String score;
    private Date dateStart;
    private int fkidUserTurn;
    private String remainingTime;
    private int notify;

    /**
     * The defaults put the score in the form "00:00" and the remaining time in the form
     * "00:00:00". There is no start date, and both users, the turn and notify are 0.
     */
    public Match(){
        this.fkidUser1 = 0;
        this.fkidUser2 = 0;
        this.score = "00:00";
        this.dateStart = null;
        this.fkidUserTurn = 0;
        this.remainingTime = "00:00:00";
        this.notify = 0;
    }

    /**
     * Stores each argument unchanged, so callers must give the score and remaining time in the
     * same text layout the defaults use.
     */
    public Match(int fkidUser1, int fkidUser2, String score, Date dateStart, int fkidUserTurn, String remainingTime, int notify) {
        this.fkidUser1 = fkidUser1;
        this.fkidUser2 = fkidUser2;
        this.score = score;
        this.dateStart = dateStart;
        this.fkidUserTurn = fkidUserTurn;
        this.remainingTime = remainingTime;
        this.notify = notify;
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

    public int getFkidUserTurn() {
        return fkidUserTurn;
    }

    public void setFkidUserTurn(int fkidUserTurn) {
        this.fkidUserTurn = fkidUserTurn;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }
}
