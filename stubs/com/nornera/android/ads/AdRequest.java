// Stand-in for the missing com.nornera SDK part AdRequest: a host's targeting for one ad request (here only the user profile is ever set).
package com.nornera.android.ads;

import com.nornera.android.ads.profile.UserProfile;

import java.util.List;
import java.util.Locale;

public class AdRequest
{
    private UserProfile userProfile;

    private String requestAgent;

    private List<String> keywords;

    private List<String> tags;

    private String query;

    private String testHtml;

    private Locale locale;

    private boolean taggedForChildren;

    private boolean nativeListConfigEnabled;

    private String creativeId;

    private String adUnitId;

    public void setUserProfile(UserProfile userProfile)
    {
        this.userProfile = userProfile;
    }

    public UserProfile getUserProfile()
    {
        return userProfile;
    }

    public String getRequestAgent()
    {
        return requestAgent;
    }

    public List<String> getKeywords()
    {
        return keywords;
    }

    public List<String> getTags()
    {
        return tags;
    }

    public String getQuery()
    {
        return query;
    }

    public String getTestHtml()
    {
        return testHtml;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public boolean getTaggedForChildren()
    {
        return taggedForChildren;
    }

    public boolean isNativeListConfigEnabled()
    {
        return nativeListConfigEnabled;
    }

    public String getCreativeId()
    {
        return creativeId;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    @Override
    public String toString()
    {
        return "AdRequest [profile: " + userProfile + "]";
    }
}
