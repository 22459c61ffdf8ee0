/*
 * Computes how much a positive amount changes when rounded under a RoundingType, returning that
 * difference at scale 4.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.RoundingType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Rounding {

    // Returns the difference between a positive amount and its rounded value; zero for non-positive amounts.
    public static BigDecimal round(BigDecimal raw, RoundingType roundingType) {
        BigDecimal difference = BigDecimal.ZERO;

        if(raw.compareTo(BigDecimal.ZERO) > 0){
            // The HALF_UP types round to 2, 1 or 0 decimals and the FLOOR types cut to 1 or 0
            // decimals; any other type, null included, keeps raw and gives zero. For example
            // 12.345 at 1 decimal gives 12.3 and 0.0450; floored, 12.38 gives 0.0800.
            BigDecimal roundedAmount = (roundingType == RoundingType.ROUNDING_FEN ? raw.setScale(2, RoundingMode.HALF_UP)
                    : roundingType == RoundingType.ROUNDING_JIAO ? raw.setScale(1, RoundingMode.HALF_UP)
                    : roundingType == RoundingType.WIPE_ZERO_FEN ? raw.setScale(1, RoundingMode.FLOOR)
                    : roundingType == RoundingType.WIPE_ZERO_JIAO ? raw.setScale(0, RoundingMode.FLOOR)
                    : roundingType == RoundingType.ROUNDING_YUAN ? raw.setScale(0, RoundingMode.HALF_UP)
                    : raw);

            difference = raw.subtract(roundedAmount);
        }

        return difference.setScale(4, RoundingMode.HALF_EVEN);
    }
}
