/*
 * Round-trips a CoreServiceState through a Parcel and its CREATOR, checking that each of its five
 * integer fields comes back unchanged.
 */
package co.belvodex.core.bean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceStateTest {

    @Test
    public void parcelKeepsEveryFieldInPlace() {
        CoreServiceState state = new CoreServiceState();
        // Distinct values make any swap of two fields in the write or read order fail an
        // assertion.
        state.setState(3);
        state.setMode(1);
        state.setError(7);
        state.setProgress(42);
        state.setTryTimes(2);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Writing leaves the position at the data's end, so reading needs a rewind.
        parcel.setDataPosition(0);
        CoreServiceState copy = CoreServiceState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(3, copy.getState());
        assertEquals(1, copy.getMode());
        assertEquals(7, copy.getError());
        assertEquals(42, copy.getProgress());
        assertEquals(2, copy.getTryTimes());
    }
}
