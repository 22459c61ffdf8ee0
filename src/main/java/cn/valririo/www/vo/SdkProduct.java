/*
 * Represents one product row with its prices, stock levels, four free attribute strings and flags,
 * plus values loaded on first use from local database tables. Each lazy getter queries through a
 * DAO singleton, then caches the result in a field, so later calls skip the database: tags,
 * attribute packages built from those tags, unit exchanges, the case product's inner item and two
 * price-changing flags. Equality and hashing use only uid, while compareTo sorts by name and the
 * four attribute strings. The two transient lists are rebuilt after deserialization; the other
 * cache fields are not transient and are serialized with the object.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductAttributeMappingDao;
import cn.valririo.www.database.ProductAttributePackageDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductUnitExchangeTable;
import cn.valririo.www.database.ProductUnitTable;
import cn.valririo.www.database.CaseProductItemDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 产品数据对象类
 */
public class SdkProduct implements Serializable, Comparable<SdkProduct> {
    private static final long serialVersionUID = -9160256725757330589L;

    private long uid;
    /**
     * The category object and categoryUid are separate fields; the full constructor fills
     * sdkCategory but leaves categoryUid at 0 until setCategoryUid is called.
     */
    private SdkCategory sdkCategory;
    private long categoryUid;
    private SdkSupplier sdkSupplier;
    private List<SdkProductImage> sdkProductImages;
    private String name;
    private String barcode;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal stock;
    private BigDecimal maxStock;
    private BigDecimal minStock;
    private String pinyin;
    private BigDecimal sellPrice2;
    private BigDecimal customerPrice;
    private String productionDate;
    private int shelfLife;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private int isPoint;
    private int isCustomerDiscount;
    /**
     * 是否赠品
     */
    private int isGift;
    private String description;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * The value 1 marks a case product; getCaseProduct looks up an inner item only for that value.
     */
    private int isCaseProduct;
    /**
     * Cache for getAttributes: null means not yet loaded, while an empty list means loaded with no
     * tags, and no query is repeated.
     */
    private List<SdkProductAttribute> allTags;
    /**
     * Transient caches are null after deserialization, so their getters query the database again.
     */
    private transient List<SdkProductUnit> sdkProductUnits;
    private transient List<SyncProductAttributePackage> attributePackages;

    /**
     * Cache for getCaseProduct, set only after a lookup that finds the inner product.
     */
    private Product caseProduct;

    private int quickTick;

    /**
     * Boxed so that null can mean not yet computed; after the first call each holds the cached
     * answer.
     */
    private Boolean isCurrentProduct;
    private Boolean isDisableDiscountProduct;

    /**
     * 编号（查询用）
     *
     * @param pUid
     */
    public SdkProduct(long pUid) {
        uid = pUid;
    }

    /**
     * 构造方法
     */
    public SdkProduct(long pUid, SdkCategory pSdkCategory,
                      SdkSupplier pSdkSupplier, List<SdkProductImage> pSdkProductImages,
                      String pName, String pBarcode, BigDecimal pBuyPrice, BigDecimal pSellPrice,
                      BigDecimal pStock, BigDecimal pMaxStock, BigDecimal pMinStock, String pPinyin,
                      BigDecimal pSellPrice2, BigDecimal pCustomerPrice,
                      String pProductionDate, int pShelfLife, String pAttribute1,
                      String pAttribute2, String pAttribute3, String pAttribute4, int pIsPoint,
                      int pIsCustomerDiscount, int pIsGift, String pDescription, int pEnable,
                      String pCreatedDatetime, String pUpdatedDatetime) {
        // categoryUid, isCaseProduct, quickTick and every cache stay unset here; they come from
        // setters or the lazy getters.
        uid = pUid;

        sdkCategory = pSdkCategory;
        sdkSupplier = pSdkSupplier;
        sdkProductImages = pSdkProductImages;

        name = pName;
        barcode = pBarcode;
        buyPrice = pBuyPrice;
        sellPrice = pSellPrice;
        stock = pStock;

        maxStock = pMaxStock;
        minStock = pMinStock;
        pinyin = pPinyin;
        sellPrice2 = pSellPrice2;
        customerPrice = pCustomerPrice;

        productionDate = pProductionDate;
        shelfLife = pShelfLife;
        attribute1 = pAttribute1;
        attribute2 = pAttribute2;
        attribute3 = pAttribute3;

        attribute4 = pAttribute4;
        isPoint = pIsPoint;
        isCustomerDiscount = pIsCustomerDiscount;
        isGift = pIsGift;

        description = pDescription;
        enable = pEnable;
        createdDatetime = pCreatedDatetime;
        updatedDatetime = pUpdatedDatetime;
    }

