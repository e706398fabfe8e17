// Stand-in for the missing location SDK's model Location (com.nornera.android.location): a location as the ad request's JSON carries it.
package com.nornera.android.location.models;

import org.json.JSONObject;

public interface Location
{
    JSONObject parseToJSON();
}
