/*
 * Checks that ApiMetadata, ComplianceOptions, Scope and Status come back intact from a Parcel in
 * the safe-parcel layout. A test writes with writeTypedObject or by hand with ParcelHelper field
 * headers, rewinds, and reads with a CREATOR or a ParcelCreators. Each test has its own Parcel,
 * and setDataSize(0) empties it between cases within a test.
 */
package compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import connection.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import safeparcel.ParcelHelper;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    final Parcel parcel = Parcel.obtain();

    Object readBack(Parcelable.Creator<?> creator) {
        // Writing leaves the position at the end, so reading has to start again from 0.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void apiMetadataSurvivesAParcel() {
        ApiMetadata metadata = new ApiMetadata(new ComplianceOptions(11, 22, 3, false), true);
        parcel.writeTypedObject(metadata, 0);
        parcel.setDataPosition(0);
        assertEquals(metadata, parcel.readTypedObject(ApiMetadata.CREATOR));
        // The position equals the size, so the read used up every byte that was written.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void absentFieldsTakeTheirDefaultsAndUnknownOnesAreSkipped() {
        // Without the marker the reader steps back over the typed object's presence flag too.
        parcel.writeInt(1);
        parcel.writeInt(7);
        parcel.setDataPosition(0);
        // Assert identity with EMPTY, not just equality, and a position of 0 rather than 4 or 8.
        assertSame(ApiMetadata.EMPTY, parcel.readTypedObject(ApiMetadata.CREATOR));
        assertEquals(0, parcel.dataPosition());

        parcel.setDataSize(0);
        int header = ParcelHelper.beginHeader(parcel, 20293);
        // ComplianceOptions reads no field 9, so its 8-byte long has to be skipped using the
        // header's size. Field 2 gets 5, and the other fields keep the defaults 0, 0 and true.
        ParcelHelper.writeFieldHeader(parcel, 9, 8);
        parcel.writeLong(-1);
        ParcelHelper.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(5);
        ParcelHelper.endHeader(parcel, header);
        assertEquals(new ComplianceOptions(0, 5, 0, true), readBack(ComplianceOptions.CREATOR));
    }

    @Test
    public void scopeAndStatusReadTheirFields() {
        int header = ParcelHelper.beginHeader(parcel, 20293);
        ParcelHelper.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(2);
        int uri = ParcelHelper.beginHeader(parcel, 2);
        parcel.writeString("https://example.org/auth/calendar");
        ParcelHelper.endHeader(parcel, uri);
        ParcelHelper.endHeader(parcel, header);
        // In the Scope's layout the version is field 1 and the URI sits under its own header as
        // field 2.
        Scope scope = (Scope) readBack(new ParcelCreators(2));
        assertEquals("https://example.org/auth/calendar", scope.uri);
        assertEquals(2, scope.version);

        parcel.setDataSize(0);
        PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 1,
                new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
        header = ParcelHelper.beginHeader(parcel, 20293);
        ParcelHelper.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(16);
        // Status takes its code from field 1, the intent from field 3 and the ConnectionResult
        // from field 4. No message field is written, so statusMessage reads as null.
        ParcelHelper.writeParcelable(parcel, 3, resolution, 0);
        ParcelHelper.writeParcelable(parcel, 4, new ConnectionResult(4, "sign in"), 0);
        ParcelHelper.endHeader(parcel, header);
        Status status = (Status) readBack(new ParcelCreators(3));
        assertEquals(16, status.statusCode);
        assertNull(status.statusMessage);
        assertEquals(resolution, status.pendingIntent);
        assertEquals("sign in", status.connectionResult.message);
        assertEquals(4, status.connectionResult.statusCode);
    }
}
