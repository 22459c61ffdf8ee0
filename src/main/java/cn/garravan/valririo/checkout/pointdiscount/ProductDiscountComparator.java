/*
 * Orders candidates by discountAmount, largest first, so the list findBestProduct sorts holds the
 * biggest saving at index 0; equal amounts compare as 0.
 */
package cn.garravan.valririo.checkout.pointdiscount;

import java.util.Comparator;

class ProductDiscountComparator implements Comparator<PointExchangeCandidate> {

	/**
	 * 按优惠金额降序比较
	 *
	 * @param o1
	 *            第一个
	 * @param o2
	 *            第二个
	 * @return 第一个大于第二个返回负数，相等返回0，否则返回正数
	 */
	public int compareByDiscountAmount(PointExchangeCandidate o1, PointExchangeCandidate o2) {
		// 降序排列，大于0则o2大，o1应该排在后面
		return o2.discountAmount.compareTo(o1.discountAmount);
	}

	@Override
	public int compare(PointExchangeCandidate o1, PointExchangeCandidate o2) {
		return compareByDiscountAmount(o1, o2);
	}
}
