/*
 * Wraps a status code, a message and one ConnectInfo. detail is null until set, so it may be
 * missing when only status and text are filled.
 */
package com.torreno.loyalty.https.bean;

public class ConnectInfoResult {

    private String explain;
    private int ship;
    private ConnectInfo detail;

    public String getExplain() {
        return explain;
    }

    public int getShip() {
        return ship;
    }

    public ConnectInfo getDetail() {
        return detail;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setDetail(ConnectInfo detail) {
        this.detail = detail;
    }

    public void setShip(int ship) {
        this.ship = ship;
    }

}