    @Override
    public int compareTo(SdkProduct other) {
        // Orders by name, then attribute1 to attribute4, each by String natural order; name and
        // every attribute the comparison reaches must be non-null on both sides. Products that
        // share these five strings compare as 0 even with different uids, unlike equals, so a
        // sorted set or map keeps only one of them.
        int rlt = name.compareTo(other.name);
        if (rlt == 0) rlt = attribute1.compareTo(other.attribute1);
        if (rlt == 0) rlt = attribute2.compareTo(other.attribute2);
        if (rlt == 0) rlt = attribute3.compareTo(other.attribute3);
        if (rlt == 0) rlt = attribute4.compareTo(other.attribute4);
        return rlt;
    }

    @Override
    public boolean equals(Object o) {
        // Identity first; any SdkProduct then decides by uid alone, so two separate loads of the
        // same row are equal.
        boolean result = this == o;
        if (o instanceof SdkProduct) {
            SdkProduct io = (SdkProduct) o;
            result = io.uid == uid;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Same fold as Long.hashCode, consistent with equals because both read only uid.
        return (int) (uid ^ (uid >>> 32));
    }

    public String getAttribute1() {
        return attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public List<SyncProductAttributePackage> getAttributePackages() {
        // Built once from the tag list: the loop collects the package of each tag and queries a
        // package uid only when no package with that uid is in the list yet.
        if (attributePackages == null) {
            // Goes through getAttributes, so this also loads and caches allTags if they are not
            // loaded yet.
            final List<SdkProductAttribute> attributes = getAttributes();
            attributePackages = new ArrayList<>(5);
            ProductAttributePackageDao ppt = ProductAttributePackageDao.getInstance();
            for (SdkProductAttribute attribute : attributes) {
                boolean exist = false;
                for (SyncProductAttributePackage attributePackage : attributePackages) {
                    if (attributePackage.getUid() == attribute.getPackageUid()) {
                        exist = true;
                        break;
                    }
                }

                // A package uid whose query returns nothing is not remembered, so a later tag with
                // the same package uid queries it again.
                if (!exist) {
                    attributePackages.addAll(ppt.queryPackages("uid=?",
                            new String[]{"" + attribute.getPackageUid()}));
                }
            }

            // Sorts by the string sortValue with nulls first, then lexicographically, so "10"
            // comes before "9".
            Collections.sort(attributePackages, new Comparator<SyncProductAttributePackage>() {
                @Override
                public int compare(SyncProductAttributePackage o1, SyncProductAttributePackage o2) {
                    String a = o1.getSortValue();
                    String b = o2.getSortValue();
                    if (a == null)
                        return b == null ? 0 : -1;
                    if (b == null)
                        return 1;

                    return a.compareTo(b);
                }
            });
        }

        return attributePackages;
    }

    /**
     * 获取产品属性（标签）
     *
     * @return 属性（标签）集合
     */
    public List<SdkProductAttribute> getAttributes() {
        // Loaded once: the mappings for this uid give attribute uids, and each attribute is kept
        // only if its group equals the tag literal below, so other groups are left out.
        if (allTags == null) {
            allTags = new ArrayList<>();
            List<SdkProductAttributeMapping> mappings = ProductAttributeMappingDao
                    .getInstance()
                    .queryMappings("productUid=?", new String[]{"" + uid});
            if (mappings.size() > 0) {
                ProductAttributeDao ppt = ProductAttributeDao.getInstance();
                for (SdkProductAttributeMapping m : mappings) {
                    List<SdkProductAttribute> attributes = ppt.queryAttributes(
                            "uid=? AND attributeGroup=?",
                            new String[]{"" + m.getProductAttributeUid(), "标签"});
                    allTags.addAll(attributes);
                }
            }
            // Ascending by the int sortValue, so values 3, 1, 2 come back as 1, 2, 3; the sort
            // also runs on an empty list.
            Collections.sort(allTags, new Comparator<SdkProductAttribute>() {
                @Override
                public int compare(SdkProductAttribute o1, SdkProductAttribute o2) {
                    return o1.getSortValue() - o2.getSortValue();
                }
            });
        }
        // Returns the cached list itself, so a caller's add or remove changes what later calls and
        // getAttributePackages see.
        return allTags;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public Product getCaseProduct() {
        // A product that is not a case product returns null without touching the database.
        if (isCaseProduct == 1) {
            if (caseProduct != null) {
                return caseProduct;
            }
            ProductDao tableProduct = ProductDao.getInstance();
            CaseProductItemDao tableCaseProduct = CaseProductItemDao.getInstance();
            DebugLog.logDebug("tableProduct = " + tableProduct);
            DebugLog.logDebug("tableCaseProduct = " + tableCaseProduct);
            // Only the first case item row is used, even when the query returns several.
            ArrayList<SdkCaseProductItem> caseProductItems = tableCaseProduct.queryItems(
                    "caseProductUid=?", new String[]{"" + uid});
            if (caseProductItems.size() > 0) {
                SdkCaseProductItem sdkCaseProductItem = caseProductItems.get(0);
                DebugLog.logDebug(
                        "XXXX sdkCaseProductItem.qty = " + sdkCaseProductItem.getCaseItemProductQuantity());
                Long productUid = sdkCaseProductItem.getCaseItemProductUid();
                // No item row, a null inner product uid or no matching product all fall through to
                // null with nothing cached, so the next call queries again.
                if (productUid != null) {
                    List<SdkProduct> sdkProducts = tableProduct.queryProducts(
                            "uid=?", new String[]{"" + productUid});
                    if (sdkProducts.size() > 0) {
                        SdkProduct sdkProduct = sdkProducts.get(0);
                        DebugLog.logDebug("XXXX sdkProduct.stock = " + sdkProduct.getStock());
                        // Wraps the inner product together with the item's quantity and caches it
                        // for later calls.
                        caseProduct = new Product(sdkProduct, sdkCaseProductItem.getCaseItemProductQuantity());
                        return caseProduct;
                    }
                }
            }
        }
        return null;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public String getDescription() {
        return description;
    }

    public int getEnable() {
        return enable;
    }

    public int getIsCaseProduct() {
        return isCaseProduct;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public int getIsGift() {
        return isGift;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public int getQuickTick() {
        return quickTick;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public List<SdkProductImage> getSdkProductImages() {
        return sdkProductImages;
    }

    public List<SdkProductUnit> getSdkProductUnits() {
        // Loaded once: each enabled unit exchange for this uid leads to a lookup of its unit by
        // uid, and every unit found becomes one SdkProductUnit.
        if (sdkProductUnits == null) {
            sdkProductUnits = new ArrayList<>();
            List<SyncProductUnitExchange> exchanges =
                    ProductUnitExchangeTable.getInstance().query("productUid=? AND enable=?"
                            , new String[]{"" + uid, "1"});
            if (exchanges.size() > 0) {
                for (SyncProductUnitExchange exchange : exchanges) {
                    List<SyncProductUnit> productUnits =
                            ProductUnitTable.getInstance().query("uid=?",
                                    new String[]{"" + exchange.getProductUnitUid()});
                    for (SyncProductUnit productUnit : productUnits) {
                        SdkProductUnit pu = new SdkProductUnit();
                        pu.setSyncProductUnit(productUnit);
                        // The exchange's int flags become booleans, with only the value 1 counting
                        // as true; the exchange quantity is copied unchanged.
                        pu.setIsRequest(exchange.getIsRequest() == 1);
                        pu.setExchangeQuantity(exchange.getExchangeQuantity());
                        pu.setIsBase(exchange.getIsBase() == 1);
                        sdkProductUnits.add(pu);
                    }
                }
            }
        }
        // The cached list is returned directly; after deserialization the transient field is null
        // and this method reloads it.
        return sdkProductUnits;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public long getUid() {
        return uid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public boolean isCurrentProduct() {
        // Computed once per object: true when at least one mapped attribute of this uid has group
        // priceChanging, name isCurrent and value 1. It runs its own queries because allTags keeps
        // only the tag group.
        if (isCurrentProduct == null) {
            List<SdkProductAttributeMapping> list = ProductAttributeMappingDao.getInstance().queryMappings("productUid=?", new String[]{"" + uid});
            List<SdkProductAttribute> attributes = new ArrayList<>();
            ProductAttributeDao productAttributeDao = ProductAttributeDao.getInstance();
            for (SdkProductAttributeMapping mapping : list) {
                List<SdkProductAttribute> results = productAttributeDao.queryAttributes("uid=? AND attributeGroup=? AND attributeName=? AND attributeValue=?", new String[]{"" + mapping.getProductAttributeUid(), "priceChanging", "isCurrent", "1"});
                attributes.addAll(results);
            }

            isCurrentProduct = attributes.size() > 0;
        }

        return isCurrentProduct;
    }

    public boolean isDisableDiscountProduct() {
        // Same lookup as isCurrentProduct but matching the attribute name disableEntireDiscount,
        // with its own cache.
        if (isDisableDiscountProduct == null) {
            List<SdkProductAttributeMapping> list = ProductAttributeMappingDao.getInstance().queryMappings("productUid=?", new String[]{"" + uid});
            List<SdkProductAttribute> attributes = new ArrayList<SdkProductAttribute>();
            ProductAttributeDao productAttributeDao = ProductAttributeDao.getInstance();
            for (SdkProductAttributeMapping mapping : list) {
                List<SdkProductAttribute> results = productAttributeDao.queryAttributes("uid=? AND attributeGroup=? AND attributeName=? AND attributeValue=?", new String[]{"" + mapping.getProductAttributeUid(), "priceChanging", "disableEntireDiscount", "1"});
                attributes.addAll(results);
            }

            isDisableDiscountProduct = attributes.size() > 0;
        }

        return isDisableDiscountProduct;
    }

    public void setAttribute1(String pAttribute1) {
        attribute1 = pAttribute1;
    }

    public void setAttribute2(String pAttribute2) {
        attribute2 = pAttribute2;
    }

    public void setAttribute3(String pAttribute3) {
        attribute3 = pAttribute3;
    }

    public void setAttribute4(String pAttribute4) {
        attribute4 = pAttribute4;
    }

    public void setBarcode(String pBarcode) {
        this.barcode = pBarcode;
    }

    public void setBuyPrice(BigDecimal pBuyPrice) {
        this.buyPrice = pBuyPrice;
    }

    public void setCategoryUid(long pCategoryUid) {
        categoryUid = pCategoryUid;
    }

    public void setCreatedDatetime(String pCreatedDatetime) {
        this.createdDatetime = pCreatedDatetime;
    }

    public void setCustomerPrice(BigDecimal pCustomerPrice) {
        customerPrice = pCustomerPrice;
    }

    public void setDescription(String pDescription) {
        description = pDescription;
    }

    public void setEnable(int pEnable) {
        enable = pEnable;
    }

    public void setIsCaseProduct(int pIsCaseProduct) {
        isCaseProduct = pIsCaseProduct;
    }

    public void setIsCustomerDiscount(int pIsCustomerDiscount) {
        isCustomerDiscount = pIsCustomerDiscount;
    }

    public void setIsGift(int pIsGift) {
        isGift = pIsGift;
    }

    public void setIsPoint(int pIsPoint) {
        isPoint = pIsPoint;
    }

    public void setMaxStock(BigDecimal pMaxStock) {
        maxStock = pMaxStock;
    }

    public void setMinStock(BigDecimal pMinStock) {
        minStock = pMinStock;
    }

    public void setName(String pName) {
        name = pName;
    }

    public void setPinyin(String pPinyin) {
        pinyin = pPinyin;
    }

    public void setProductionDate(String pProductionDate) {
        productionDate = pProductionDate;
    }

    public void setQuickTick(int pQuickTick) {
        quickTick = pQuickTick;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public void setSdkProductImages(List<SdkProductImage> pSdkProductImages) {
        this.sdkProductImages = pSdkProductImages;
    }

    public void setSdkSupplier(SdkSupplier pSdkSupplier) {
        this.sdkSupplier = pSdkSupplier;
    }

    public void setSellPrice(BigDecimal pSellPrice) {
        this.sellPrice = pSellPrice;
    }

    public void setSellPrice2(BigDecimal pSellPrice2) {
        sellPrice2 = pSellPrice2;
    }

    public void setShelfLife(int pShelfLife) {
        shelfLife = pShelfLife;
    }

    public void setStock(BigDecimal pStock) {
        this.stock = pStock;
    }

    /**
     * Changing uid does not clear any list, case product or flag already loaded by the lazy
     * getters, so those stay tied to the old uid.
     */
    public void setUid(long pUid) {
        this.uid = pUid;
    }

    public void setUpdatedDatetime(String pUpdatedDatetime) {
        this.updatedDatetime = pUpdatedDatetime;
    }
}
