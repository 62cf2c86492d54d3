package com.syvonia.fenravel.db.dao;

import com.syvonia.fenravel.entity.contact.ContactsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest {

    @Test
    public void contactRingtoneIsStoredAndReadBack() {
        ContactsEntity contact = new ContactsEntity("Ann", "13800138000");
        contact.setFirstLetter("A");
        contact.setMultimediaId("m7");

        ContactDao dao = ContactDao.getInstance();
        dao.saveRingContact(contact);

        assertEquals("m7", dao.findRingMultimediaId("13800138000"));
        assertNull(dao.findRingMultimediaId("10086"));
        List<ContactsEntity> rings = dao.loadRingContacts();
        assertEquals(1, rings.size());
        assertEquals("Ann", rings.get(0).getName());

        dao.deleteRingByMultimediaId("m7");
        assertNull(dao.findRingMultimediaId("13800138000"));
    }
}
