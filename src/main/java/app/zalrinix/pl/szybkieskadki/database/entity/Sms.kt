/*
 * Holds one SMS queued for sending and names its table, "sms_to_send". It is Parcelable so it can
 * be passed between Android components, and it is an SmsPreviewItem for the history preview. The
 * id defaults to a random UUID. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Null status and dates are written as defaults (Fresh and the current
 * time), so after a round trip those nullable fields come back non-null.
 */
package app.zalrinix.pl.szybkieskadki.database.entity

import android.os.Parcel
import android.os.Parcelable

import app.zalrinix.pl.szybkieskadki.messages_history.preview.SmsPreviewItem

import java.util.Date
import java.util.UUID

data class Sms(
    var id: String = UUID.randomUUID().toString(),
    var smsId: Long,
    var clubId: Long,
    var content: String,
    var phoneNumber: String,
    var userId: Long?,
    var smsAppStatus: SmsAppStatus?,
    var entryDate: Date? = Date(),
    var sendOrderCount: Int = 0,
    var sentDate: Date? = Date()
) : Parcelable, SmsPreviewItem {

    /**
     * Parcelable requires this static creator to be named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Sms> {
        override fun createFromParcel(parcel: Parcel): Sms {
            return Sms(parcel)
        }

        override fun newArray(size: Int): Array<Sms?> {
            return arrayOfNulls(size)
        }

        const val TABLE_NAME = "sms_to_send"
    }

    /**
     * Reads fields in the same order writeToParcel writes them. userId goes through readValue and
     * writeValue so that null survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        SmsAppStatus.valueOf(parcel.readString()!!),
        Date(parcel.readLong()),
        parcel.readInt(),
        Date(parcel.readLong())
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(smsId)
        parcel.writeLong(clubId)
        parcel.writeString(content)
        parcel.writeString(phoneNumber)
        parcel.writeValue(userId)
        // A null status is stored as Fresh, which keeps valueOf on the read side from failing.
        parcel.writeString(smsAppStatus?.name ?: SmsAppStatus.Fresh.name)
        parcel.writeLong((entryDate ?: Date()).time)
        parcel.writeInt(sendOrderCount)
        parcel.writeLong((sentDate ?: Date()).time)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun getSmsPreviewContent(): String {
        return content
    }

    override fun getSmsPreviewDate(): Date? {
        return this.entryDate
    }

    override fun getSmsPreviewPhone(): String {
        return this.phoneNumber
    }

    override fun getSmsPreviewStatus(): SmsAppStatus? {
        return this.smsAppStatus
    }

}
