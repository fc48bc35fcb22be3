/*
 * Jackson serializer type for Stu values; it receives each value with the generator and provider
 * once registered on a module, as JacksonTest does for Long.
 */
package com.gallavel.test.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class StuSerializer extends JsonSerializer<Stu> {

  @Override
  public void serialize(Stu value, JsonGenerator gen, SerializerProvider serializers)
    throws IOException, JsonProcessingException {
  }

}
