/*
 * Builds the sync engine's setup for a SQLite-backed local store. On its first run, configure()
 * installs five things on the shared SyncConfigurationContainer singleton: an exception logger, a
 * SQLite dialect, a SQL executor, a SQLPersistence consumer and a parameter converter. It then
 * calls 37 private register methods. Each register method builds a FieldMapping of name pairs,
 * wraps it in a Mapping together with an entity class and a table name, and appends that Mapping
 * to the container's mapping collection. The class keeps no state of its own; everything lands in
 * the container, and the register methods are called only from configure, after its guard.
 */
package cn.valririo.www.database;

import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.SyncCaseProductItem;
import cn.garravan.valririo.sync.entity.SyncCashier;
import cn.garravan.valririo.sync.entity.SyncCashierAuth;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncCategoryOption;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomer;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncGuider;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncProduct;
import cn.garravan.valririo.sync.entity.SyncProductAttribute;
import cn.garravan.valririo.sync.entity.SyncProductAttributeMapping;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductImage;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.garravan.valririo.sync.entity.SyncPromotionCashBack;
import cn.garravan.valririo.sync.entity.SyncPromotionCombo;
import cn.garravan.valririo.sync.entity.SyncPromotionComboGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncPromotionGift;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncPromotionProductDiscount;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemption;
import cn.garravan.valririo.sync.entity.SyncPromotionRule;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPrice;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.sqlbuilder.SQLiteDialect;
import cn.garravan.valririo.sync.subscription.SQLPersistence;

/**
 * Has no fields, so any instance configures the same container; the instance itself is used only
 * as the argument handed to SyncExceptionLogger in configure.
 */
public class SyncConfigurator {

