/*
 * Turns MRAID command names received as strings into enum constants, each recording whether the
 * command counts as a user action. fromName maps any unknown name to UNSPECIFIED instead of null.
 * toString returns the command name, so a constant prints as its wire string.
 */
package com.nornera.android.ads.private_;

import androidx.annotation.NonNull;

public enum MraidAction
{
    OPEN("open", true),
    CLOSE("close", false),
    EXPAND("expand", true),
    RESIZE("resize", true),
    PLAY_VIDEO("playVideo", true),
    STORE_PICTURE("storePicture", true),
    USE_CUSTOM_CLOSE("useCustomClose", false),
    CREATE_CALENDAR_EVENT("createCalendarEvent", true),
    SET_ORIENTATION_PROPERTIES("setOrientationProperties", false),
    VPAID("vpaid", false),
    /**
     * Has an empty command name, so it prints as "" and is not a user action.
     */
    UNSPECIFIED("", false)
    ;

    private final String commandName;
    private final boolean userAction;

    MraidAction(String commandName, boolean userAction)
    {
        this.commandName = commandName;
        this.userAction = userAction;
    }

    @NonNull
    public static MraidAction fromName(String commandName)
    {
        // Matching is exact and case-sensitive: "Open" or "" gives UNSPECIFIED, while a null name
        // makes the switch throw NullPointerException.
        switch (commandName)
        {
            case "open":
                return OPEN;
            case "expand":
                return EXPAND;
            case "close":
                return CLOSE;
            case "resize":
                return RESIZE;
            case "setOrientationProperties":
                return SET_ORIENTATION_PROPERTIES;
            case "playVideo":
                return PLAY_VIDEO;
            case "useCustomClose":
                return USE_CUSTOM_CLOSE;
            case "storePicture":
                return STORE_PICTURE;
            case "createCalendarEvent":
                return CREATE_CALENDAR_EVENT;
            case "vpaid":
                return VPAID;
            default:
                return UNSPECIFIED;
        }

    }

    public boolean isUserAction()
    {
        return userAction;
    }

    @Override
    public String toString()
    {
        return commandName;
    }
}
