/*
 * Wraps five private SharedPreferences files, named from the package name plus suffixes such as
 * ".update" and ".user", behind one shared instance. Each key enum belongs to one file: get and
 * putValue pick the file from the key's type, and the enum's get() supplies the stored key string.
 * The set… methods write several fields of one file in a single edit and skip null arguments, so
 * those entries keep their stored value. Every write uses apply, so it reaches memory at once and
 * disk in the background.
 */
package com.drareren.fenvebex.epu2021.device

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

class PreferenceStore private constructor(context: Context) {
    val updatePrefs: SharedPreferences
    val userPrefs: SharedPreferences
    val splashPrefs: SharedPreferences
    val firstOpenPopupPrefs: SharedPreferences
    val gdprPrefs: SharedPreferences

    /**
     * Implemented by the five enums below; any other implementation makes get and putValue throw
     * IllegalArgumentException.
     */
    interface PreferenceKey {
        fun get(): String?
    }

    /**
     * Reads a value of the type asked for from the file of the key's enum type: String gives null,
     * Boolean false, Int 0, Float 0f and Long 0 when nothing is stored; other types give null.
     */
    inline operator fun <reified T> get(key: PreferenceKey): T? {
        val prefs =
            when (key) {
                is UpdateKey -> updatePrefs
                is UserKey -> userPrefs
                is SplashKey -> splashPrefs
                is PopupKey -> firstOpenPopupPrefs
                is GdprKey -> gdprPrefs
                else -> throw IllegalArgumentException("Must choice BaseField class")
            }
        // Compares lowercased simple class names so boxed and primitive names agree: a reified
        // Boolean gives "Boolean" and Boolean::class.java gives "boolean". Int differs, because
        // its boxed name is "Integer" and its primitive name "int", hence the extra Integer
        // branch. Reading a key that was stored with another type makes SharedPreferences throw
        // ClassCastException.
        return when (T::class.java.simpleName.lowercase(Locale.ROOT)) {
            String::class.java.simpleName.lowercase(Locale.ROOT) -> prefs.getString(key.get(), null) as T?
            Boolean::class.java.simpleName.lowercase(Locale.ROOT) -> prefs.getBoolean(key.get(), false) as T?
            Int::class.java.simpleName.lowercase(Locale.ROOT),
            Integer::class.java.simpleName.lowercase(Locale.ROOT) -> prefs.getInt(key.get(), 0) as T?
            Float::class.java.simpleName.lowercase(Locale.ROOT) -> prefs.getFloat(key.get(), 0f) as T?
            Long::class.java.simpleName.lowercase(Locale.ROOT) -> prefs.getLong(key.get(), 0L) as T?
            else -> null
        }
    }

    fun clearUserPrefs() {
        // Empties only the user file; the other four files are untouched.
        userPrefs.edit().clear().apply()
    }

    /**
     * Picks the file the same way get does.
     */
    fun putValue(field: PreferenceKey, value: Any?) {
        val prefs =
            when (field) {
                is UpdateKey  -> updatePrefs
                is UserKey -> userPrefs
                is SplashKey -> splashPrefs
                is PopupKey -> firstOpenPopupPrefs
                is GdprKey -> gdprPrefs
                else -> throw IllegalArgumentException("Must choice BaseField class")
            }

        prefs.edit().apply {
            // Values of any other type, and null, match no branch, so the edit is applied with no
            // change.
            when (value) {
                is String -> putString(field.get(), value)
                is Int -> putInt(field.get(), value)
                is Boolean -> putBoolean(field.get(), value)
                is Float -> putFloat(field.get(), value)
                is Long -> putLong(field.get(), value)
            }
            apply()
        }
    }

    fun setSplashData(date: String?, backgroundColor: String?) {
        splashPrefs.edit().apply {
            if (date != null) {
                putString(SplashKey.DATE.get(), date)
            }
            if (backgroundColor != null) {
                putString(SplashKey.BACKGROUND_COLOR.get(), backgroundColor)
            }
            apply()
        }
    }

    fun setGdprData(gdpr: String?) {
        gdprPrefs.edit().apply {
            if (gdpr != null) {
                putString(GdprKey.GDPR.get(), gdpr)
            }
            apply()
        }
    }