    /**
     * Registers the 7-pair mapping for SyncRestaurantTable on table restaurantTable. It carries a
     * restaurantAreaUid pair; configure registers the restaurantArea mapping immediately before
     * this one.
     */
    private void registerRestaurantTableMapping() {
        // A fresh FieldMapping is made on every register call and is never shared between
        // entities, so pairs added here cannot end up in another table's mapping.
        FieldMapping fieldMapping = new FieldMapping();
        // The value returned by the map chain is dropped, and the fieldMapping variable is what
        // gets attached below, so each map call must record its pair on this same instance. Here
        // both arguments of every pair are the same name; only registerCategoryOptionMapping
        // passes two different names.
        fieldMapping
                .map("number", "number")
                .map("name", "name")
                .map("enable", "enable")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("uid", "uid")
                .map("restaurantAreaUid", "restaurantAreaUid");

        // Mapping.create ties the entity class to a table, and setTableName and setFieldMapping
        // return the Mapping, which is why the chain's result can be stored. Table names follow no
        // single case rule (restaurantTable here, passproduct and UserOption elsewhere), so copy
        // each one exactly when adding a mapping.
        Mapping mapping = Mapping.create(SyncRestaurantTable.class)
                .setTableName("restaurantTable")
                .setFieldMapping(fieldMapping);
        // Appends to the singleton's collection; nothing here looks for an earlier
        // SyncRestaurantTable mapping, so repeats are kept out only by configure's guard.
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 23 pairs for SyncUserOption on table UserOption, one of only two table names here
     * that start with a capital, the other being CustomerPointExchangeProduct. There is no uid
     * pair; userId is the only id-like name in the list. amountExchangePoint and
     * pointExchangeAmount also appear in the customerpointrule mapping, which names its own table.
     */
    private void registerUserOptionMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId","userId")
                .map("amountExchangePoint","amountExchangePoint")
                .map("pointExchangeAmount","pointExchangeAmount")
                .map("populateFromStore","populateFromStore")
                .map("weeklySalesTarget","weeklySalesTarget")
                .map("ticketPrinterTemplate","ticketPrinterTemplate")
                .map("ticketPrinterTemplate80","ticketPrinterTemplate80")
                .map("selectedTicketPrinterTemplate","selectedTicketPrinterTemplate")
                .map("barcodeProductPoint","barcodeProductPoint")
                .map("stockBelowZero","stockBelowZero")
                .map("balanceKeepWindow","balanceKeepWindow")
                .map("balanceWipeZeroJiao","balanceWipeZeroJiao")
                .map("balanceWipeZeroFen","balanceWipeZeroFen")
                .map("balanceRoundingYuan","balanceRoundingYuan")
                .map("balanceRoundingJiao","balanceRoundingJiao")
                .map("balanceRoundingFen","balanceRoundingFen")
                .map("ticketReceiptMessage","ticketReceiptMessage")
                .map("webOrderRewarning","webOrderRewarning")
                .map("customerPayAuth","customerPayAuth")
                .map("customerPaidSendSms","customerPaidSendSms")
                .map("labelMessage","labelMessage")
                .map("shareCustomer","shareCustomer")
                .map("customerRechargeToHeadquarter","customerRechargeToHeadquarter");

        Mapping mapping = Mapping.create(SyncUserOption.class)
                .setTableName("UserOption")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 8 pairs for SyncPassProduct on table passproduct. The table name is given
     * explicitly and is all lower case, while the entity class is mixed case.
     */
    private void registerPassProductMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid","uid")
                .map("userId","userId")
                .map("description","description")
                .map("productUid","productUid")
                .map("times","times")
                .map("price","price")
                .map("enable","enable")
                .map("createUserId","createUserId");

        Mapping mapping = Mapping.create(SyncPassProduct.class)
                .setTableName("passproduct")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers SyncCustomerPointExchangeProduct with only three pairs and no uid: userId,
     * customerPointRuleUid and productUid. Its table, CustomerPointExchangeProduct, keeps the
     * class name's capitals.
     */
    private void registerCustomerPointExchangeProductMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId","userId")
                .map("customerPointRuleUid","customerPointRuleUid")
                .map("productUid","productUid");

        Mapping mapping = Mapping.create(SyncCustomerPointExchangeProduct.class)
                .setTableName("CustomerPointExchangeProduct")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 11 pairs for SyncCustomerPointRule on customerpointrule. It shares
     * amountExchangePoint and pointExchangeAmount with the UserOption mapping, but each mapping is
     * a separate FieldMapping, so renaming a pair in one leaves the other as it is.
     */
    private void registerCustomerPointRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid","uid")
                .map("userId","userId")
                .map("enablePointReward","enablePointReward")
                .map("pointRewardType","pointRewardType")
                .map("pointRewardRequiredAmount","pointRewardRequiredAmount")
                .map("amountExchangePoint","amountExchangePoint")
                .map("enablePointExchange","enablePointExchange")
                .map("pointExchangeType","pointExchangeType")
                .map("pointExchangeAmount","pointExchangeAmount")
                .map("amountToExchange","amountToExchange")
                .map("pointExchangeOneProduct","pointExchangeOneProduct");

        Mapping mapping = Mapping.create(SyncCustomerPointRule.class)
                .setTableName("customerpointrule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers SyncPayMethodSwitch with three pairs and no uid on table paymentswitch. That table
     * name differs in wording from the class name, not just in case, as with productAttr.
     */
    private void registerPayMethodSwitchMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("payMethod","payMethod")
                .map("payMethodCode","payMethodCode")
                .map("enable","enable");

        Mapping mapping = Mapping.create(SyncPayMethodSwitch.class)
                .setTableName("paymentswitch")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 5 pairs for SyncCustomPayMethod on custompaymethod. Its one datetime pair stands
     * where several other mappings use separate createdDatetime and updatedDatetime pairs.
     */
    private void registerCustomPayMethodMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid","uid")
                .map("code","code")
                .map("name","name")
                .map("enable","enable")
                .map("datetime","datetime");

        Mapping mapping = Mapping.create(SyncCustomPayMethod.class)
                .setTableName("custompaymethod")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 9 pairs for SyncCustomerPassProduct on customerPassProduct. It is the only mapping
     * in this class that carries an id pair next to uid, so any change to how ids are handled must
     * account for it.
     */
    private void registerCustomerPassProductMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("id","id")
                .map("uid","uid")
                .map("userId","userId")
                .map("chargeUserId","chargeUserId")
                .map("customerUid","customerUid")
                .map("passProductUid","passProductUid")
                .map("availableTimes","availableTimes")
                .map("buyDate","buyDate")
                .map("payMethod","payMethod");

        Mapping mapping = Mapping.create(SyncCustomerPassProduct.class)
                .setTableName("customerPassProduct")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 4 pairs for SyncPromotionOptionPackage on promotionoptionpackage. The
     * promotioncombo mapping carries a promotionOptionPackageUid pair with the matching name.
     */
    private void registerPromotionOptionPackageMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid","uid")
                .map("userId","userId")
                .map("optionQuantity","optionQuantity")
                .map("packageName","packageName");

        Mapping mapping = Mapping.create(SyncPromotionOptionPackage.class)
                .setTableName("promotionoptionpackage")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 4 pairs for SyncUserPrinter on userprinter. The cate mapping carries a printerUids
     * pair, plural in name, whose value format is not set anywhere in this class.
     */
    private void registerUserPrinterMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId","userId")
                .map("uid","uid")
                .map("name","name")
                .map("printType","printType");

        Mapping mapping = Mapping.create(SyncUserPrinter.class)
                .setTableName("userprinter")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers SyncCate on table cate with userId, productUid, canSelfHelp and printerUids pairs
     * and no uid pair.
     */
    private void registerCateMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId","userId")
                .map("productUid","productUid")
                .map("canSelfHelp","canSelfHelp")
                .map("printerUids","printerUids")
                .map("productUid","productUid");

        Mapping mapping = Mapping.create(SyncCate.class)
                .setTableName("cate")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 5 pairs for SyncProductAttributePackage on productAttributePackage. The
     * productAttr mapping carries a packageUid pair, and both mappings carry sortValue.
     */
    private void registerProductAttributePackageMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId","userId")
                .map("uid","uid")
                .map("packageName","packageName")
                .map("packageType","packageType")
                .map("sortValue","sortValue");

        Mapping mapping = Mapping.create(SyncProductAttributePackage.class)
                .setTableName("productAttributePackage")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers SyncProductUnit with just userId, uid and name on productUnit; the
     * productUnitExchange mapping carries a productUnitUid pair by the matching name.
     */
    private void registerProductUnitMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId","userId")
                .map("uid","uid")
                .map("name","name");

        Mapping mapping = Mapping.create(SyncProductUnit.class)
                .setTableName("productUnit")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 7 pairs for SyncProductUnitExchange on productUnitExchange. It has productUid and
     * productUnitUid pairs and no uid of its own, with exchangeQuantity, isBase, isRequest and
     * enable as plain pairs.
     */
    private void registerProductUnitExchangeMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("userId","userId")
                .map("productUid","productUid")
                .map("productUnitUid","productUnitUid")
                .map("exchangeQuantity","exchangeQuantity")
                .map("isBase","isBase")
                .map("isRequest","isRequest")
                .map("enable","enable");

        Mapping mapping = Mapping.create(SyncProductUnitExchange.class)
                .setTableName("productUnitExchange")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 21 pairs for SyncCustomer on table customer. Unlike the guider, cashier and
     * product mappings, it uses createdDate and has no updatedDatetime pair; password and credit
     * are mapped as plain pairs like the rest.
     */
    private void registerCustomerMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("customerCategoryUid", "customerCategoryUid")
                .map("number", "number")
                .map("name", "name")
                .map("point", "point")
                .map("discount", "discount")
                .map("money", "money")
                .map("tel", "tel")
                .map("birthday", "birthday")
                .map("qq", "qq")
                .map("email", "email")
                .map("address", "address")
                .map("remarks", "remarks")
                .map("createdDate", "createdDate")
                .map("credit", "credit")
                .map("enable", "enable")
                .map("account", "account")
                .map("password", "password")
                .map("active", "active")
                .map("createUserId", "createUserId")
                .map("expiryDate", "expiryDate");

        Mapping mapping = Mapping.create(SyncCustomer.class)
                .setTableName("customer")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 7 pairs for SyncGuider on guider. Every guider pair also appears in the cashier
     * mapping, which adds password, authFrontend and authBackend.
     */
    private void registerGuiderMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("jobNumber", "jobNumber")
                .map("name", "name")
                .map("tel", "tel")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("enable", "enable")
                .map("uid", "uid");

        Mapping mapping = Mapping.create(SyncGuider.class)
                .setTableName("guider")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 5 pairs for SyncCaseProductItem on caseproductitem. By name, caseProductUid and
     * caseItemProductUid both refer to products; the product mapping carries the isCaseProduct
     * pair.
     */
    private void registerCaseProductItemMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("caseProductUid", "caseProductUid")
                .map("caseItemProductUid", "caseItemProductUid")
                .map("caseItemProductQuantity", "caseItemProductQuantity")
                .map("caseItemProductUnitUid", "caseItemProductUnitUid");

        Mapping mapping = Mapping.create(SyncCaseProductItem.class)
                .setTableName("caseproductitem")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 10 pairs for SyncCashier on cashier, a superset of the guider pairs. No conversion
     * is attached to password in this mapping; it is one pair among the others.
     */
    private void registerCashierMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("jobNumber", "jobNumber")
                .map("name", "name")
                .map("password", "password")
                .map("tel", "tel")
                .map("enable", "enable")
                .map("authFrontend", "authFrontend")
                .map("authBackend", "authBackend")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("uid", "uid");

        Mapping mapping = Mapping.create(SyncCashier.class)
                .setTableName("cashier")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 6 pairs for SyncCashierAuth on cashierauth. Beside cashierUid and authUid, each
     * row has its own enable pair and its own created and updated timestamps.
     */
    private void registerCashierAuthMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("cashierUid", "cashierUid")
                .map("authUid", "authUid")
                .map("enable", "enable")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime");

        Mapping mapping = Mapping.create(SyncCashierAuth.class)
                .setTableName("cashierauth")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 7 pairs for SyncCategory on category, including parentUid. categoryOrder also
     * appears in the categoryOption mapping, which writes its own table.
     */
    private void registerCategoryMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("parentUid", "parentUid")
                .map("name", "name")
                .map("enable", "enable")
                .map("categoryOrder", "categoryOrder")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime");

        Mapping mapping = Mapping.create(SyncCategory.class)
                .setTableName("category")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers SyncCategoryOption on categoryOption with 6 pairs and no uid. It is the only
     * mapping here whose map arguments differ: categoryUid is paired with sdkCategoryUid, and
     * hidefromclient with hideFromClient. A rename on either side must keep these two pairs in
     * step with both the entity and the table.
     */
    private void registerCategoryOptionMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("discount", "discount")
                .map("eShopDisplayName", "eShopDisplayName")
                .map("hideFromEShop", "hideFromEShop")
                .map("categoryOrder", "categoryOrder")
                .map("categoryUid", "sdkCategoryUid")
                .map("hidefromclient", "hideFromClient");

        Mapping mapping = Mapping.create(SyncCategoryOption.class)
                .setTableName("categoryOption")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 27 pairs for SyncProduct on product, the largest mapping in this class. A new
     * product column needs its own map call here; the mapping names only the columns listed.
     */
    private void registerProductMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("categoryUid", "categoryUid")
                .map("supplierUid", "supplierUid")
                .map("name", "name")
                .map("barcode", "barcode")
                .map("buyPrice", "buyPrice")
                .map("sellPrice", "sellPrice")
                .map("stock", "stock")
                .map("maxStock", "maxStock")
                .map("minStock", "minStock")
                .map("pinyin", "pinyin")
                .map("sellPrice2", "sellPrice2")
                .map("customerPrice", "customerPrice")
                .map("productionDate", "productionDate")
                .map("shelfLife", "shelfLife")
                .map("attribute1", "attribute1")
                .map("attribute2", "attribute2")
                .map("attribute3", "attribute3")
                .map("attribute4", "attribute4")
                .map("isPoint", "isPoint")
                .map("isCustomerDiscount", "isCustomerDiscount")
                .map("enable", "enable")
                .map("description", "description")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("isGift", "isGift")
                .map("isCaseProduct", "isCaseProduct");

        Mapping mapping = Mapping.create(SyncProduct.class)
                .setTableName("product")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 7 pairs for SyncProductAttribute on productAttr, a table name shortened from the
     * class name. Do not confuse it with registerProductAttributeMappingTable, which registers the
     * link entity SyncProductAttributeMapping.
     */
    private void registerProductAttributeMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("attributeGroup", "attributeGroup")
                .map("attributeName", "attributeName")
                .map("attributeValue", "attributeValue")
                .map("packageUid", "packageUid")
                .map("isDefault", "isDefault")
                .map("sortValue", "sortValue");

        Mapping mapping = Mapping.create(SyncProductAttribute.class)
                .setTableName("productAttr")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers the two-pair link entity SyncProductAttributeMapping on productAttr_mapping,
     * pairing productAttributeUid with productUid, with no uid of its own.
     */
    private void registerProductAttributeMappingTable() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("productAttributeUid", "productAttributeUid")
                .map("productUid", "productUid");

        Mapping mapping = Mapping.create(SyncProductAttributeMapping.class)
                .setTableName("productAttr_mapping")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 9 pairs for SyncProductImage on productimage. Besides productUid, it keeps
     * productName and barcode as their own pairs, alongside path, isReview and isCover.
     */
    private void registerProductImageMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("productName", "productName")
                .map("barcode", "barcode")
                .map("isReview", "isReview")
                .map("isCover", "isCover")
                .map("path", "path")
                .map("createdDatetime", "createdDatetime")
                .map("updatedDatetime", "updatedDatetime")
                .map("productUid", "productUid");

        Mapping mapping = Mapping.create(SyncProductImage.class)
                .setTableName("productimage")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers SyncProductOption on productoption with 5 pairs and no uid. Its eShopDisplayName
     * and hideFromEShop names match those in the categoryOption mapping.
     */
    private void registerProductOptionMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("eShopDisplayName", "eShopDisplayName")
                .map("productOrder", "productOrder")
                .map("hideFromEShop", "hideFromEShop")
                .map("eShopSellPrice", "eShopSellPrice")
                .map("productUid", "productUid");

        Mapping mapping = Mapping.create(SyncProductOption.class)
                .setTableName("productoption")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 4 pairs for SyncPromotionCashBack on promotionCashBack: requireAmount and
     * backAmount, plus uid and promotionRuleUid.
     */
    private void registerPromotionCashBackMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("requireAmount", "requireAmount")
                .map("backAmount", "backAmount");

        Mapping mapping = Mapping.create(SyncPromotionCashBack.class)
                .setTableName("promotionCashBack")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 6 pairs for SyncPromotionCombo on promotioncombo. Its promotionComboGroupUid and
     * promotionOptionPackageUid pairs match by name the uid-bearing promotioncombogroup and
     * promotionoptionpackage mappings.
     */
    private void registerPromotionComboMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("productUid", "productUid")
                .map("productQuantity", "productQuantity")
                .map("promotionComboGroupUid", "promotionComboGroupUid")
                .map("promotionOptionPackageUid", "promotionOptionPackageUid");

        Mapping mapping = Mapping.create(SyncPromotionCombo.class)
                .setTableName("promotioncombo")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 5 pairs for SyncPromotionComboGroup on promotioncombogroup; configure registers it
     * directly after the combo mapping.
     */
    private void registerPromotionComboGroupMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("promotionRuleUid", "promotionRuleUid")
                .map("uid", "uid")
                .map("comboName", "comboName")
                .map("comboPrice", "comboPrice")
                .map("showInCategory", "showInCategory");

        Mapping mapping = Mapping.create(SyncPromotionComboGroup.class)
                .setTableName("promotioncombogroup")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 14 pairs for SyncPromotionCoupon on promotionCoupon. Unlike the promotion detail
     * mappings, it has no promotionRuleUid; instead, the rule mapping carries a promotionCouponUid
     * pair.
     */
    private void registerPromotionCouponMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("enable", "enable")
                .map("name", "name")
                .map("startDate", "startDate")
                .map("endDate", "endDate")
                .map("avaliableBeginTime", "avaliableBeginTime")
                .map("avaliableEndTime", "avaliableEndTime")
                .map("uid", "uid")
                .map("description", "description")
                .map("avaliableQuantity", "avaliableQuantity")
                .map("printingRequireCustomer", "printingRequireCustomer")
                .map("printingRequireAmount", "printingRequireAmount")
                .map("codeLength", "codeLength")
                .map("requiredAmount", "requiredAmount")
                .map("couponTemplate", "couponTemplate");

        Mapping mapping = Mapping.create(SyncPromotionCoupon.class)
                .setTableName("promotionCoupon")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 4 pairs for SyncPromotionGift on promotiongift. basketProductsAndCount and
     * giftProductsAndCount are each mapped as a single pair, as redemptionProductsAndCount is in
     * the redemption mapping.
     */
    private void registerPromotionGiftMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("basketProductsAndCount", "basketProductsAndCount")
                .map("giftProductsAndCount", "giftProductsAndCount");

        Mapping mapping = Mapping.create(SyncPromotionGift.class)
                .setTableName("promotiongift")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 4 pairs for SyncPromotionProductDiscount on promotionproductdiscount: a discount
     * pair beside productUid and promotionRuleUid.
     */
    private void registerPromotionProductDiscountMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("productUid", "productUid")
                .map("discount", "discount")
                .map("promotionRuleUid", "promotionRuleUid");

        Mapping mapping = Mapping.create(SyncPromotionProductDiscount.class)
                .setTableName("promotionproductdiscount")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 5 pairs for SyncPromotionProductRedemption on promotionproductredemption, with
     * requireTotalAmount and redemptionPrice beside the redemptionProductsAndCount pair.
     */
    private void registerPromotionProductRedemptionMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("requireTotalAmount", "requireTotalAmount")
                .map("redemptionPrice", "redemptionPrice")
                .map("redemptionProductsAndCount", "redemptionProductsAndCount");

        Mapping mapping = Mapping.create(SyncPromotionProductRedemption.class)
                .setTableName("promotionproductredemption")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 13 pairs for SyncPromotionRule on promotionrule. Eight other promotion mappings
     * carry a promotionRuleUid pair, a name that matches this mapping's uid; only promotionCoupon
     * and promotionoptionpackage lack one. cronExpression and excludeDateTime are plain pairs.
     */
    private void registerPromotionRuleMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("type", "type")
                .map("enable", "enable")
                .map("name", "name")
                .map("startDatetime", "startDatetime")
                .map("endDatetime", "endDatetime")
                .map("uid", "uid")
                .map("forRShop", "forRShop")
                .map("forEShop", "forEShop")
                .map("forCustomer", "forCustomer")
                .map("promotionCouponUid", "promotionCouponUid")
                .map("cronExpression", "cronExpression")
                .map("excludeDateTime", "excludeDateTime")
                .map("enjoyCustomerDiscount", "enjoyCustomerDiscount");

        Mapping mapping = Mapping.create(SyncPromotionRule.class)
                .setTableName("promotionrule")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 4 pairs for SyncPromotionSecondProductHalfPrice. Each row carries both
     * promotionRuleUid and promotionSecondProductHalfPriceGroupUid, so by name it points at its
     * rule directly as well as at its group.
     */
    private void registerPromotionSecondProductHalfPriceMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("promotionRuleUid", "promotionRuleUid")
                .map("productUid", "productUid")
                .map("promotionSecondProductHalfPriceGroupUid", "promotionSecondProductHalfPriceGroupUid");

        Mapping mapping = Mapping.create(SyncPromotionSecondProductHalfPrice.class)
                .setTableName("promotionsecondproducthalfprice")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers 3 pairs for SyncPromotionSecondProductHalfPriceGroup; secondProductDiscount is the
     * only pair besides the two uids.
     */
    private void registerPromotionSecondProductHalfPriceGroupMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("promotionRuleUid", "promotionRuleUid")
                .map("uid", "uid")
                .map("secondProductDiscount", "secondProductDiscount");

        Mapping mapping = Mapping.create(SyncPromotionSecondProductHalfPriceGroup.class)
                .setTableName("promotionsecondproducthalfpricegroup")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Registers SyncRestaurantArea with just uid and name on restaurantArea. It is one of two
     * two-pair mappings; the restaurantTable mapping carries a restaurantAreaUid pair.
     */
    private void registerRestaurantAreaMapping() {
        FieldMapping fieldMapping = new FieldMapping();
        fieldMapping
                .map("uid", "uid")
                .map("name", "name");

        Mapping mapping = Mapping.create(SyncRestaurantArea.class)
                .setTableName("restaurantArea")
                .setFieldMapping(fieldMapping);
        SyncConfigurationContainer.getInstance().getMappingCollection().add(mapping);
    }

    /**
     * Runs before any sync. The container is a process-wide singleton and addConsumer and the
     * mapping-collection add calls append, so the engine is configured once: a later call (each
     * ManagerApp.initAppData, as after an account log-out and log-in) finds the consumer in place.
     */
    public void configure() {
        // The consumer list serves as the already-configured flag because addConsumer sits in the
        // same chain as every other setting. If anything else adds a consumer before the first
        // call, this returns early, and no setting or mapping from this class is installed.
        if (!SyncConfigurationContainer.getInstance().getConsumers().isEmpty()) {
            return;
        }

        // Each setter returns the container, so the five settings are applied in this one chain on
        // the singleton. The consumer goes in before any mapping is registered; the exception
        // logger receives this configurator instance.
        SyncConfigurationContainer.getInstance()
                .setExceptionLogger(new SyncExceptionLogger(this))
                .setDialect(new SQLiteDialect())
                .setSqlExecutor(new SqliteSqlExecutor())
                .addConsumer(new SQLPersistence())
                .setParameterConverter(new JsonParameterConverter());

        // Each of the 37 register methods is called exactly once, here and nowhere else. The call
        // order differs from the declaration order above, and the mapping collection receives the
        // mappings in this call order. A new entity needs its own register method and a call added
        // to this list.
        registerCustomerMapping();
        registerGuiderMapping();
        registerCaseProductItemMapping();
        registerCashierMapping();
        registerCashierAuthMapping();
        registerCategoryMapping();
        registerCategoryOptionMapping();
        registerProductMapping();
        registerProductAttributeMapping();
        registerProductAttributeMappingTable();
        registerProductImageMapping();
        registerProductOptionMapping();
        registerPromotionCashBackMapping();
        registerPromotionComboMapping();
        registerPromotionComboGroupMapping();
        registerPromotionCouponMapping();
        registerPromotionGiftMapping();
        registerPromotionProductDiscountMapping();
        registerPromotionProductRedemptionMapping();
        registerPromotionRuleMapping();
        registerPromotionSecondProductHalfPriceMapping();
        registerPromotionSecondProductHalfPriceGroupMapping();
        registerRestaurantAreaMapping();
        registerRestaurantTableMapping();
        registerUserOptionMapping();
        registerPassProductMapping();
        registerCustomerPointExchangeProductMapping();
        registerCustomerPointRuleMapping();
        registerPayMethodSwitchMapping();
        registerCustomPayMethodMapping();
        registerCustomerPassProductMapping();
        registerPromotionOptionPackageMapping();
        registerUserPrinterMapping();
        registerCateMapping();
        registerProductAttributePackageMapping();
        registerProductUnitMapping();
        // Last registration; any mapping added to the collection after configure returns is
        // outside this class's setup.
        registerProductUnitExchangeMapping();
    }
}
