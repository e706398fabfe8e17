/*
 * Adds a markup string and a flag for JavaScript use to the base ad. parseFromJSON assigns only
 * present keys. parseToJSON writes markup only when it is non-empty and the flag only when it is
 * true. hasMarkup asks HtmlContentUtils whether the markup contains an MRAID script.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.ads.AdType;
import com.nornera.android.core.annotations.ClassAnnotation;
import com.nornera.android.core.exception.InvalidMappingException;
import com.nornera.android.core.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkupAdvertisement extends Advertisement
{
    @ClassAnnotation
    private String markup;

    private boolean usesJs;

    public MarkupAdvertisement()
    {
    }

    public MarkupAdvertisement(JSONObject jsonObject, AdType adType) throws InvalidMappingException
    {
        super(jsonObject, adType);
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException
    {
        super.parseFromJSON(jsonObject);

        try
        {
            if (jsonObject.has("markup"))
                markup = jsonObject.getString("markup");

            if (jsonObject.has("uses_js"))
                usesJs = jsonObject.getBoolean("uses_js");

        }
        catch (JSONException e)
        {
            // Unlike the base class, this does not attach the JSONException as cause; only its
            // stack trace is copied, so its message is lost.
            InvalidMappingException exception = new InvalidMappingException("Invalid JSONMapping for Advertisement");
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    @Override
    public JSONObject parseToJSON()
    {
        JSONObject json = super.parseToJSON();

        try
        {
            // An empty markup string is not written, so "" comes back as null after a round trip.
            if (!Preconditions.isNullOrEmpty(markup))
                json.put("markup", markup);

            if (usesJs)
                json.put("uses_js", true);

        }
        catch (JSONException ignored)
        {

        }

        return json;
    }

    public boolean isUsesJs()
    {
        return usesJs;
    }

    public String getMarkup()
    {
        return markup;
    }

    public boolean hasMarkup()
    {
        // The result comes from the MRAID script check on the markup, not from a null or empty
        // test, so plain non-empty markup can still yield false.
        return HtmlContentUtils.containsMraidScript(markup);
    }
    
}
