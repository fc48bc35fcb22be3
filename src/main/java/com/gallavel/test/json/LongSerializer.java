/*
 * Jackson serializer that writes each Long as its decimal text inside a JSON string, so 9999
 * becomes "9999" and large ids keep every digit for readers that parse JSON numbers as doubles.
 */
package com.gallavel.test.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * 将Long类型序列化为字符串
 */
public class LongSerializer extends JsonSerializer<Long> {

  @Override
  public void serialize(Long value, JsonGenerator gen, SerializerProvider provider)
      throws IOException, JsonProcessingException {
    gen.writeString(value.toString());
  }
}
