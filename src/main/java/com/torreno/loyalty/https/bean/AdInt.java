/*
 * Mutable per-day tally for one seat: the day is fixed at construction, while setClick and setShow
 * overwrite the totals rather than adding to them, so callers must pass the new sum.
 */
package com.torreno.loyalty.https.bean;

/**
 * One day's ad clicks and shows of a seat; day is "yyyy-MM-dd".
 */
public class AdInt {

    private String day;
    private int click;
    private int show;

    public AdInt(String day, int click, int show) {
        this.day = day;
        this.click = click;
        this.show = show;
    }

    public String getDay() {
        return day;
    }

    public int getClick() {
        return click;
    }

    public int getShow() {
        return show;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
