// Stand-in for the missing com.nornera SDK part JsonableModel: a model whose @JsonField fields are read from and written to JSON.
package com.nornera.android.core.serialization.json;

import com.nornera.android.core.exception.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public class JsonableModel
{
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JsonField
    {
        String key();

        boolean mandatory() default false;
    }

    protected JsonableModel()
    {
    }

    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        for (Class<?> c = getClass(); c != JsonableModel.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                JsonField jsonField = field.getAnnotation(JsonField.class);
                if (jsonField == null)
                {
                    continue;
                }
                if (!json.has(jsonField.key()))
                {
                    if (jsonField.mandatory())
                    {
                        throw new InvalidMappingException("Missing mandatory field " + jsonField.key());
                    }
                    continue;
                }
                try
                {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == int.class)
                    {
                        field.setInt(this, json.getInt(jsonField.key()));
                    }
                    else if (type == long.class)
                    {
                        field.setLong(this, json.getLong(jsonField.key()));
                    }
                    else if (type == boolean.class)
                    {
                        field.setBoolean(this, json.getBoolean(jsonField.key()));
                    }
                    else
                    {
                        field.set(this, json.isNull(jsonField.key()) ? null : json.getString(jsonField.key()));
                    }
                }
                catch (JSONException | IllegalAccessException e)
                {
                    throw new InvalidMappingException("Field " + jsonField.key() + ": " + e.getMessage());
                }
            }
        }
    }

    public JSONObject parseToJSON() throws InvalidMappingException
    {
        JSONObject json = new JSONObject();
        for (Class<?> c = getClass(); c != JsonableModel.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                JsonField jsonField = field.getAnnotation(JsonField.class);
                if (jsonField == null)
                {
                    continue;
                }
                try
                {
                    field.setAccessible(true);
                    json.put(jsonField.key(), field.get(this));
                }
                catch (JSONException | IllegalAccessException e)
                {
                    throw new InvalidMappingException("Field " + jsonField.key() + ": " + e.getMessage());
                }
            }
        }
        return json;
    }
}
