package cn.valririo.www.hardware.scale;

import java.math.BigDecimal;

/**
 * Interface for weighing scale devices
 */
public interface WeighingScale {
    /**
     * Receives each parsed weight; the serial scales call it on their reader thread.
     */
    void onWeight(BigDecimal weight);

    void start();

    void stop();
}
