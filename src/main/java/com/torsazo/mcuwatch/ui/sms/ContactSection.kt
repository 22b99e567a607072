package com.torsazo.mcuwatch.ui.sms

import com.chad.library.adapter.base.entity.SectionEntity
import com.torsazo.apollo.protocol.model.Contact

/**
 * A list section entry: either a header or a contact.
 */
class ContactSection : SectionEntity<Contact> {
    /**
     * The true flag marks a header row, which holds only its text.
     */
    constructor(header: String) : super(true, header)

    constructor(contact: Contact) : super(contact)
}
