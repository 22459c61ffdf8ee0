package cn.valririo.www.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.scale.WeighingScale;
import cn.valririo.www.hardware.scale2.DibaoScale;
import cn.valririo.www.hardware.scale2.SerialScale;
import cn.valririo.www.hardware.scale2.SerialWeightScale;
import cn.valririo.www.hardware.scale2.TaiHangScale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The scale drivers of the product detail screens, one per scale type: frames fed through the
 * serial stand-in's /dev/ttyS3 reach the listener's onWeight as the weight, and a bad frame gives
 * no weight (the next good frame is the next weight).
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleDriversTest {
    private final BlockingQueue<BigDecimal> weights = new LinkedBlockingQueue<BigDecimal>();
    private File port;
    private File requests;
    private WeighingScale scale;
    private int scaleType;

    @Before
    public void setUp() throws IOException {
        File root = Files.createTempDirectory("scale").toFile();
        new File(root, "dev").mkdirs();
        port = new File(root, "dev/ttyS3");
        port.createNewFile();
        requests = new File(root, "dev/ttyS3.out");
        System.setProperty("serialport.root", root.getPath());
        scaleType = GlobalState.scaleType;
    }

    @After
    public void tearDown() {
        if (scale != null) {
            scale.stop();
        }
        System.clearProperty("serialport.root");
        GlobalState.scaleType = scaleType;
    }

    private void feed(String frame) throws IOException {
        FileOutputStream out = new FileOutputStream(port, true);
        out.write(frame.getBytes(StandardCharsets.ISO_8859_1));
        out.close();
    }

    /** Answers like a polled scale: once the driver has sent its n-th request of the given length. */
    private void answer(int requestLength, int n, String frame) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (requests.length() < (long) requestLength * n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        feed(frame);
    }

    private BigDecimal nextWeight() throws InterruptedException {
        return weights.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void serialWeightScaleReadsThousandths() throws Exception {
        scale = new SerialWeightScale() {
            @Override
            public void onWeight(BigDecimal weight) {
                weights.add(weight);
            }
        };
        scale.start();
        feed("\n\r01250");
        assertEquals(new BigDecimal("1.250"), nextWeight());
        feed("\n\r0x250\n\r00500");
        assertEquals(new BigDecimal("0.500"), nextWeight());
    }

    @Test
    public void serialScaleReadsFramedWeightAndDropsNegativeOrBrokenFrames() throws Exception {
        GlobalState.scaleType = 4;
        scale = new SerialScale() {
            @Override
            public void onWeight(BigDecimal weight) {
                weights.add(weight);
            }
        };
        scale.start();
        feed("\u0001\u0002S 01.250kg \u0003\u0004\u0000");
        assertEquals(new BigDecimal("1.250"), nextWeight());
        assertEquals("<PB>\t", new String(Files.readAllBytes(requests.toPath()), StandardCharsets.ISO_8859_1));
        // a negative reading, then a frame without its end bytes
        feed("\u0001\u0002S-01.250kg \u0003\u0004\u0000");
        feed("\u0001\u0002S 09.999kg \u0000\u0004\u0000");
        feed("\u0001\u0002S 00.500kg \u0003\u0004\u0000");
        assertEquals(new BigDecimal("0.500"), nextWeight());
    }

    @Test
    public void dibaoScaleAnswersEachRequest() throws Exception {
        scale = new DibaoScale() {
            @Override
            public void onWeight(BigDecimal weight) {
                weights.add(weight);
            }
        };
        scale.start();
        answer(1, 1, "  1,250\r");
        assertEquals(new BigDecimal("1.250"), nextWeight());
        // not a number, then no carriage return as the eighth byte
        answer(1, 2, "  1,2x0\r");
        answer(1, 3, "  9,9999");
        answer(1, 4, "  0,500\r");
        assertEquals(new BigDecimal("0.500"), nextWeight());
        assertTrue(new String(Files.readAllBytes(requests.toPath()), StandardCharsets.ISO_8859_1).startsWith("$$$$"));
    }

    @Test
    public void taiHangScaleReadsWeightFromEighteenByteReply() throws Exception {
        scale = new TaiHangScale() {
            @Override
            public void onWeight(BigDecimal weight) {
                weights.add(weight);
            }
        };
        scale.start();
        answer(8, 1, "\u0002\u0081000" + "01.250" + "kg\u00031111");
        assertEquals(new BigDecimal("1.250"), nextWeight());
        answer(8, 2, "\u0002\u0081000" + "0x.250" + "kg\u00031111");
        answer(8, 3, "\u0002\u0081000" + "00.500" + "kg\u00031111");
        assertEquals(new BigDecimal("0.500"), nextWeight());
    }
}
