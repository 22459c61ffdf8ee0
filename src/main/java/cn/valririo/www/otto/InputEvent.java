package cn.valririo.www.otto;

/**
 * Text read from an input device, posted on the bus. Type 0 is the barcode scanner, 4 the
 * on-screen keyboard (data is the key text, e.g. "1", "DEL", "OK"), 6 the password keypad (data
 * null when nothing was typed).
 */
public class InputEvent {
    private int type;
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
