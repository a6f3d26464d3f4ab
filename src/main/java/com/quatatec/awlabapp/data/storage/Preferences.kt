/*
 * Persists app flags and small settings in one private SharedPreferences file, fetched from the
 * application instance on each call, with every write sent through apply. Most members are plain
 * boolean or int getters and setters keyed by constants, and an absent key reads as false or a
 * fixed default. The AR onboarding check and the second push question check share the single
 * stored contest id. Whichever of them first sees a new non-null contest id stores it, so the
 * other then sees a match and keeps its old flag. Push prompting also keeps a first-ask timestamp
 * that allows asking again only after seven days.
 */
package com.quatatec.awlabapp.data.storage

import android.content.Context
import android.content.SharedPreferences
import com.quatatec.awlabapp.app.AWApplication
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.app.ext.toString
import com.quatatec.awlabapp.app.new_hunt.map.GameModeDialog
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.google.gson.Gson
import java.util.Date

object Preferences {
    // private constants
    private const val SHARED_PREFERENCES = "QuataTecPrefs"

    private const val KEY_HUNT_CONTEST = "KEY_HUNT_CONTEST"
    private const val KEY_AR_ONBOARDING_COMPLETED = "KEY_AR_ONBOARDING_COMPLETED"
    private const val KEY_AIR_ONBOARDING_COMPLETED = "KEY_AIR_ONBOARDING_COMPLETED"
    private const val KEY_NEW_HUNT_ONBOARDING_COMPLETED = "KEY_NEW_HUNT_ONBOARDING_COMPLETED"
    private const val KEY_AIR_CONGRATULATIONS_SHOWN = "KEY_AIR_CONGRATULATIONS_SHOWN"

    private const val KEY_PUSH_FIRST_TIME = "KEY_PUSH_FIRST_TIME"
    private const val KEY_PUSH_ENABLED ="KEY_PUSH_ENABLED"
    private const val KEY_PUSH_FIRST_QUESTION = "KEY_PUSH_FIRST_QUESTION"
    private const val KEY_PUSH_SECOND_QUESTION = "KEY_PUSH_SECOND_QUESTION"
    private const val KEY_LAST_BONUS_QUIZ_MODAL = "KEY_LAST_BONUS_QUIZ_MODAL"

