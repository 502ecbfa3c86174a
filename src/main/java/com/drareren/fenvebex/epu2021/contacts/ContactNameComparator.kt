/*
 * Orders Contact objects by fullName ascending through compareValues, so a null name sorts first;
 * any non-Contact element throws ClassCastException.
 */
package com.drareren.fenvebex.epu2021.contacts;

import com.drareren.fenvebex.epu2021.repository.networking.Contact;

import java.util.Comparator;

class ContactNameComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val firstContact = first as Contact
        val secondContact = second as Contact
        return compareValues(firstContact.fullName, secondContact.fullName)
    }
}
