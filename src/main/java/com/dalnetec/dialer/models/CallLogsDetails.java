/*
 * Holds one call-history record as plain fields, each with a getter and setter that store and
 * return the value unchanged. Nothing is checked or converted, so until set the strings are null
 * and both ints are 0, which reads as an outgoing call with index 0.
 */
package com.dalnetec.dialer.models;

/**
 * One record of a "CALLS:" message. Type 0 is outgoing, 1 incoming and 2 missed.
 */
public class CallLogsDetails {

    private int index;
    /**
     * No range check: a type other than 0, 1 or 2 is kept as given.
     */
    private int type;
    private String number;
    private String name;
    private String date;
    private String time;
    private String duration;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
