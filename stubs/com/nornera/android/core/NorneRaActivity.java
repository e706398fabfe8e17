// Stand-in for the missing com.nornera SDK part NorneRaActivity: hosts the screen that the starting intent's FragmentBuilder builds.
package com.nornera.android.core;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nornera.android.core.util.FragmentBuilder;

public class NorneRaActivity extends FragmentActivity
{
    private NorneRaFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FragmentBuilder builder = (FragmentBuilder) getIntent().getSerializableExtra("Y2Y500DEYHIFAYWWFDWC");
        if (builder == null)
        {
            finish();
            return;
        }
        if (savedInstanceState == null)
        {
            fragment = builder.buildFragment(this, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        else
        {
            fragment = (NorneRaFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (fragment == null || !fragment.onBackPressed())
        {
            super.onBackPressed();
        }
    }
}
