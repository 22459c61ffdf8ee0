/*
 * Models a cashier account with identity and login fields, two int permission levels, an enable
 * flag, timestamps kept as strings, and a list of per-permission SdkCashierAuth links. Identity is
 * by uid alone: equals and hashCode ignore every other field. hasAuth walks the auth list to tell
 * whether a given permission uid is granted and switched on. deepCopy builds a new cashier that
 * copies the fields but shares that list.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class SdkCashier implements Serializable {

    private static final long serialVersionUID = -4287354360953391141L;

    private int authBackend;
    private int authFrontend;

    private String createdDatetime;
    private int enable;
    private String jobNumber;
    private String name;

    private String password;
    /**
     * Each entry is expected to carry an SdkAuth, since hasAuth reads its uid without a null
     * check.
     */
    private List<SdkCashierAuth> sdkCashierAuths;
    private String tel;
    private long uid;
    private String updatedDatetime;

    /**
     * Leaves every other field null or 0, so hasAuth returns false, and deepCopy needs name, job
     * number and password set first.
     */
    public SdkCashier(long uid) {
        this.uid = uid;
    }

    public SdkCashier(final long uid,
                      final List<SdkCashierAuth> sdkCashierAuths,
                      final String jobNumber,
                      final String password, final String name,
                      final String tel, final int authFrontend,
                      final int authBackend, final int enable,
                      final String createdDatetime,
                      final String updatedDatetime) {
        this.uid = uid;
        this.sdkCashierAuths = sdkCashierAuths;
        this.jobNumber = jobNumber;
        this.password = password;
        this.name = name;
        this.tel = tel;
        this.authFrontend = authFrontend;
        this.authBackend = authBackend;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Exact class match, so an instance of a subclass never equals an SdkCashier, even with
        // the same uid.
        if (o.getClass() != SdkCashier.class) {
            return false;
        }

        return ((SdkCashier) o).uid == this.uid;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same result as Long.hashCode: for uid
        // 0x100000002 it gives 1 ^ 2 = 3, so equal uids always share a hash.
        return (int) (uid ^ (uid >>> 32));
    }

    public int getAuthBackend() {
        return authBackend;
    }

    public int getAuthFrontend() {
        return authFrontend;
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

    public String getPassword() {
        return password;
    }

    public List<SdkCashierAuth> getSdkCashierAuths() {
        return sdkCashierAuths;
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

    /**
     * The first entry whose auth uid matches decides the answer, and it is true only when that
     * entry's enable is exactly 1; a later entry for the same uid is never looked at. A null or
     * empty list, or no match, gives false.
     */
    public boolean hasAuth(long authUid) {
        if ((sdkCashierAuths != null) && (sdkCashierAuths.size() > 0)) {
            Iterator<SdkCashierAuth> iterator = sdkCashierAuths.iterator();
            while (iterator.hasNext()) {
                SdkCashierAuth cashierAuth = iterator.next();
                if (authUid == cashierAuth.getSdkAuth().getUid()) {
                    return cashierAuth.getEnable() == 1;
                }
            }
        }

        return false;
    }

    public void setAuthBackend(int authBackend) {
        this.authBackend = authBackend;
    }

    public void setAuthFrontend(int authFrontend) {
        this.authFrontend = authFrontend;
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

    public void setPassword(String password) {
        this.password = password;
    }

    public void
            setSdkCashierAuths(List<SdkCashierAuth> sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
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

    /**
     * jobNumber, password and name must be non-null here because new String throws on null, while
     * tel is copied only when present; the timestamps are reused as they are.
     */
    public SdkCashier deepCopy()
    {
        SdkCashier newCashier = new SdkCashier(this.uid);
        newCashier.setJobNumber(new String(this.jobNumber));
        newCashier.setPassword(new String(this.password));
        newCashier.setName(new String(this.name));
        newCashier.setTel(this.tel != null ? new String(this.tel) : null);
        newCashier.setAuthFrontend(this.authFrontend);
        newCashier.setAuthBackend(this.authBackend);
        newCashier.setEnable(this.enable);
        newCashier.setCreatedDatetime(this.createdDatetime);
        newCashier.setUpdatedDatetime(this.updatedDatetime);
        // The same list object goes to the copy, so adding or removing auths through either
        // cashier shows up in both.
        newCashier.setSdkCashierAuths(this.sdkCashierAuths);
        return newCashier;
    }
}
