/*
 * Defines a session record that Gson fills from JSON through the @SerializedName keys, that Realm
 * stores with sessionId as its primary key, and that Android passes between components as a
 * Parcelable. The Parcel constructor passes values by position to the full constructor, in the
 * exact order that writeToParcel writes them, so the field order in those three places must stay
 * in step. After loading, the read* and assign* methods read and change the fields, and extraUrl,
 * sequence, flagged and comment feed the display checks near the end.
 */
package com.drareren.fenvebex.epu2021.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Session : Parcelable, Presentable, RealmObject {
  /**
   * As the Realm primary key, no two stored sessions can share the same Id value.
   */
  @PrimaryKey
  @SerializedName("Id")
  var sessionId: String? = null
  @SerializedName("LabelTypeSession")
  var typeLabel: String? = null // Label of session's type
  @SerializedName("Title")
  var title: String? = null
  @SerializedName("Date")
  var date: String? = null
  @SerializedName("Start")
  var startTime: String? = null
  @SerializedName("Finish")
  var endTime: String? = null
  @SerializedName("RoomID")
  var roomId: Int = 0
  @SerializedName("Room")
  var room: String? = null
  @SerializedName("Number")
  var number: String? = null
  @SerializedName("Summary")
  var summary: String? = null

  @SerializedName("Tags")
  var tags: RealmList<Tag>? = null

  @SerializedName("InteractiveUrl")
  var interactiveUrl: String? = null

  @SerializedName("IdCategorySession")
  var categoryId: Int? = null

  @SerializedName("LabelCategorySession")
  var categoryLabel: String? = null

  @SerializedName("IdTypeSession")
  var typeId: Int? = null

  @SerializedName("IdThemeSession")
  var themeId: Int? = null

  @SerializedName("LabelThemeSession")
  var themeLabel: String? = null

  @SerializedName("LogoUrl")
  var logoUrl: String? = null

  @SerializedName("Ordre")
  var order: Int? = null

  @SerializedName("BackgroundColor")
  var backgroundColor: String? = null

  @SerializedName("ForegroundColor")
  var foregroundColor: String? = null

  @SerializedName("rateSyncStatus")
  var rateSyncStatus: String? = null

  @SerializedName("IsSendQuestionButtonVisible")
  var sendQuestionButtonVisible: Boolean = false

  @SerializedName("PoolStartDate")
  var poolStartDate: String? = null

  @SerializedName("PoolEndDate")
  var poolEndDate: String? = null

  @SerializedName("PoolUrl")
  var poolUrl: String? = null

  var extraUrl: String? = null
  var sequence: Int = 0
  var flagged: Boolean = false
  var comment: String? = null

  /**
   * stream is neither a constructor parameter nor part of the parcel, so a Session rebuilt from a
   * Parcel always has stream set to null.
   */
  var stream: ArticleSource? = null

  // Public no-argument constructor, as Realm requires
  constructor() : this(sessionId = null)

  /**
   * The Parcel constructor passes arguments by position, so reordering or inserting a parameter
   * here shifts every value read after it. The parameters backGroundColor and sendQuestionButton
   * fill backgroundColor and sendQuestionButtonVisible.
   */
  constructor(
      sessionId: String? = null,
      typeLabel: String? = null,
      title: String? = null,
      date: String? = null,
      startTime: String? = null,
      endTime: String? = null,
      roomId: Int = 0,
      room: String? = null,
      number: String? = null,
      summary: String? = null,
      tags: RealmList<Tag>? = null,
      interactiveUrl: String? = null,
      categoryId: Int? = null,
      categoryLabel: String? = null,
      typeId: Int? = null,
      themeId: Int? = null,
      themeLabel: String? = null,
      logoUrl: String? = null,
      order: Int? = null,
      backGroundColor: String? = null,
      foregroundColor: String? = null,
      rateSyncStatus: String? = null,
      sendQuestionButton: Boolean = false,
      poolStartDate: String? = null,
      poolEndDate: String? = null,
      poolUrl: String? = null,
      extraUrl: String? = null,
      sequence: Int = 0,
      flagged: Boolean = false,
      comment: String? = null
  ) {
    this.sessionId = sessionId
    this.typeLabel = typeLabel
    this.title = title
    this.date = date
    this.startTime = startTime
    this.endTime = endTime
    this.roomId = roomId
    this.room = room
    this.number = number
    this.summary = summary
    this.tags = tags
    this.interactiveUrl = interactiveUrl
    this.categoryId = categoryId
    this.categoryLabel = categoryLabel
    this.typeId = typeId
    this.themeId = themeId
    this.themeLabel = themeLabel
    this.logoUrl = logoUrl
    this.order = order
    this.backgroundColor = backGroundColor
    this.foregroundColor = foregroundColor
    this.rateSyncStatus = rateSyncStatus
    this.sendQuestionButtonVisible = sendQuestionButton
    this.poolStartDate = poolStartDate
    this.poolEndDate = poolEndDate
    this.poolUrl = poolUrl
    this.extraUrl = extraUrl
    this.sequence = sequence
    this.flagged = flagged
    this.comment = comment
  }

  /**
   * Values are read in the exact order writeToParcel writes them. Nullable Ints use readValue,
   * paired with writeValue, so null comes back as null. Booleans come back from one byte, so
   * flagged written as 1 reads as 1 != 0, which is true.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readInt()!!,
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.createTypedArrayList(Tag.CREATOR)?.let { RealmList(*it.toTypedArray()) },
      parcel.readString(),

      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readString(),
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readString(),
      parcel.readString(),
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),  // RateSyncStatus
      parcel.readByte() != 0.toByte(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(), // Extra url
      parcel.readInt()!!, // Sequence,
      parcel.readByte() != 0.toByte(),
      parcel.readString()
  )

  /**
   * Any field added here must be read back at the same position in the Parcel constructor. The
   * flags argument is not used.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(sessionId)
    parcel.writeString(typeLabel)
    parcel.writeString(title)
    parcel.writeString(date)
    parcel.writeString(startTime)
    parcel.writeString(endTime)
    parcel.writeInt(roomId)
    parcel.writeString(room)
    parcel.writeString(number)
    parcel.writeString(summary)
    // The tags list sits between summary and interactiveUrl in the stream and is read back at that
    // position with Tag.CREATOR; a null list is written as null and read back as null.
    parcel.writeTypedList(tags)
    parcel.writeString(interactiveUrl)
    // writeValue is used instead of writeInt so that a null categoryId survives the round trip.
    // The same applies to typeId, themeId and order.
    parcel.writeValue(categoryId)
    parcel.writeString(categoryLabel)
    parcel.writeValue(typeId)
    parcel.writeValue(themeId)
    parcel.writeString(themeLabel)
    parcel.writeString(logoUrl)
    parcel.writeValue(order)
    parcel.writeString(backgroundColor)
    parcel.writeString(foregroundColor)
    parcel.writeString(rateSyncStatus)
    parcel.writeByte(if (sendQuestionButtonVisible) 1 else 0)
    parcel.writeString(poolStartDate)
    parcel.writeString(poolEndDate)
    parcel.writeString(poolUrl)
    parcel.writeString(extraUrl)
    parcel.writeInt(sequence)
    parcel.writeByte(if (flagged) 1 else 0)
    parcel.writeString(comment)

  }

  /**
   * Returning 0 declares that the parcel holds no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * A null or empty extraUrl counts as absent, so both null and "" return false.
   */
  override fun hasExtraUrl(): Boolean = extraUrl?.isNotEmpty() ?: false

  override fun isFlaggedForDisplay(): Boolean = flagged

  /**
   * Example: sequence 0 with comment "" gives false, sequence 3 gives true, and sequence 0 with
   * comment "x" gives true. A negative sequence counts the same as 0.
   */
  open fun hasContent(): Boolean = sequence > 0 || !comment.isNullOrEmpty()

  fun readBackgroundColor(): String? = backgroundColor

  fun readComment(): String? = comment

  fun readDate(): String? = date

  fun readFlagged(): Boolean = flagged

  fun readEndTime(): String? = endTime

  fun readForegroundColor(): String? = foregroundColor

  fun readSessionId(): String? = sessionId

  fun readInteractiveUrl(): String? = interactiveUrl

  fun readCategoryLabel(): String? = categoryLabel

  fun readThemeLabel(): String? = themeLabel

  /**
   * This replaces the list reference and does not merge it with the current tags.
   */
  fun assignTags(tags: RealmList<Tag>?) {
    this.tags = tags
  }

  fun readTypeLabel(): String? = typeLabel

  fun readLogoUrl(): String? = logoUrl

  fun readExtraUrl(): String? = extraUrl

  fun readOrder(): Int? = order

  fun readPoolUrl(): String? = poolUrl

  fun readSequence(): Int = sequence

  fun readRoom(): String? = room

  fun readRoomId(): Int = roomId

  fun readStream(): ArticleSource? = stream

  fun readStartTime(): String? = startTime

  fun readSummary(): String? = summary

  fun readTags(): RealmList<Tag>? = tags

  fun readTitle(): String? = title

  fun readSendQuestionButtonVisible(): Boolean = sendQuestionButtonVisible

  fun assignComment(comment: String?) {
    this.comment = comment
  }

  fun assignFlagged(flagged: Boolean) {
    this.flagged = flagged
  }

  fun assignExtraUrl(extraUrl: String?) {
    this.extraUrl = extraUrl
  }

  /**
   * Despite the parameter's name, this sets sequence and leaves the number field unchanged.
   */
  fun assignSequence(number: Int) {
    sequence = number
  }

  fun assignStream(stream: ArticleSource?) {
    this.stream = stream
  }

  /**
   * Because the companion object is named CREATOR, Kotlin exposes it as the static CREATOR field
   * that Android uses to rebuild Sessions from a Parcel.
   */
  companion object CREATOR : Parcelable.Creator<Session> {
    override fun createFromParcel(parcel: Parcel): Session {
      return Session(parcel)
    }

    /**
     * The array slots start as null and are filled by the caller.
     */
    override fun newArray(size: Int): Array<Session?> {
      return arrayOfNulls(size)
    }
  }
}
