package com.galbedor.Model.Ticketss

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One ticket cell. It is Parcelable so the ticket list can travel from GamePrepare to
 * PlayActivity. point_status is set on the device once the cell's points were shown.
 */
data class TicketItem(

	@field:SerializedName("number")
	var number: String? = null,

	@field:SerializedName("position")
	val position: String? = null,

	@field:SerializedName("status")
	var status: Int? = null,

	@field:SerializedName("point")
	val point: Int? = null,

	@field:SerializedName("point_status")
	var point_status: Boolean? = false
) : Parcelable {

	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString(),
		parcel.readValue(Int::class.java.classLoader) as Int?,
		parcel.readValue(Int::class.java.classLoader) as Int?,
		parcel.readValue(Boolean::class.java.classLoader) as Boolean?
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(number)
		parcel.writeString(position)
		parcel.writeValue(status)
		parcel.writeValue(point)
		parcel.writeValue(point_status)
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<TicketItem> {
		override fun createFromParcel(parcel: Parcel): TicketItem = TicketItem(parcel)

		override fun newArray(size: Int): Array<TicketItem?> = arrayOfNulls(size)
	}
}
