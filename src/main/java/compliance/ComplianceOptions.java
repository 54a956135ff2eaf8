/*
 * Immutable value of three product and reason ints plus a user-data flag, with equals, hashCode
 * and toString over all four. writeToParcel frames them as numbered fields 1 to 4 inside one
 * header block, and ParcelCreators kind 1 rebuilds the object by the same ids.
 */
package compliance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import parcelable.ParcelableBase;
import safeparcel.ParcelHelper;

public final class ComplianceOptions extends ParcelableBase {
    public final boolean isUserData;
    public final int callerProductId;
    public final int dataOwnerProductId;
    public final int processingReason;

    /**
     * Fields missing from an incoming parcel read as 0 for the ints and true for isUserData.
     */
    public static final Parcelable.Creator<ComplianceOptions> CREATOR = new ParcelCreators(1);

    public ComplianceOptions(int callerProductId, int dataOwnerProductId, int processingReason, boolean isUserData) {
        this.callerProductId = callerProductId;
        this.dataOwnerProductId = dataOwnerProductId;
        this.processingReason = processingReason;
        this.isUserData = isUserData;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ComplianceOptions)) {
            return false;
        }
        ComplianceOptions other = (ComplianceOptions) object;
        return this.callerProductId == other.callerProductId
                && this.dataOwnerProductId == other.dataOwnerProductId
                && this.processingReason == other.processingReason
                && this.isUserData == other.isUserData;
    }

    public int hashCode() {
        // Boxes all four values in field order, so objects that are equal under equals hash alike.
        return Arrays.hashCode(new Object[]{
                Integer.valueOf(this.callerProductId),
                Integer.valueOf(this.dataOwnerProductId),
                Integer.valueOf(this.processingReason),
                Boolean.valueOf(this.isUserData)
        });
    }

    public String toString() {
        int callerProductId = this.callerProductId;
        String callerProductIdStr = String.valueOf(callerProductId);
        int dataOwnerProductId = this.dataOwnerProductId;
        return "ComplianceOptions{callerProductId=" + callerProductIdStr + ", dataOwnerProductId=" + String.valueOf(dataOwnerProductId) + ", processingReason=" + String.valueOf(this.processingReason) + ", isUserData=" + String.valueOf(this.isUserData) + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // endHeader needs the position that beginHeader returns in order to close the block, so
        // every field must be written between these two calls.
        int beginHeader = ParcelHelper.beginHeader(parcel, 20293);
        ParcelHelper.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.callerProductId);
        ParcelHelper.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.dataOwnerProductId);
        ParcelHelper.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.processingReason);
        ParcelHelper.writeFieldHeader(parcel, 4, 4);
        // The flag is written as int 1 or 0 under field 4, matching the reader's readBoolean for
        // that id.
        parcel.writeInt(this.isUserData ? 1 : 0);
        ParcelHelper.endHeader(parcel, beginHeader);
    }
}
