/*
 * Holds only an int status and a text note, with no payload.
 */
package com.torreno.loyalty.https.bean;

public class NoteResult {

    private int ship;
    private String annotate;
    public int getShip() {
        return ship;
    }

    public String getAnnotate() {
        return annotate;
    }

    public void setAnnotate(String annotate) {
        this.annotate = annotate;
    }

    public void setShip(int ship) {
        this.ship = ship;
    }

}
