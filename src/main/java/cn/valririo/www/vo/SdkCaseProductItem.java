/*
 * Serializable bean linking a case product, by caseProductUid, to one item product and that item's
 * unit by uid, with the item's quantity as a BigDecimal; it has only accessors, with no equality,
 * ordering or checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItem implements Serializable {

    private static final long
            serialVersionUID = -8652492103877598663L;
    /**
     * Kept as BigDecimal so fractional quantities are held exactly; nothing in this class rejects
     * a null or negative value.
     */
    private BigDecimal caseItemProductQuantity;

    private long caseItemProductUid;

    private long caseItemProductUnitUid;

    private long caseProductUid;

    private long uid;

    /**
     * No-argument form leaves every uid at 0 and the quantity null.
     */
    public SdkCaseProductItem() {
    }

    /**
     * Fills every field except caseItemProductUnitUid, which stays 0 until
     * setCaseItemProductUnitUid is called.
     */
    public SdkCaseProductItem(long uid, long caseProductUid,
                              long caseItemProductUid,
                              BigDecimal caseItemProductQuantity) {
        this.uid = uid;
        this.caseProductUid = caseProductUid;
        this.caseItemProductUid = caseItemProductUid;
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public long getUid() {
        return uid;
    }

    public void
            setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public void setCaseItemProductUnitUid(long caseItemProductUnitUid) {
        this.caseItemProductUnitUid = caseItemProductUnitUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
