/*
 * A Realm-stored row for one log awaiting delivery, where id identifies the row and style says how
 * to read the json text; extending RealmObject lets Realm persist and manage the fields.
 */
package com.torreno.loyalty.https.bean;

import io.realm.RealmObject;

/**
 * A queued log: style 0 is a tally, style 1 an ad revenue report, json its parameters.
 */
public class BeanBody extends RealmObject {

    private long id;
    private int style;
    private String json;

    public long getId() {
        return id;
    }

    public int getStyle() {
        return style;
    }

    public String getJson() {
        return json;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
