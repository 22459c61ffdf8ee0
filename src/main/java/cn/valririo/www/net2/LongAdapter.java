/*
 * Gson adapter that reads a JSON number or numeric string as a Long, mapping JSON null and the
 * empty string to null.
 */
package cn.valririo.www.net2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class LongAdapter extends TypeAdapter<Number> {
  @Override public Number read(JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
      try {
        String tmp = reader.nextString();
        if ("".equals(tmp)) {
          return null;
        }
        // Values beyond long range or with a fraction fail parsing and are rethrown as
        // JsonSyntaxException.
        return Long.parseLong(tmp);
      } catch (NumberFormatException e) {
        throw new JsonSyntaxException(e);
      }
  }

  @Override
  public void write(JsonWriter writer, Number number) throws IOException {
    writer.value(number);
  }
}
