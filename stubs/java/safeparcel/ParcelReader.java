// Stand-in for Play services' SafeParcelReader.
package safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads the field format that ParcelHelper writes. */
public final class ParcelReader {
    private ParcelReader() {}

    public static int readSize(Parcel parcel, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }

    /** Reads an object header (field id 20293) and returns where the object ends. */
    public static int readHeader(Parcel parcel) {
        final int header = parcel.readInt();
        final int size = readSize(parcel, header);
        if ((char) header != 20293) {
            throw new IllegalArgumentException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        // Play services throws when this end lies outside the parcel's data; this stub returns it
        // unchecked.
        return parcel.dataPosition() + size;
    }

    public static void skipField(Parcel parcel, int header) {
        final int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readInt(Parcel parcel, int header) {
        // Play services requires a size of 4 here; this stub ignores it.
        readSize(parcel, header);
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return readInt(parcel, header) != 0;
    }

    public static String readString(Parcel parcel, int header) {
        final int size = readSize(parcel, header);
        if (size == 0) return null;
        final int start = parcel.dataPosition();
        final String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        final int size = readSize(parcel, header);
        if (size == 0) return null;
        final int start = parcel.dataPosition();
        final T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipToEnd(Parcel parcel, int end) {
        parcel.setDataPosition(end);
    }
}
