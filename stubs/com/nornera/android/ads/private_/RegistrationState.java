// Stand-in for the missing com.nornera SDK part RegistrationState: where the sending of one of an ad's impression URLs stands.
package com.nornera.android.ads.private_;

enum RegistrationState
{
    UNREGISTERED,
    REGISTERING,
    REGISTERED,
    FAILURE
}
