/*
 * Plain data holder for one saved seat configuration: a title, three demand numbers and a seat
 * count, plus the row id that Database reads back from storage.
 */
package com.galravo.am2tools;

public class Config {
    /**
     * Stays 0 for objects built with the five-argument constructor; only Database's read methods
     * set it from the stored row, and deleteConfig matches rows by it.
     */
    private int id;
    private String title;
    private Integer eDemand, bDemand, fDemand, mSeats;

    public Config(){

    }

    public Config(String title, Integer eDemand, Integer bDemand, Integer fDemand, Integer mSeats){
        this.title = title;
        this.eDemand = eDemand;
        this.bDemand = bDemand;
        this.fDemand = fDemand;
        this.mSeats = mSeats;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer geteDemand() {
        return eDemand;
    }

    public void seteDemand(Integer eDemand) { this.eDemand = eDemand; }

    public Integer getbDemand() {
        return bDemand;
    }

    public void setbDemand(Integer bDemand) {
        this.bDemand = bDemand;
    }

    public Integer getfDemand() {
        return fDemand;
    }

    public void setfDemand(Integer fDemand) {
        this.fDemand = fDemand;
    }

    public Integer getmSeats() {
        return mSeats;
    }

    public void setmSeats(Integer mSeats) {
        this.mSeats = mSeats;
    }
}
