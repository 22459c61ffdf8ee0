package cn.garravan.valririo.checkout.vo;

/**
 * How the total is rounded (see Rounding.round). Callers only compare the constants with ==.
 */
public enum RoundingType {
    NONE,
    ROUNDING_FEN,
    ROUNDING_JIAO,
    ROUNDING_YUAN,
    WIPE_ZERO_FEN,
    WIPE_ZERO_JIAO
}
