/*
 * Adds no queries; only inherits the shared database access from DatabaseHolder.
 */
package cn.garravan.valririo.checkout.promotion.dao;

public class PromotionDaoPlaceholder extends DatabaseHolder {
}
