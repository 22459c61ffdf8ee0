/*
 * Holds one guider record: a numeric uid plus job number, name, phone, an int enable flag and
 * created and updated timestamps kept as strings. Identity is the uid alone, because equals and
 * hashCode both read only that field, so an instance can key a hash collection while its other
 * fields change.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkGuider implements Serializable {
    private static final long serialVersionUID = -5670201988465431777L;

    private long uid;
    private String createdDatetime;
    private int enable;
    private String jobNumber;
    private String name;
    private String tel;
    private String updatedDatetime;

    /**
     * Only uid is set here; the strings stay null and enable stays 0, which is enough for equals
     * and hashCode.
     */
    public SdkGuider(long uid) {
        this.uid = uid;
    }

    public SdkGuider(long uid,
                     String jobNumber, String name, String tel, int enable,
                     String createdDatetime, String updatedDatetime) {
        this.uid = uid;

        this.jobNumber = jobNumber;
        this.name = name;
        this.tel = tel;
        this.enable = enable;

        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    @Override
    public boolean equals(Object o) {
        // Starts from identity, then any SdkGuider, including a subclass, replaces that with a uid
        // comparison; null or another type keeps the identity result, which is false.
        boolean result = this == o;
        if (o instanceof SdkGuider) {
            SdkGuider io = (SdkGuider) o;
            result = io.uid == uid;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int by XORing its high and low words, as Long.hashCode
        // does: uid 4294967296 (high 1, low 0) hashes to 1, and so does uid 1.
        return (int) (uid ^ (uid >>> 32));
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public int getEnable() {
        return enable;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public long getUid() {
        return uid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
