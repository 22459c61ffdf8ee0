package cn.valririo.www.otto;

import com.d.a.b;
import com.d.a.m;

public class BusProvider {
    /**
     * One static instance, created at class load and returned by every getInstance call.
     */
    private static final b BUS = new b(m.axz);

    private BusProvider() {
    }

    public static b getInstance() {
        return BUS;
    }
}
