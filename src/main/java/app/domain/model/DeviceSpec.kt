/*
 * Describes a device screen by name, pixel width and height, orientation and status bar style,
 * implementing Parcelable by hand. Equality, hashing and toString all cover the same six
 * properties, so it behaves like a data class. Writing and reading a parcel must use one fixed
 * field order, or fields are read into the wrong slots.
 */
package app.domain.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class DeviceSpec(
    val device: String,
    val width: Int,
    val height: Int,
    val orientation: String,
    val name: String,
    val statusBarStyle: String) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceSpec) return false

        return device == other.device &&
                width == other.width &&
                height == other.height &&
                orientation == other.orientation &&
                name == other.name &&
                statusBarStyle == other.statusBarStyle
    }

    /**
     * Combines the same six fields that equals compares with the usual 31 multiplier, so equal
     * specs hash equally; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = device.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + orientation.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + statusBarStyle.hashCode()
        return result
    }

    override fun toString(): String {
        return "Device(device=$device, " +
                "width=$width, " +
                "height=$height, " +
                "orientation=$orientation, " +
                "name=$name, " +
                "statusBarStyle=$statusBarStyle)"
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match createFromParcel exactly: one string, two ints, then three strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(device)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(orientation)
        parcel.writeString(name)
        parcel.writeString(statusBarStyle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceSpec> = object : Parcelable.Creator<DeviceSpec> {
            override fun createFromParcel(input: Parcel): DeviceSpec {
                // Reads fields in write order; !! throws if a string slot holds null, which
                // writeToParcel does not write from these non-null properties.
                return DeviceSpec(input.readString()!!,
                input.readInt(),
                input.readInt(),
                input.readString()!!,
                input.readString()!!,
                input.readString()!!)
            }

            override fun newArray(size: Int): Array<DeviceSpec?> {
                return arrayOfNulls(size)
            }

        }
    }
}
