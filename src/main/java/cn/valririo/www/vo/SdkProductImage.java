/*
 * Describes one product image: a file path, the name and barcode of its product, cover and review
 * flags as ints, and created and updated timestamps as strings. It also refers back to a
 * SdkProduct whose own image list can point to this object, so serializing either side writes
 * both.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 产品图片数据对象类
 */

public class SdkProductImage implements Serializable {
    private static final long serialVersionUID = 6918591897566984386L;

    private long uid;
    /**
     * Back-reference; Java serialization handles the cycle with the product's image list by
     * writing each object once.
     */
    private SdkProduct sdkProduct;
    private String productName;
    private String barcode;
    private String path;
    /**
     * Int flags stored as given, with no range check here.
     */
    private int isCover;
    private int isReview;
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * 编号（查询用）
     */
    public SdkProductImage(long pUid) {
        // Only uid is set; the other fields stay null or 0.
        uid = pUid;
    }

    /**
     * 构造方法
     */
    public SdkProductImage(long pUid, SdkProduct pSdkProduct, String pProductName, String pBarcode,
                           String pPath, int pIsCover, int pIsReview, String pCreatedDatetime,
                           String pUpdatedDatetime) {
        uid = pUid;

        sdkProduct = pSdkProduct;
        productName = pProductName;
        barcode = pBarcode;
        path = pPath;
        isCover = pIsCover;
        isReview = pIsReview;

        createdDatetime = pCreatedDatetime;
        updatedDatetime = pUpdatedDatetime;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public int getIsCover() {
        return isCover;
    }

    public int getIsReview() {
        return isReview;
    }

    public String getPath() {
        return path;
    }

    public String getProductName() {
        return productName;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public long getUid() {
        return uid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setBarcode(String pBarcode) {
        this.barcode = pBarcode;
    }

    public void setCreatedDatetime(String pCreatedDatetime) {
        this.createdDatetime = pCreatedDatetime;
    }

    public void setIsCover(int pIsCover) {
        this.isCover = pIsCover;
    }

    public void setIsReview(int pIsReview) {
        this.isReview = pIsReview;
    }

    public void setPath(String pPath) {
        this.path = pPath;
    }

    public void setProductName(String pProductName) {
        this.productName = pProductName;
    }

    public void setSdkProduct(SdkProduct pSdkProduct) {
        this.sdkProduct = pSdkProduct;
    }

    public void setUid(long pUid) {
        this.uid = pUid;
    }

    public void setUpdatedDatetime(String pUpdatedDatetime) {
        this.updatedDatetime = pUpdatedDatetime;
    }
}
