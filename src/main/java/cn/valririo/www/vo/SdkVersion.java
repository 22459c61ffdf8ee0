/*
 * Holds one release's version data: number, checksum string, download address, release notes,
 * creation time and an int quiet setting, all stored and returned as given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 升级版本信息
 */
public class SdkVersion implements Serializable {

    private static final long serialVersionUID = 6097909111620154041L;
    private String number;
    private String md5;
    private String url;
    private String news;
    private String createdDatetime;
    private int quiet;

    /**
     * Leaves every String null and quiet at 0 until the setters run.
     */
    public SdkVersion() {

    }

    /**
     * Stores each argument as passed. Nothing checks the md5 string's length or format, or that
     * url is well formed.
     */
    public SdkVersion(String number, String md5, String url, String news,
                      String createdDatetime, int quiet) {
        super();
        this.number = number;
        this.md5 = md5;
        this.url = url;
        this.news = news;
        this.createdDatetime = createdDatetime;
        this.quiet = quiet;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getMd5() {
        return md5;
    }

    public String getNews() {
        return news;
    }

    public String getNumber() {
        return number;
    }

    public int getQuiet() {
        return quiet;
    }

    public String getUrl() {
        return url;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    /**
     * Stored as given; this class neither computes nor verifies it.
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setQuiet(int quiet) {
        this.quiet = quiet;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