    private fun getSharedPreferences(): SharedPreferences {
        // MODE_PRIVATE keeps the file readable only by this app; renaming the file would make
        // every stored value read as its default.
        return AWApplication.instance.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)
    }

    private const val KEY_COVID_MODAL = "KEY_COVID_MODAL"

    fun setArOnBoardingCompleted(value: Boolean, contestId: String?) {
        // The contest id is stored before the flag, so a later isArOnBoardingCompleted call with
        // the same id passes its match check and reads this flag; a null id leaves the stored one
        // unchanged.
        setContestId(contestId)
        val editor = getSharedPreferences().edit()
        editor.putBoolean(KEY_AR_ONBOARDING_COMPLETED, value)
        editor.apply()
    }

    /**
     *  reference to a specific hunt
     *  we compare the current contestId with the stored one: if a contestId is stored and it is
     *  different, they are not a match and we have to show the onboarding (the new contestId is
     *  stored and KEY_AR_ONBOARDING_COMPLETED is set to true for it), otherwise the stored
     *  KEY_AR_ONBOARDING_COMPLETED value is returned
     */
    fun isArOnBoardingCompleted(contestId: String?): Boolean {
        if (contestId != null) {
            val storedContestId = getContestId()
            // The empty-string default of getContestId counts as no stored id, so a first contest
            // id never triggers the reset and is only saved once a setter receives it.
            if (!storedContestId.isNullOrBlank()) {
                if (contestId != storedContestId) {
                    // The reset happens once per new contest: with "a" stored, a call with "b"
                    // saves "b", sets the flag and returns false; the next call with "b" returns
                    // true.
                    setArOnBoardingCompleted(true, contestId)
                    return false
                }
            }
        }
        return getSharedPreferences().getBoolean(KEY_AR_ONBOARDING_COMPLETED, false)
    }

    fun setAirOnBoardingCompleted(value: Boolean) {
        val editor = getSharedPreferences().edit()
        editor.putBoolean(KEY_AIR_ONBOARDING_COMPLETED, value)
        editor.apply()
    }

    fun isAirOnBoardingCompleted(): Boolean {
        return getSharedPreferences().getBoolean(KEY_AIR_ONBOARDING_COMPLETED, false)
    }

    fun setNewHuntOnBoardingCompleted(value: Boolean) {
        val editor = getSharedPreferences().edit()
        editor.putBoolean(KEY_NEW_HUNT_ONBOARDING_COMPLETED, value)
        editor.apply()
    }

    fun isNewHuntOnBoardingCompleted(): Boolean {
        return getSharedPreferences().getBoolean(KEY_NEW_HUNT_ONBOARDING_COMPLETED, false)
    }

    fun setAirCongratulationsShown(value: Boolean) {
        val editor = getSharedPreferences().edit()
        editor.putBoolean(KEY_AIR_CONGRATULATIONS_SHOWN, value)
        editor.apply()
    }

    fun isAirCongratulationsShown(): Boolean {
        return getSharedPreferences().getBoolean(KEY_AIR_CONGRATULATIONS_SHOWN, false)
    }

    private fun getContestId(): String? {
        return getSharedPreferences().getString(KEY_HUNT_CONTEST, "")
    }

    /**
     * A null id is ignored rather than clearing the key, so the previously stored contest keeps
     * being compared.
     */
    private fun setContestId(contestId: String?) {
        if (contestId != null) {
            val editor = getSharedPreferences().edit()
            editor.putString(KEY_HUNT_CONTEST, contestId)
            editor.apply()
        }
    }

    fun setPushEnabled(value: Boolean){
        getSharedPreferences().edit().putBoolean(KEY_PUSH_ENABLED,value).apply()
    }

    fun arePushEnabled():Boolean{
        return getSharedPreferences().getBoolean(KEY_PUSH_ENABLED,false)
    }

    fun isFirstPushQuestioned(): Boolean{
        // This getter also writes; true means do not ask. Example: the first call stamps now and
        // returns false, a call three days later returns true, and a call eight days later
        // restamps and returns false.
        if (arePushEnabled()) {
            return true
        } else {
            val firstTimeMillis = getSharedPreferences().getLong(KEY_PUSH_FIRST_TIME, 0)
            if (firstTimeMillis != 0L) {
                // second run
                if (areSevenDaysPassed(firstTimeMillis)) {
                    getSharedPreferences().edit().putLong(KEY_PUSH_FIRST_TIME, Date().time).apply()
                    return false
                } else {
                    return true
                }
            } else {
                getSharedPreferences().edit().putLong(KEY_PUSH_FIRST_TIME, Date().time).apply()
                return false
            }
        }
    }

    private fun areSevenDaysPassed(firstTimeMillis: Long): Boolean {
        // 604800 seconds times 1000 gives 604,800,000 ms; the comparison is strict, so exactly
        // seven days after the stamp still counts as not passed.
        return firstTimeMillis + 604800 * 1000L < Date().time
    }

    fun setFirstPushQuestion(value: Boolean,currentTimeMillis: Long){
        // Flag and timestamp go through one editor and one apply; the caller's time becomes the
        // start of the next seven-day window in isFirstPushQuestioned.
        getSharedPreferences().edit().putBoolean(KEY_PUSH_FIRST_QUESTION, value).putLong(KEY_PUSH_FIRST_TIME,currentTimeMillis).apply()
    }
    /**
     *  check if the user has already answered the push notification permission question or not
     *  first check if the user has already enable the push so to avoid to show it, if it is not
     *  enabled we are checking if the user has already answered the push notifications question
     *  in this case we are going to check if it is for the same specific hunt or it is for a
     *  different one: if it is for a new hunt we are going to reset the permission and re-do it
     *  on the user
     */
    fun isSecondPushQuestioned(contestId: String?): Boolean{
        if (arePushEnabled()) {
            return true
        } else {
            // Because the contest id is shared with the AR onboarding check, only whichever of the
            // two checks first runs for a new contest returns false and resets its flag.
            if (contestId != null) {
                val storedContestId = getContestId()
                if (!storedContestId.isNullOrBlank()) {
                    if (contestId != storedContestId) {
                        setSecondPushQuestion(true,contestId)
                        return false
                    }
                }
            }
            return getSharedPreferences().getBoolean(KEY_PUSH_SECOND_QUESTION, false)
        }
    }

    fun setSecondPushQuestion(value: Boolean, contestId: String){
        // The flag is written before the contest id, each with its own apply.
        getSharedPreferences().edit().putBoolean(KEY_PUSH_SECOND_QUESTION, value).apply()
        setContestId(contestId)
    }

    fun getLastBonusQuizPushed(): Date? {
        val string = getSharedPreferences().getString(KEY_LAST_BONUS_QUIZ_MODAL, null)
        // Returns null when nothing was stored; the saved value keeps only day, month and year, so
        // any time of day is lost.
        return string?.toDate("dd/MM/yyyy")
    }

    fun setLastBonusQuizPushed(dateString: Date) {
        val stringDatePushed = dateString.toString("dd/MM/yyyy")
        // Nothing is written if formatting yields null, so the previous date stays in place.
        stringDatePushed?.let {
            val editor = getSharedPreferences().edit()
            editor.putString(KEY_LAST_BONUS_QUIZ_MODAL, it)
            editor.apply()
        }
    }

    fun isCovidModalShown(): Boolean{
        return getSharedPreferences().getBoolean(KEY_COVID_MODAL,false)
    }

    fun setCovidModalShown(){
        // This object only ever sets the flag to true.
        getSharedPreferences().edit().putBoolean(KEY_COVID_MODAL,true).apply()
    }

    fun getGenderPreferences(): MutableSet<String> {
        // Falls back to a new empty set when the key is absent or the store returns null.
        return getSharedPreferences().getStringSet(KEY_SHOPPING_GENDER_PREFERENCES, mutableSetOf()) ?: mutableSetOf()
    }

    // The property form the shop home uses.
    val genderPreferences: MutableSet<String>
        /**
         * JvmName gives the getter another JVM name, since the default getGenderPreferences would
         * clash with the function of the same signature.
         */
        @JvmName("genderPreferencesValue") get() = getGenderPreferences()

    fun addGenderPreference(value: String){
        // The stored set is copied before the change, so a new instance is written and the set
        // handed out by the store is not modified in place; adding a duplicate still rewrites an
        // unchanged set.
        getGenderPreferences().toMutableSet().apply {
            add(value)
        }.run {
            getSharedPreferences().edit().putStringSet(KEY_SHOPPING_GENDER_PREFERENCES, this).apply()
        }
    }

    fun removeGenderPreference(value: String){
        // Removing a value that is not present still rewrites the same set.
        getGenderPreferences().toMutableSet().apply {
            remove(value)
        }.run {
            getSharedPreferences().edit().putStringSet(KEY_SHOPPING_GENDER_PREFERENCES, this).apply()
        }
    }

    fun clearGenderPreference(){
        getSharedPreferences().edit().remove(KEY_SHOPPING_GENDER_PREFERENCES).apply()
    }

    private const val KEY_GAME_MODE_MODAL = "KEY_GAME_MODE_MODAL"
    private const val KEY_GAME_MODE_VALUE = "KEY_GAME_MODE_VALUE"
    fun isGameModeModalShown(): Boolean{
        return getSharedPreferences().getBoolean(KEY_GAME_MODE_MODAL,false)
    }
    private fun setGameModeModalShown(){
        getSharedPreferences().edit().putBoolean(KEY_GAME_MODE_MODAL,true).apply()
    }
    fun setGameMode(gameMode: GameModeDialog.GameMode){
        // The mode is saved by its id, and saving any mode also marks the modal as shown, which is
        // the only path in this object that sets that flag.
        getSharedPreferences().edit().putInt(KEY_GAME_MODE_VALUE, gameMode.id).apply()
        setGameModeModalShown()
    }

    fun getGameMode(): GameModeDialog.GameMode {
        // With nothing stored the CITY id is the default, and any stored id other than HOME's,
        // including unknown ones, maps to CITY.
        val mode = getSharedPreferences().getInt(KEY_GAME_MODE_VALUE, GameModeDialog.GameMode.CITY.id)
        return if ( mode == GameModeDialog.GameMode.HOME.id)
            GameModeDialog.GameMode.HOME
        else
            GameModeDialog.GameMode.CITY
    }

    private const val KEY_DANCING_WIZARD = "KEY_DANCING_WIZARD"

    var isWizardDancing: Boolean
        get() = getSharedPreferences().getBoolean(KEY_DANCING_WIZARD, false)
        set(show) = getSharedPreferences().edit().putBoolean(KEY_DANCING_WIZARD, show).apply()

    private const val KEY_ADIDAS_WIZARD = "KEY_ADIDAS_SHOW_WIZARD_ACADEMY"
    private const val KEY_PERFETTA_WIZARD = "KEY_PERFETTA_SHOW_WIZARD_ACADEMY"
    private const val KEY_NIKE_WIZARD = "KEY_NIKE_SHOW_WIZARD_ACADEMY"
    var isWizardAdidas: Boolean
        get() = getSharedPreferences().getBoolean(KEY_ADIDAS_WIZARD, false)
        set(show) = getSharedPreferences().edit().putBoolean(KEY_ADIDAS_WIZARD, show).apply()
    var isWizardPerfetta: Boolean
        get() = getSharedPreferences().getBoolean(KEY_PERFETTA_WIZARD, false)
        set(show) = getSharedPreferences().edit().putBoolean(KEY_PERFETTA_WIZARD, show).apply()
    var isWizardNike: Boolean
        get() = getSharedPreferences().getBoolean(KEY_NIKE_WIZARD, false)
        set(show) = getSharedPreferences().edit().putBoolean(KEY_NIKE_WIZARD, show).apply()

    private const val KEY_ACTIVE_GAME = "KEY_ACTIVE_GAME"
    /**
     * The enum is stored by ordinal, so saved ints depend on the declaration order of Game;
     * reordering or removing constants changes what a saved value maps to, and NONE is returned
     * when nothing is stored.
     */
    var activeGame: Game
        get() = Game.values()[getSharedPreferences().getInt(KEY_ACTIVE_GAME, Game.NONE.ordinal)]
        set(game) = getSharedPreferences().edit().putInt(KEY_ACTIVE_GAME, game.ordinal).apply()

    //region E-commerce
    private const val KEY_PREF_BRAND= "KEY_PREF_BRAND"
    private const val KEY_SHOPPING_GENDER_PREFERENCES = "KEY_SHOPPING_GENDER_PREFERENCES"

    fun setPreferredBrand(brand: HomeBrandItem?){
       brand?.let{
           // A non-null brand is saved as JSON, while null removes the key so the getter reads its
           // empty default.
           getSharedPreferences().edit().putString(KEY_PREF_BRAND, Gson().toJson(it)).apply()
       }?:run{
           getSharedPreferences().edit().remove(KEY_PREF_BRAND).apply()
       }
    }

    fun getPreferredBrand(): HomeBrandItem?{
        // A new Gson parses the stored JSON on every call, so each call returns a separate object
        // and changing it does not update the stored brand until it is set again.
        return Gson().fromJson(getSharedPreferences().getString(KEY_PREF_BRAND, ""), HomeBrandItem::class.java)
    }

    // The property form the shop and profile screens use.
    var preferredBrand: HomeBrandItem?
        @JvmName("preferredBrandValue") get() = getPreferredBrand()
        /**
         * Both accessors carry JvmName values so they do not clash on the JVM with
         * getPreferredBrand and setPreferredBrand.
         */
        @JvmName("assignPreferredBrand") set(value) = setPreferredBrand(value)
    //endregion E-commerce

}
