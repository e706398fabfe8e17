// Stand-in for the missing com.nornera SDK part FragmentBuilder: tells NorneRaActivity which screen to build.
package com.nornera.android.core.util;

import android.app.Activity;
import android.os.Bundle;

import com.nornera.android.core.NorneRaFragment;

import java.io.Serializable;

public abstract class FragmentBuilder implements Serializable
{
    public abstract NorneRaFragment buildFragment(Activity activity, Bundle args);
}