    /**
     * Every argument defaults to null, so callers name only the fields they update; strings go
     * under their UpdateKey and migrated is stored as a Boolean.
     */
    fun setSessionData(
        sessions: String? = null,
        exhibitors: String? = null,
        interventions: String? = null,
        faculty: String? = null,
        speakers: String? = null,
        secondFaculty: String? = null,
        secondSplash: String? = null,
        abstracts: String? = null,
        home: String? = null,
        migrated: Boolean? = null
    ) {
        updatePrefs.edit().apply {
            if (sessions != null) {
                putString(UpdateKey.SESSIONS.get(), sessions)
            }
            if (exhibitors != null) {
                putString(UpdateKey.EXHIBITORS.get(), exhibitors)
            }
            if (interventions != null) {
                putString(UpdateKey.INTERVENTIONS.get(), interventions)
            }
            if (faculty != null) {
                putString(UpdateKey.FACULTY.get(), faculty)
            }
            if (secondFaculty != null) {
                putString(UpdateKey.FACULTY.get(), secondFaculty)
            }
            if (speakers != null) {
                putString(UpdateKey.SPEAKERS.get(), speakers)
            }
            if (abstracts != null) {
                putString(UpdateKey.ABSTRACTS.get(), abstracts)
            }
            if (secondSplash != null) {
                putString(UpdateKey.SECOND_SPLASH.get(), secondSplash)
            }
            if (home != null) {
                putString(UpdateKey.HOME.get(), home)
            }
            if (migrated != null) {
                putBoolean(UpdateKey.MIGRATED.get(), migrated)
            }
            apply()
        }
    }

    fun setUserData(
        number: Int?,
        firstName: String?,
        lastName: String?,
        email: String?,
        culture: String?,
        signHash: String?,
        pictureUrl: String?
    ) {
        userPrefs.edit().apply {
            if (number != null) {
                // The number is stored as a String, so 42 becomes "42" and must be read back with
                // get<String>; asking for Int makes SharedPreferences throw ClassCastException.
                putString(UserKey.NUMBER.get(), "$number")
            }
            if (firstName != null) {
                putString(UserKey.FIRSTNAME.get(), firstName)
            }
            if (lastName != null) {
                putString(UserKey.LASTNAME.get(), lastName)
            }
            if (email != null) {
                putString(UserKey.EMAIL.get(), email)
            }
            if (culture != null) {
                putString(UserKey.CULTURE.get(), culture)
            }
            if (signHash != null) {
                putString(UserKey.SIGNHASH.get(), signHash)
            }
            if (pictureUrl != null) {
                putString(UserKey.PICTURE_URL.get(), pictureUrl)
            }
            apply()
        }
    }

    // Keys are stored as the capitalized constant name, e.g. "Sessions"
    enum class UpdateKey : PreferenceKey {
        MIGRATED, HOME, SESSIONS, EXHIBITORS,
        INTERVENTIONS, FACULTY, SPEAKERS, ABSTRACTS, SECOND_SPLASH;

        override fun get(): String? {
            return name.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
        }
    }

    enum class SplashKey : PreferenceKey {
        DATE, BACKGROUND_COLOR;

        override fun get(): String? {
            // BACKGROUND_COLOR becomes "Background_color": only the first letter is upper-cased
            // and underscores stay.
            return name.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
        }
    }

    enum class UserKey : PreferenceKey {
        NUMBER, FIRSTNAME, LASTNAME, EMAIL, CULTURE, SIGNHASH, PICTURE_URL;

        override fun get(): String? {
            return name.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
        }
    }

    enum class PopupKey : PreferenceKey {
        /**
         * Stored under the key "Firstopenningpopupurl".
         */
        FIRSTOPENNINGPOPUPURL;

        override fun get(): String? {
            return name.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
        }
    }

    enum class GdprKey : PreferenceKey {
        GDPR;

        override fun get(): String? {
            return name.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
        }
    }

    companion object {
        @Volatile
        private var instance : PreferenceStore? = null
        /**
         * The context is used only in init to open the files, so the instance keeps no reference
         * to it; later calls get the first instance whatever context they pass.
         */
        fun getInstance(context: Context) : PreferenceStore = instance ?: synchronized(this) {
            return instance ?: PreferenceStore(context).also {  instance = it }
        }
    }

    init {
        updatePrefs =
            context.getSharedPreferences(context.packageName + ".update", Context.MODE_PRIVATE)
        userPrefs =
            context.getSharedPreferences(context.packageName + ".user", Context.MODE_PRIVATE)
        splashPrefs =
            context.getSharedPreferences(context.packageName + ".splash", Context.MODE_PRIVATE)
        firstOpenPopupPrefs =
            context.getSharedPreferences(
                context.packageName + ".firstOpenningPopupUrl",
                Context.MODE_PRIVATE
            )
        gdprPrefs = context.getSharedPreferences(context.packageName + ".gdpr", Context.MODE_PRIVATE)
    }
}
