package cn.valririo.www.net2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * Gson set up for the server's JSON. Long and int fields accept a number or a numeric string
 * ("" and null give null) and keep every digit, so 19-digit uids stay exact; numbers read into
 * Object or Map values become Long when integral and Double otherwise, never a rounded double.
 * Dates use the "yyyy-MM-dd HH:mm:ss" form the app stores.
 */
public class JsonUtil {
  private static final Gson GSON = createGson();

  public static Gson getGson() {
    return GSON;
  }

  public static Gson createGson() {
    LongAdapter longAdapter = new LongAdapter();
    IntegerAdapter integerAdapter = new IntegerAdapter();
    return new GsonBuilder()
            .registerTypeAdapter(Long.class, longAdapter)
            .registerTypeAdapter(long.class, longAdapter)
            .registerTypeAdapter(Integer.class, integerAdapter)
            .registerTypeAdapter(int.class, integerAdapter)
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();
  }
}
