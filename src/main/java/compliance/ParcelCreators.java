/*
 * One Parcelable.Creator class serves four types, with kind choosing the type: 0 is ApiMetadata, 1
 * is ComplianceOptions, 2 is Scope and any other value is Status; newArray follows the same
 * mapping. Each reader takes the end offset from the block header and reads field headers until it
 * reaches that end. It uses the low 16 bits of each header as the field id and skips ids it does
 * not know. Field ids match the writers' numbering. A field that appears twice keeps its last
 * value, and a field that never appears keeps its default.
 */
package compliance;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import connection.ConnectionResult;

public final class ParcelCreators implements Parcelable.Creator {
    /**
     * Shared instance used as ApiMetadata.CREATOR; ComplianceOptions builds its own instance with
     * kind 1.
     */
    public static final ParcelCreators apiMetadataCreator = new ParcelCreators(0);
    public final int kind;

    public ParcelCreators(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        Object object;
        switch (kind) {
            case 0: {
                int dataPosition = parcel.dataPosition();
                // The writer puts this marker before the header block; whether it is present
                // decides between parsing a full record and returning EMPTY.
                if (parcel.readInt() == -204102970) {
                    int end = ParcelReader.readHeader(parcel);
                    ComplianceOptions complianceOptions = null;
                    boolean allowed = false;
                    while (parcel.dataPosition() < end) {
                        int header = parcel.readInt();
                        // The cast keeps the low 16 bits of the header as the field id, while the
                        // full header still goes to the field reader.
                        char fieldId = (char) header;
                        if (fieldId != 1) {
                            if (fieldId != 2) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                allowed = ParcelReader.readBoolean(parcel, header);
                            }
                        } else {
                            complianceOptions = ParcelReader.readParcelable(parcel, header, ComplianceOptions.CREATOR);
                        }
                    }
                    ParcelReader.skipToEnd(parcel, end);
                    // The options stay null and allowed stays false when their fields are missing.
                    object = new ApiMetadata(complianceOptions, allowed);
                } else {
                    // No marker: rewind and use the empty metadata.
                    parcel.setDataPosition(dataPosition - 4);
                    // EMPTY is shared, so every parcel without the marker yields the same
                    // instance, with skipWrite false.
                    object = ApiMetadata.EMPTY;
                }
                return object;
            }
            case 1: {
                int end = ParcelReader.readHeader(parcel);
                // Defaults used when a field is missing: isUserData starts true, while the three
                // ints start at 0.
                boolean isUserData = true;
                int callerProductId = 0;
                int dataOwnerProductId = 0;
                int processingReason = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    isUserData = ParcelReader.readBoolean(parcel, header);
                                }
                            } else {
                                processingReason = ParcelReader.readInt(parcel, header);
                            }
                        } else {
                            dataOwnerProductId = ParcelReader.readInt(parcel, header);
                        }
                    } else {
                        callerProductId = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.skipToEnd(parcel, end);
                return new ComplianceOptions(callerProductId, dataOwnerProductId, processingReason, isUserData);
            }
            case 2: {
                int end = ParcelReader.readHeader(parcel);
                // Field 1 carries the scope version and field 2 its URI string; the Scope
                // constructor takes them in the opposite order.
                int scopeVersion = 0;
                String scopeUri = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            ParcelReader.skipField(parcel, header);
                        } else {
                            scopeUri = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        scopeVersion = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.skipToEnd(parcel, end);
                return new Scope(scopeUri, scopeVersion);
            }
            default: {
                int end = ParcelReader.readHeader(parcel);
                // Fields 1 to 4 map to the code, message, PendingIntent and ConnectionResult; any
                // that are missing stay 0 or null when the Status constructor is called.
                int statusCode = 0;
                PendingIntent pendingIntent = null;
                ConnectionResult connectionResult = null;
                String statusMessage = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            if (fieldId != 3) {
                                if (fieldId != 4) {
                                    ParcelReader.skipField(parcel, header);
                                } else {
                                    connectionResult = ParcelReader.readParcelable(parcel, header, ConnectionResult.CREATOR);
                                }
                            } else {
                                pendingIntent = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            }
                        } else {
                            statusMessage = ParcelReader.readString(parcel, header);
                        }
                    } else {
                        statusCode = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.skipToEnd(parcel, end);
                return new Status(statusCode, statusMessage, pendingIntent, connectionResult);
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        // The array type follows the same kind mapping as createFromParcel, so default covers
        // Status.
        switch(kind) {
            case 0:
                return new ApiMetadata[size];
            case 1:
                return new ComplianceOptions[size];
            case 2:
                return new Scope[size];
            default:
                return new Status[size];
        }
    }
}
