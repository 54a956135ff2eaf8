/*
 * Parcelable record that pairs optional ComplianceOptions with an allowed flag. It is written as a
 * marker int followed by a header-framed block, which ParcelCreators kind 0 reads back. When
 * skipWrite is set, writeToParcel writes nothing and trims the preceding int instead. EMPTY is the
 * shared instance the reader returns when the marker is missing.
 */
package compliance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import objects.ObjectUtils;
import parcelable.ParcelableBase;
import safeparcel.ParcelHelper;

public final class ApiMetadata extends ParcelableBase {
    public static final ApiMetadata EMPTY;

    public final ComplianceOptions complianceOptions;
    /**
     * Never written to the parcel, yet part of equals and hashCode, so two objects that differ
     * only here are unequal.
     */
    public boolean skipWrite;
    public final boolean allowed;

    public static final Parcelable.Creator<ApiMetadata> CREATOR = ParcelCreators.apiMetadataCreator;

    static {
        ApiMetadata empty = new ApiMetadata(null, false);
        empty.skipWrite = false;
        EMPTY = empty;
    }

    public ApiMetadata(ComplianceOptions complianceOptions, boolean allowed) {
        this.complianceOptions = complianceOptions;
        this.allowed = allowed;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof ApiMetadata)) {
            return false;
        }
        ApiMetadata other = (ApiMetadata) object;
        return ObjectUtils.equal(this.complianceOptions, other.complianceOptions)
                && this.skipWrite == other.skipWrite
                && this.allowed == other.allowed;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.complianceOptions, this.skipWrite, this.allowed});
    }

    @Override
    public final String toString() {
        return "ApiMetadata(complianceOptions=" + this.complianceOptions + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        if (this.skipWrite) {
            // Step back over the last int so nothing of this object remains in the parcel.
            dest.setDataPosition(dest.dataPosition() - 4);
            dest.setDataSize(dest.dataSize() - 4);
            return;
        }
        dest.writeInt(-204102970);
        int headerPos = ParcelHelper.beginHeader(dest, 20293);
        // Field 1 holds the options and field 2 holds the flag as int 1 or 0; the reader maps
        // these same ids back.
        ParcelHelper.writeParcelable(dest, 1, this.complianceOptions, flags);
        ParcelHelper.writeFieldHeader(dest, 2, 4);
        dest.writeInt(this.allowed ? 1 : 0);
        ParcelHelper.endHeader(dest, headerPos);
    }
}
