/*
 * Carries the VPN core service status (state, mode, error, progress and tryTimes) as plain ints
 * that can cross a process boundary through a Parcel. The Parcel constructor and writeToParcel
 * form a pair that must stay in step, and CREATOR is how the receiving side rebuilds instances.
 * Setters store values as given, with no range checks.
 */
package co.belvodex.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import co.belvodex.core.constants.CoreStates;

/**
 * VPN core service state bean.
 */

public class CoreServiceState implements Parcelable {

    /**
     * Defaults for an object built with the no-argument constructor: state starts at 1, mode at
     * CoreStates.MODE_DEFAULT, and the other three fields at 0.
     */
    private int state = 1;
    private int mode = CoreStates.MODE_DEFAULT;
    private int error = 0;
    private int progress = 0;
    private int tryTimes = 0;

    public CoreServiceState() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: state, mode, error, progress, then
     * tryTimes. Changing the order on either side mixes up the values.
     */
    public CoreServiceState(Parcel parcel) {
        state = parcel.readInt();
        mode = parcel.readInt();
        error = parcel.readInt();
        progress = parcel.readInt();
        tryTimes = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(mode);
        dest.writeInt(error);
        dest.writeInt(progress);
        dest.writeInt(tryTimes);
    }

    /**
     * Used by Parcel to rebuild single objects and arrays of them; newArray returns an array of
     * nulls for the receiver to fill.
     */
    public static final Parcelable.Creator<CoreServiceState> CREATOR = new Creator<CoreServiceState>() {
        @Override
        public CoreServiceState createFromParcel(Parcel parcel) {
            return new CoreServiceState(parcel);
        }

        @Override
        public CoreServiceState[] newArray(int size) {
            return new CoreServiceState[size];
        }
    };

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }
}
