/*
 * Pairs a PrintJob subclass with a numeric index as a value key. equals and hashCode both use the
 * same two fields, so instances can serve as hash keys, as long as those public fields are not
 * changed while a key is stored.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.receipt.PrintJob;

public class SupportPrintType {
    public Class<? extends PrintJob> printType;
    public long index;

    public SupportPrintType() {
    }


    public SupportPrintType(Class<? extends PrintJob> printType, long index) {
        this.printType = printType;
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Comparing exact classes means a subclass instance never equals this one.
        if (o != null && o.getClass() == SupportPrintType.class) {
            SupportPrintType supportPrintType = (SupportPrintType) o;
            result = this.printType == supportPrintType.printType && this.index == supportPrintType.index;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return 31 * (printType == null ? 0 : printType.hashCode()) + (int) (index ^ (index >>> 32));
    }

    public void setIndex(long index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "SupportPrintType:" + printType + "-" + index;
    }
}
