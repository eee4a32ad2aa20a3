/*
 * Common base type for track items, built from a ByteParcel.
 */
package com.cydelor.fx.view.track.model

abstract class TrackItemBase(parcel: ByteParcel)
