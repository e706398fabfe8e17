// Stand-in for the missing com.nornera SDK part CustomActionType: the SDK's own actions an ad's click URL can name (ilm://<action>).
package com.nornera.android.ads.private_;

public enum CustomActionType
{
    CREATE_CALENDAR_EVENT
}
