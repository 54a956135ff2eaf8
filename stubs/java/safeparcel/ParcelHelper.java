// Stand-in for Play services' SafeParcelWriter.
package safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes fields as ParcelReader reads them: a header int with the field id in its low 16 bits and
 * the data size in its high 16 bits, or 0xFFFF there and the size in the int that follows.
 */
public final class ParcelHelper {
    private ParcelHelper() {}

    public static void writeFieldHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(size << 16 | id);
        }
    }

    /** Starts a field whose size is not known yet; returns where its data begins. */
    public static int beginHeader(Parcel parcel, int id) {
        writeFieldHeader(parcel, id, 0xFFFF);
        return parcel.dataPosition();
    }

    /** Writes the size of what was written since beginHeader into that header. */
    public static void endHeader(Parcel parcel, int begin) {
        final int end = parcel.dataPosition();
        parcel.setDataPosition(begin - 4);
        parcel.writeInt(end - begin);
        parcel.setDataPosition(end);
    }

    /** Writes the object as field id; a null object writes nothing, so it reads as absent. */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) return;
        final int begin = beginHeader(parcel, id);
        value.writeToParcel(parcel, flags);
        endHeader(parcel, begin);
    }
}
