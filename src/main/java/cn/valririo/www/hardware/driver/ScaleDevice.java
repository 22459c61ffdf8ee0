/*
 * Declares what a scale driver supplies: command bytes, baud rate, name, frame length and a string
 * conversion.
 */
package cn.valririo.www.hardware.driver;

public interface ScaleDevice {
    byte[] getCommand();

    int getBaudRate();

    String getName();

    String transform(String data);

    int getFrameLength();
}
