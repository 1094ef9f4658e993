/*
 * Wraps a status code, a footnote text and one GainToken under news. news stays null until set.
 */
package com.torreno.loyalty.https.bean;

public class GainTokenResult {

    private String footNote;
    private int returnStatus;
    private GainToken news;

    public String getFootNote() {
        return footNote;
    }

    public GainToken getNews() {
        return news;
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    public void setFootNote(String footNote) {
        this.footNote = footNote;
    }

    public void setNews(GainToken news) {
        this.news = news;
    }

    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }

}
