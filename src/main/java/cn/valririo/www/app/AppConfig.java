package cn.valririo.www.app;

/**
 * Fixed values of the app.
 */
public class AppConfig {

    /**
     * Number printed on a hung order that has neither a table, a mark number nor a ticket serial.
     */
    public static String defaultNumberName = "0000";

}
