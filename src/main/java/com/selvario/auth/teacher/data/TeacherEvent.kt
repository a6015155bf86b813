/*
 * Events a teacher registration screen can send: one per form field, each carrying its new text,
 * plus HitTeacherRegister to submit.
 */
package com.selvario.auth.teacher.data

sealed class TeacherEvent {
    data class UpdateFullName(val fullName: String): TeacherEvent()
    data class UpdatePhoneNumber(val phoneNumber: String): TeacherEvent()
    data class UpdateWorkingStatus(val workingStatus: String): TeacherEvent()
    data class UpdateInstitutionName(val institutionName: String): TeacherEvent()
    data class UpdateExperience(val experience: String): TeacherEvent()
    data class UpdateInterest(val interest: String): TeacherEvent()
    /**
     * Carries no data, so a single object stands for every submit.
     */
    object HitTeacherRegister: TeacherEvent()

}
