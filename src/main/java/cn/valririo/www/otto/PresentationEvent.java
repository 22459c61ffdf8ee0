/*
 * Carries an int type to be matched against the TYPE_ constants, plus an optional PayData payment
 * summary and an optional product. Nothing here ties the type to which payloads are set or checks
 * it against the constants; every field is a plain mutable value.
 */
package cn.valririo.www.otto;

import android.graphics.Bitmap;

import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

public class PresentationEvent {
    /**
     * Type codes run from 0 to 4; the no-argument constructor leaves type at 0, which equals
     * TYPE_SALE.
     */
    public static final int TYPE_SALE = 0;
    public static final int TYPE_CUSTOMER = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_AD = 3;
    public static final int TYPE_PRODUCT = 4;

    private int type;

    /**
     * Both payloads start null and are filled only through their setters.
     */
    private PayData payData;
    private SdkProduct sdkProduct;

    public PresentationEvent() {
    }

    public PresentationEvent(int type) {
        this.type = type;
    }


    public PayData getPayData() {
        return payData;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public int getType() {
        return type;
    }

    public void setPayData(PayData payData) {
        this.payData = payData;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Groups one payment breakdown: a total, first and second amounts each with a name, a
     * chargePayAmount, a pointEx flag with its string, and a QR code bitmap. Being static, it can
     * be built without an outer event and then attached with setPayData.
     */
    public static class PayData {
        /**
         * Amounts are BigDecimal so money values keep exact decimal digits, for example 0.1 plus
         * 0.2 stays 0.3; each one starts null.
         */
        private BigDecimal payAmount;
        private BigDecimal firstPayAmount;
        private String firstPayName;
        private BigDecimal secondPayAmount;
        private String secondPayName;
        private BigDecimal chargePayAmount;
        /**
         * Defaults to false until set; pointExStr stays null independently of it.
         */
        private boolean pointExChecked;
        private String pointExStr;
        /**
         * Holds the bitmap reference as given; the setter stores that same reference without
         * copying it.
         */
        private Bitmap qrcode;

        public BigDecimal getChargePayAmount() {
            return chargePayAmount;
        }

        public BigDecimal getFirstPayAmount() {
            return firstPayAmount;
        }

        public String getFirstPayName() {
            return firstPayName;
        }

        public BigDecimal getPayAmount() {
            return payAmount;
        }

        public String getPointExStr() {
            return pointExStr;
        }

        public Bitmap getQrcode() {
            return qrcode;
        }

        public BigDecimal getSecondPayAmount() {
            return secondPayAmount;
        }

        public String getSecondPayName() {
            return secondPayName;
        }

        public boolean isPointExChecked() {
            return pointExChecked;
        }

        public void setChargePayAmount(BigDecimal chargePayAmount) {
            this.chargePayAmount = chargePayAmount;
        }

        public void setFirstPayAmount(BigDecimal firstPayAmount) {
            this.firstPayAmount = firstPayAmount;
        }

        public void setFirstPayName(String firstPayName) {
            this.firstPayName = firstPayName;
        }

        public void setPayAmount(BigDecimal payAmount) {
            this.payAmount = payAmount;
        }

        public void setPointExChecked(boolean pointExChecked) {
            this.pointExChecked = pointExChecked;
        }

        public void setPointExStr(String pointExStr) {
            this.pointExStr = pointExStr;
        }

        public void setQrcode(Bitmap qrcode) {
            this.qrcode = qrcode;
        }

        public void setSecondPayAmount(BigDecimal secondPayAmount) {
            this.secondPayAmount = secondPayAmount;
        }

        public void setSecondPayName(String secondPayName) {
            this.secondPayName = secondPayName;
        }
    }
}
